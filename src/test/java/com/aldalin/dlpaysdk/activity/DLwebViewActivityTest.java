/*
 * Drives the cashier page the way its web content would. Each case opens a fresh DLwebViewActivity
 * on a cashUrl and calls the dopay interface by reflection. It then checks what the merchant's
 * callback received, what the page loaded or started, and which fields the statistics carried.
 */
package com.aldalin.dlpaysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebViewClient;

import com.aldalin.dlpaysdk.encryutil.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import testsupport.Wait;

/**
 * The cashier page, driven through its "dopay" JavaScript interface.
 */
@RunWith(RobolectricTestRunner.class)
public class DLwebViewActivityTest extends PayScreenTest {
	/**
	 * open() sets this and replaces it on each call, so a test that opens several times works on
	 * the newest page.
	 */
	private ActivityController<DLwebViewActivity>	controller;
	private DLwebViewActivity						page;

	/**
	 * Without cashUrl the bundle goes to NoViewActivity, and the Alipay channel there ends as
	 * cancelled.
	 */
	@Test
	public void payWithoutCashUrlPaysDirectly() {
		Bundle bundle = new Bundle();
		bundle.putString("payChannelId", "alipay");
		pay(NoViewActivity.class, bundle);
		assertResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);
	}

	@Test
	public void cashierPageReportsPaidToMerchantAndServer() {
		open();
		assertEquals("http://api.example/cash/C1/0", shadowOf(webView(page)).getLastLoadedUrl());
		// Page code 2 means paid. The merchant gets success, the page closes, and the statistics
		// carry order number M1001 and the success code.
		js("callback", "2", "");
		assertResult(StringUtil.RESULT_PAY_SUCCESS, StringUtil.USER_PAY_SUCCESS);
		assertTrue(page.isFinishing());
		assertEquals("M1001", statistics().get("mchntOrderNo"));
		assertEquals(StringUtil.RESULT_PAY_SUCCESS, statistics().get("payResult"));
	}

	/**
	 * Page codes traced here: 4 is a failure and 1 is processing. Codes 0 and 3 send nothing to
	 * the merchant and keep the page open, and after 3 an alert is showing.
	 */
	@Test
	public void callbackCodes() {
		open();
		js("callback", "0", "");
		js("callback", "3", "请稍候");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(page.isFinishing());
		assertTrue(results.isEmpty());

		open();
		js("callback", "4", "");
		assertResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);

		open();
		js("callback", "1", "");
		assertResult(StringUtil.RESULT_PAY_ING, StringUtil.USER_PAY_ING);
	}

	@Test
	public void pagePayWays() {
		open();
		// With two arguments, a wechat link loads inside the page. Wait.until polls because the
		// load is not done when the call returns.
		js("startPayWay", "wechat", "http://pay.example/wx");
		Wait.until(() -> "http://pay.example/wx".equals(lastLoadedUrl()));

		// Alipay records payType alipay_sdk, and afterwards the page is told through
		// javascript:cancelPay().
		js("startPayWay", "alipay", "order");
		assertEquals("alipay_sdk", DLPayManager.payType);
		Wait.until(() -> "javascript:cancelPay()".equals(lastLoadedUrl()));

		// The three-argument form carries a result code, and 2 gives success as it does in
		// callback.
		js("startPayWay", "0000000005", "", "2");
		assertResult(StringUtil.RESULT_PAY_SUCCESS, StringUtil.USER_PAY_SUCCESS);
	}

	@Test
	public void unionPayResultComesBack() {
		open();
		// The UnionPay extra splits into mode and tn, so 01tn123 gives mode 01 and tn tn123.
		js("startPayWay", "3000000002", "01tn123");
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		assertEquals("tn123", started.intent.getStringExtra("tn"));
		assertEquals("01", started.intent.getStringExtra("mode"));
		shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		assertResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);

		open();
		// Request code 20, used for other sites' pages, reports back by making the page run
		// payResult().
		page.onActivityResult(20, Activity.RESULT_OK, null);
		assertEquals("javascript:payResult()", lastLoadedUrl());
		// Request code 10 returning cancelled with no data counts as a failure.
		page.onActivityResult(10, Activity.RESULT_CANCELED, null);
		assertResult(StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);
	}

	@Test
	public void weChatSdkNeedsWeChat() {
		open();
		// With 1 as the last argument the WeChat SDK path is taken. Without WeChat installed it
		// fails with 未发现有效应用 and the statistics report wechat_sdk.
		js("startPayWay", "wechat", "{}", "wxapp", "1");
		assertResult(StringUtil.RESULT_PAY_FAIL, "未发现有效应用");
		assertEquals("wechat_sdk", statistics().get("payType"));

		installWeChat();
		open();
		js("startPayWay", "wechat", "{\"appid\":\"wxapp\",\"partnerid\":\"p1\",\"prepayid\":\"wx42\",\"noncestr\":\"n\","
				+ "\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}", "wxapp", "1");
		// With WeChat present, the PayReq leaves as an intent to com.tencent.mm that carries the
		// prepay id.
		Intent toWeChat = shadowOf(page).getNextStartedActivity();
		assertEquals("com.tencent.mm", toWeChat.getPackage());
		assertEquals("wx42", toWeChat.getStringExtra("prepayId"));
	}

	@Test
	public void pageOrBackKeyCancels() {
		open();
		js("acfinish");
		assertResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);

		open();
		// The back key is consumed, reports a cancel and closes the page.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);
		assertTrue(page.isFinishing());
	}

	@Test
	public void zwxOrderIsCheckedOnResume() {
		open();
		// With 0 as the last argument the link opens outside as a view intent on that URL. The
		// order is checked only when the page resumes, and here it gives processing.
		js("startPayWay", "wechat", "http://pay.zwx.example/h5?prepay_id=wx77&type=1", "wxapp", "0");
		assertEquals("http://pay.zwx.example/h5?prepay_id=wx77&type=1", shadowOf(page).getNextStartedActivity().getDataString());
		controller.pause().resume();
		assertResult(StringUtil.RESULT_PAY_ING, StringUtil.USER_PAY_ING);

		// backing out before the check leaves no stale order for the next payment's page
		open();
		js("startPayWay", "wechat", "http://pay.zwx.example/h5?prepay_id=wx78&type=1", "wxapp", "0");
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);
		open();
		assertTrue(results.isEmpty());
	}

	@Test
	public void otherSitesOpenOutsideAndAlertsAreConfirmed() {
		open();
		WebViewClient client = shadowOf(webView(page)).getWebViewClient();
		// Links on the cashier's own host stay in the WebView. Other links are handed out and
		// started for result with request code 20.
		assertFalse(client.shouldOverrideUrlLoading(webView(page), "http://api.example/cash/C1/1"));
		assertTrue(client.shouldOverrideUrlLoading(webView(page), "http://other.example/paid"));
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		assertEquals("http://other.example/paid", started.intent.getDataString());
		assertEquals(20, started.requestCode);

		AtomicBoolean confirmed = new AtomicBoolean();
		// The page's alerts are confirmed, which lets its alert() call return.
		shadowOf(webView(page)).getWebChromeClient().onJsAlert(webView(page), "http://api.example/cash/C1/0", "hint",
				new JsResult(result -> confirmed.set(result.getResult())));
		assertTrue(confirmed.get());
	}

	private void open() {
		Bundle bundle = new Bundle();
		bundle.putString("cashUrl", "http://api.example/cash/C1");
		controller = pay(DLwebViewActivity.class, bundle);
		page = controller.get();
	}

	private String lastLoadedUrl() {
		return shadowOf(webView(page)).getLastLoadedUrl();
	}

	/**
	 * Calls a dopay method as the page's JavaScript would, choosing among overloads by name and
	 * argument count. The cast spreads the strings as separate arguments. No match, or a
	 * reflective error, fails the test.
	 */
	private void js(String name, String... args) {
		Object dopay = shadowOf(webView(page)).getJavascriptInterface("dopay");
		try {
			for (Method method : dopay.getClass().getMethods()) {
				if (method.getName().equals(name) && method.getParameterCount() == args.length) {
					method.setAccessible(true);
					method.invoke(dopay, (Object[]) args);
					return;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("no " + name);
	}
}
