/*
 * Pays without the cashier page. Each case builds a bundle for NoViewActivity with a channel id, a
 * resultType and an extra, then checks the merchant's result, the activities started and the
 * statistics. The cases trace how the extra is read for each channel: an order string for Alipay
 * and Baifubao, JSON for UnionPay and the WeChat SDK, and a link, a page or a bare digit when
 * resultType is 0.
 */
package com.aldalin.dlpaysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.aldalin.dlpaysdk.encryutil.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Paying directly through the channel that the merchant's bundle names.
 */
@RunWith(RobolectricTestRunner.class)
public class NoViewActivityTest extends PayScreenTest {
	/**
	 * Alipay and Baifubao end as cancelled here, and the statistics name alipay_sdk.
	 */
	@Test
	public void sdkChannelsEndAsCancelledWithoutTheirApps() {
		pay("alipay", null, "order");
		assertResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);
		assertEquals("alipay_sdk", statistics().get("payType"));

		pay("bfb", null, "order");
		assertResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);
	}

	@Test
	public void unionPayTakesTnAndModeFromJson() {
		// UnionPay reads tn and mode from JSON and trims tn, so " 7781 " becomes 7781. Unlike the
		// cashier page, the mode is not cut from the start of the extra.
		NoViewActivity screen = pay("3000000002", null, "{\"tn\":\" 7781 \",\"mode\":\"00\"}").get();
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("7781", started.intent.getStringExtra("tn"));
		assertEquals("00", started.intent.getStringExtra("mode"));
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		assertResult(StringUtil.RESULT_PAY_SUCCESS, StringUtil.USER_PAY_SUCCESS);
	}

	@Test
	public void weChatSdkNeedsWeChat() {
		// With resultType 1 and no WeChat installed, the screen finishes at once with a failure.
		assertTrue(pay("wechat", "1", "{}").get().isFinishing());
		assertResult(StringUtil.RESULT_PAY_FAIL, "未发现有效应用");

		installWeChat();
		pay("wechat", "1", "{\"appid\":\"wxapp\",\"partnerid\":\"p1\",\"prepayid\":\"wx42\",\"noncestr\":\"n\","
				+ "\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}");
		// The pay request to WeChat shows up on the merchant's activity, not on this screen.
		assertEquals("wx42", shadowOf(merchant).getNextStartedActivity().getStringExtra("prepayId"));
	}

	@Test
	public void backFromWeChatPollsTheOrder() {
		installWeChat();
		// A weixin: link is started for result with request code 11. On return, order D1 is asked
		// of the server, and state 2 gives success with payType wechat.
		NoViewActivity screen = pay("wechat", "0", "weixin://wxpay/bizpayurl?pr=abc").get();
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(11, started.requestCode);
		server.setOrderState("D1", "2");
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertResult(StringUtil.RESULT_PAY_SUCCESS, StringUtil.USER_PAY_SUCCESS);
		assertEquals("wechat", statistics().get("payType"));

		// with no answer from the server the payment has failed
		screen = pay("wechat", "0", "weixin://wxpay/bizpayurl?pr=abc").get();
		started = shadowOf(screen).getNextStartedActivityForResult();
		System.setProperty("https.proxyPort", "1");
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);
	}

	@Test
	public void redirectPageIsPolledAndDigitsAreResults() {
		// An http link with resultType 0 loads in the screen's own WebView. Request code 20 coming
		// back counts as processing.
		NoViewActivity screen = pay("wechat", "0", "http://pay.example/wx").get();
		assertEquals("http://pay.example/wx", shadowOf(webView(screen)).getLastLoadedUrl());
		screen.onActivityResult(20, Activity.RESULT_OK, null);
		assertResult(StringUtil.RESULT_PAY_ING, StringUtil.USER_PAY_ING);

		// A bare digit as the extra is taken as the result, and 3 is a failure.
		pay("wechat", "0", "3");
		assertResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);
	}

	@Test
	public void backKeyCancels() {
		NoViewActivity screen = pay("3000000002", null, "{\"tn\":\"1\",\"mode\":\"00\"}").get();
		// Back is consumed and reported to the merchant as a cancel.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);
	}

	@Test
	public void zwxOrderIsCheckedWhenTheUserComesBack() {
		// A zwx link gives no result while the screen waits, even after the main looper runs. Only
		// pausing and resuming triggers the order check, which reports processing.
		ActivityController<NoViewActivity> controller = pay("wechat", "0", "http://pay.zwx.example/h5?prepay_id=wx77&type=1");
		ShadowLooper.idleMainLooper();
		assertTrue(results.isEmpty());
		controller.pause().resume();
		assertResult(StringUtil.RESULT_PAY_ING, StringUtil.USER_PAY_ING);

		// backing out before the check leaves the next zwx payment free to open its page
		NoViewActivity screen = pay("wechat", "0", "http://pay.zwx.example/h5?prepay_id=wx78&type=1").get();
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);
		controller = pay("wechat", "0", "http://pay.zwx.example/h5?prepay_id=wx79&type=1");
		assertEquals("http://pay.zwx.example/h5?prepay_id=wx79&type=1", shadowOf(controller.get()).getNextStartedActivity().getDataString());
		controller.pause().resume();
		assertResult(StringUtil.RESULT_PAY_ING, StringUtil.USER_PAY_ING);
	}

	/**
	 * resultType and extra go into the bundle as given, nulls included. The order number is always
	 * D1, the order whose server state backFromWeChatPollsTheOrder sets.
	 */
	private ActivityController<NoViewActivity> pay(String payChannelId, String resultType, String extra) {
		Bundle bundle = new Bundle();
		bundle.putString("payChannelId", payChannelId);
		bundle.putString("resultType", resultType);
		bundle.putString("extra", extra);
		bundle.putString("orderNo", "D1");
		bundle.putString("appId", "wxapp");
		return pay(NoViewActivity.class, bundle);
	}
}
