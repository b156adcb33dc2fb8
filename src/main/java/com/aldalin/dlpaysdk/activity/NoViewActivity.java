/*
 * Runs one payment without a layout of its own, using a WebView created for the purpose. onCreate
 * reads the "bundle" extra and picks an SDK call by payChannelId. Outcomes arrive through four
 * paths: resulthandler, WXhandler, onActivityResult, or onResume polling. Each path maps its
 * status onto a StringUtil code, sets DLwebViewActivity.payResultCallbackTime and
 * DLPayManager.payResult, calls UrlConstant.callback.dlPayResult, runs AppUtil.sendData and
 * usually finishes. The static fields isPaying, canReq, prepay_id and orderNo outlive the
 * instance, so they carry state across recreations.
 */
package com.aldalin.dlpaysdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldalin.dlpaysdk.alipay.DLAlipay;
import com.aldalin.dlpaysdk.bfb.DLpayBFB;
import com.aldalin.dlpaysdk.callback.DLPayResulthandler;
import com.aldalin.dlpaysdk.callback.WXPayResulthandler;
import com.aldalin.dlpaysdk.encryutil.StringUtil;
import com.aldalin.dlpaysdk.net.UrlConstant;
import com.aldalin.dlpaysdk.util.AppUtil;
import com.aldalin.dlpaysdk.wx.DLWXPay;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.zwxpay.android.h5_library.manager.CheckOderManager;
import com.zwxpay.android.h5_library.manager.WebViewManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NoViewActivity extends Activity {

	private static int paySerial = 1;

	// 当前占有标志
	private static boolean isPaying = false;

	/**
	 * Set when WXhandler loads an http URL in the WebView, then read and cleared in
	 * onActivityResult, where it selects a server query over reading a "pay_result" extra.
	 */
	private static boolean canReq = false;

	// 微信id
	private String appId;
	/**
	 * Static so onResume can poll the order state after the zwx page has been shown; only the zwx
	 * branch of onCreate assigns it.
	 */
	private static String prepay_id = null;

	// 订单号
	private static String orderNo;

	// 存放支付渠道id
	private String payChannelId;
	/**
	 * Channel-specific payload: an order string for the SDKs, a JSON object with "tn" and "mode"
	 * for channel "3000000002", or a URL for the wechat jump flow.
	 */
	private String extra;

	// 存放返回值类型
	private String resultType;

	private  WebView webView;

	// ProgressDialog
	protected ProgressDialog loadingDialog = null;

	/**
	 * Counts resumes while a zwx payment is pending; onResume polls only on even counts.
	 */
	int zwxResumeCount = 0;

	/**
	 * Read only by the timing logs in onCreate.
	 */
	long getResultTime = 0L;

	// 微信处理回调
	private WXPayResulthandler WXhandler = new WXPayResulthandler() {
		@Override
		protected void WXPayresult(String extra, String payChannelId) {

			// A weixin: URL is opened as an external intent with request code 11, and the outcome
			// is fetched from the server when control returns to onActivityResult.
			if (extra.startsWith("weixin")) {
				if (AppUtil.isWeixinAvilible(NoViewActivity.this)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(extra);
					intent.setData(content_url);
					startActivityForResult(intent, 11);
				} else {

					DLwebViewActivity.payResultCallbackTime=System.currentTimeMillis()+"";
					UrlConstant.callback.dlPayResult(
							StringUtil.RESULT_PAY_FAIL, "未发现有效应用");
					DLPayManager.payResult=StringUtil.RESULT_PAY_FAIL;
					AppUtil.sendData();
					finish();
				}

			}

			else if (extra.startsWith("http")) {
				// Must be set before loading, so that the result of the page's later redirect,
				// started with request code 20, triggers the status query.
				canReq = true;
				webView.loadUrl(extra);
			}

			else {
				// A numeric status from the server. 0 and 1 mean in progress, 2 success, 3 fail, 4
				// cancel, and any other number is reported as a failure. All numeric codes end the
				// activity.
				switch (Integer.parseInt(extra)) {

				case 0:
				case 1:
					DLPayManager.payResult=StringUtil.RESULT_PAY_ING;
					UrlConstant.callback.dlPayResult(
							StringUtil.RESULT_PAY_ING, StringUtil.USER_PAY_ING);

					break;
				case 4:// 取消支付
					DLPayManager.payResult=StringUtil.RESULT_PAY_CANCLE;
					UrlConstant.callback.dlPayResult(
							StringUtil.RESULT_PAY_CANCLE,
							StringUtil.USER_PAY_CANCLE);
					break;
				case 2:// 支付成功
					DLPayManager.payResult=StringUtil.RESULT_PAY_SUCCESS;
					UrlConstant.callback.dlPayResult(
							StringUtil.RESULT_PAY_SUCCESS,
							StringUtil.USER_PAY_SUCCESS);
					break;

				case 3:// 支付失败
					DLPayManager.payResult=StringUtil.RESULT_PAY_FAIL;
					UrlConstant.callback.dlPayResult(
							StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);
					break;
				default:
					DLPayManager.payResult=StringUtil.RESULT_PAY_FAIL;
					UrlConstant.callback.dlPayResult(
							StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);

					break;
				}
				DLwebViewActivity.payResultCallbackTime=System.currentTimeMillis()+"";
				AppUtil.sendData();
				finish();
			}

		};
	};

	// 结果回调
	private DLPayResulthandler resulthandler = new DLPayResulthandler() {
		@Override
		protected void dlPayresult(String resultStatus, String extra) {
			//处理跳转结果
			DLwebViewActivity.payResultCallbackTime = System.currentTimeMillis() + "";
			// Channels that report through this handler end here. Any status other than cancel,
			// fail or success is reported as in progress, and every branch finishes.
			if (TextUtils.equals(StringUtil.RESULT_PAY_CANCLE, resultStatus)) {

				DLPayManager.payResult = StringUtil.RESULT_PAY_CANCLE;
				UrlConstant.callback.dlPayResult(resultStatus,
						StringUtil.USER_PAY_CANCLE);
				AppUtil.sendData();
				finish();

			} else if (resultStatus.equals(StringUtil.RESULT_PAY_FAIL)) {
				DLPayManager.payResult=StringUtil.RESULT_PAY_FAIL;

				UrlConstant.callback.dlPayResult(resultStatus,StringUtil.USER_PAY_FAIL);
				AppUtil.sendData();
				finish();

			} else if (resultStatus.equals(StringUtil.RESULT_PAY_SUCCESS)) {
				DLPayManager.payResult=StringUtil.RESULT_PAY_SUCCESS;
				UrlConstant.callback.dlPayResult(resultStatus,
						StringUtil.USER_PAY_SUCCESS);
				AppUtil.sendData();
				finish();
			} else {
				DLPayManager.payResult=StringUtil.RESULT_PAY_ING;
				UrlConstant.callback.dlPayResult(resultStatus,
						StringUtil.USER_PAY_ING);
				AppUtil.sendData();
				finish();
			}
		}
	};

	// 释放对话框
	public void dissDialog() {

		// Clearing the field makes the next loadDialg build a new dialog instead of reshowing a
		// dismissed one.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

	}

	// 加载等待对话框
	public void loadDialg() {
		if (loadingDialog == null) {

			// Indeterminate and not cancelable, so the user can't dismiss it; it is cleared only
			// through dissDialog.
			loadingDialog = ProgressDialog.show(NoViewActivity.this, "",
					"正在加载...", true, false);
		} else {

			loadingDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		// The weixin: intent from WXhandler has returned. The order state is queried on a
		// background thread because it is a network call. The reply goes back into WXhandler as a
		// string, so a numeric reply ends the flow there.
		case 11:
			new Thread(new Runnable() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.obj = AppUtil.PayResult("https://api.example/sdk/v1.0/payResult_sdk",
							orderNo);
					WXhandler.sendMessage(msg);

				}
			}).start();
			break;

		default:

			// Clearing the flag first means a later result with a non-11 request code falls
			// through to the "pay_result" branch instead of querying again.
			if(canReq){
				canReq = false;
				try {
					// Waits 1.5 s before querying, to give the server time to record the payment.
					Thread.sleep(1500);
				} catch (InterruptedException e1) {

				}

				new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						msg.obj = AppUtil.PayResult("https://api.example/sdk/v1.0/payResult_sdk",
								orderNo);
						WXhandler.sendMessage(msg);
					}
				}).start();
			}
			else {
				// With no result data, the outcome is reported as a failure.
				if (data == null) {
					DLwebViewActivity.payResultCallbackTime=System.currentTimeMillis()+"";
					DLPayManager.payResult=StringUtil.RESULT_PAY_FAIL;
					UrlConstant.callback.dlPayResult(
							StringUtil.RESULT_PAY_FAIL, StringUtil.USER_PAY_FAIL);
					AppUtil.sendData();
					finish();
				} else {
					// Reads the result string delivered in the "pay_result" extra, as returned by
					// the UPPayAssistEx.startPay flow. A value other than success, fail or cancel
					// reports nothing and leaves the activity open.
					String str = data.getExtras().getString("pay_result");
					if (str.equalsIgnoreCase("success")) {
						DLwebViewActivity.payResultCallbackTime=System.currentTimeMillis()+"";
						DLPayManager.payResult=StringUtil.RESULT_PAY_SUCCESS;
						UrlConstant.callback.dlPayResult(
								StringUtil.RESULT_PAY_SUCCESS,
								StringUtil.USER_PAY_SUCCESS);
						AppUtil.sendData();
						finish();
					} else if (str.equalsIgnoreCase("fail")) {
						DLwebViewActivity.payResultCallbackTime=System.currentTimeMillis()+"";
						DLPayManager.payResult=StringUtil.RESULT_PAY_FAIL;
						UrlConstant.callback.dlPayResult(
								StringUtil.RESULT_PAY_FAIL,
								StringUtil.USER_PAY_FAIL);
						AppUtil.sendData();
						finish();
					} else if (str.equalsIgnoreCase("cancel")) {
						DLwebViewActivity.payResultCallbackTime=System.currentTimeMillis()+"";
						DLPayManager.payResult=StringUtil.RESULT_PAY_CANCLE;
						UrlConstant.callback.dlPayResult(
								StringUtil.RESULT_PAY_CANCLE,
								StringUtil.USER_PAY_CANCLE);
						AppUtil.sendData();
						finish();
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Requires the launching intent to carry a "bundle" extra holding these keys.
		payChannelId = intent.getBundleExtra("bundle").getString("payChannelId");
		extra = intent.getBundleExtra("bundle").getString("extra");
		orderNo = intent.getBundleExtra("bundle").getString("orderNo");
		getResultTime = System.currentTimeMillis();
		AppUtil.LOG_DEBUG(
				"订单号为" + DLPayManager.getMchntOrderNo() + "获取到服务器返回值时间：" + getResultTime);
		// DLPayManager.getPayStartTime() must be a millisecond count that Long.parseLong can
		// parse, or this log line throws.
		AppUtil.LOG_DEBUG("订单号为"
				+ DLPayManager.getMchntOrderNo()
				+ "起调支付到响应时间差："
				+ (getResultTime - Long.parseLong(DLPayManager.getPayStartTime()))
				+ "ms");
		resultType = intent.getBundleExtra("bundle").getString("resultType");// 判断是否是第三方拿返回值来调用支持支付的
		appId = intent.getBundleExtra("bundle").getString("appId");
		// Built for every channel, but only the wechat jump flow loads URLs into it.
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setDomStorageEnabled(true);

		loadDialg();

		if (payChannelId.equals("bfb")) {// 百付宝
			DLPayManager.payType = "bfb_sdk";

			new DLpayBFB(this, resulthandler).BFBPay(extra);

		}
		// 微信渠道
		else if (payChannelId.equals("wechat")) {
			// resultType "1" calls the WeChat SDK directly, and "0" drives a returned URL or code.
			// Any other value starts nothing.
			if (resultType.equals("1")) {// 1为sdk支付
				if (!AppUtil.isWeixinAvilible(this)) {
					// 请先下载微信
					DLPayManager.payType = "wechat_sdk";
					DLwebViewActivity.payResultCallbackTime=System.currentTimeMillis()+"";
					UrlConstant.callback.dlPayResult(
							StringUtil.RESULT_PAY_FAIL, "未发现有效应用");
					DLPayManager.payResult=StringUtil.RESULT_PAY_FAIL;
					AppUtil.sendData();
					finish();
					return;
				}
				DLPayManager.payType = "wechat_sdk";

				IWXAPI msgApi = WXAPIFactory.createWXAPI(this, appId);
				msgApi.registerApp(appId);
				new DLWXPay(this, msgApi).wxPay(extra);
			} else if (resultType.equals("0")) {// 0为跳转渠道返回值支付
				DLPayManager.payType = "wechat";

				// For extra "...prepay_id=abc&type=h5", the substring runs from just after
				// "prepay_id=" up to "&type", which yields "abc". Both markers must be present.
				// The isPaying flag stops a recreated activity from opening the page a second
				// time.
				if (extra.contains("zwx")) {
					if (!isPaying) {

						prepay_id = extra.substring(
								extra.indexOf("prepay_id") + "prepay_id=".length(),
								extra.indexOf("&type"));
						new WebViewManager(this,true).showWebView(extra);
						isPaying = true;

					}
					// Returning here skips the WebViewClient setup and setContentView, so in this
					// path the page comes only from WebViewManager.
					return;
				}
				else {
					// Any other extra is handed to WXhandler, which picks the weixin:, http or
					// numeric branch.
					Message msg = new Message();
					msg.obj = extra;
					WXhandler.sendMessage(msg);
			}

			}
		} else if (payChannelId.equals("alipay")) {// 支付宝
			DLPayManager.payType = "alipay_sdk";
			new DLAlipay(this, resulthandler).aliPay(extra);
		} else if (payChannelId.equals("3000000002")) {// 银联支付
			DLPayManager.payType = "unionPay";
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(extra);
				// Both "tn" and "mode" are required. If the JSON can't be parsed, the error is
				// printed and no payment starts.
				String tn_str = jsonObj.getString("tn").trim();
				String mode_str = jsonObj.getString("mode").trim();
				UPPayAssistEx.startPay(this, null, null, tn_str, mode_str);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// weixin: URLs, and null or empty ones, leave the WebView and start as an external
				// intent with request code 20. If that fails, the failure is reported without
				// finishing.
				if (url == null || url.equals("") || url.startsWith("weixin")) {
					try {

						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivityForResult(intent, 20);
					} catch (Throwable e) {
						DLwebViewActivity.payResultCallbackTime=System.currentTimeMillis()+"";
						DLPayManager.payResult=StringUtil.RESULT_PAY_FAIL;
						UrlConstant.callback.dlPayResult(
								StringUtil.RESULT_PAY_FAIL, "应用异常");
						AppUtil.sendData();
						return true;
					}
					return true;
				} else {
					// Every other URL is left for the WebView to load.
					return super.shouldOverrideUrlLoading(webView, url);
				}

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Shows the loading dialog for each page load; onPageFinished and onPause hide it.
				loadDialg();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dissDialog();
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {

				handler.cancel();// 证书无效时停止加载
			}

		});

		setContentView(webView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		dissDialog();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isconsumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			dissDialog();
			// Clearing isPaying stops onResume from polling an order the user has abandoned. Back
			// is always consumed and reported as a cancel.
			isPaying = false;

			DLwebViewActivity.payResultCallbackTime=System.currentTimeMillis()+"";
			DLPayManager.payResult=StringUtil.RESULT_PAY_CANCLE;
			UrlConstant.callback.dlPayResult(
					StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);
			AppUtil.sendData();
			finish();

			isconsumed = true;
		} else {
			isconsumed = super.onKeyDown(keyCode, event);
		}

		return isconsumed;
	}

	@Override
	protected void onPause() {
		super.onPause();
		dissDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Polls only while a zwx payment is pending with a non-empty prepay_id.
		if (isPaying && prepay_id != null && !prepay_id.equals("")) {
			zwxResumeCount++;
			// Count 1 is the resume that follows onCreate, while the payment page is opening.
			// Count 2 is the return from it, and that return triggers the state check.
			if ((zwxResumeCount % 2) == 0) {
				new CheckOderManager().checkState(NoViewActivity.this, prepay_id,
						new CheckOderManager.QueryPayListener() {

							@Override
							public void getPayState(String result) {
								DLwebViewActivity.payResultCallbackTime=System.currentTimeMillis()+"";
								// SUCCESS maps to success, NOTPAY to in progress and CLOSED to
								// cancel; any other result is reported as a failure.
								if ("SUCCESS".equalsIgnoreCase(result)) {
									DLPayManager.payResult = StringUtil.RESULT_PAY_SUCCESS;
									UrlConstant.callback.dlPayResult(
											StringUtil.RESULT_PAY_SUCCESS,
											StringUtil.USER_PAY_SUCCESS);
								} else if ("NOTPAY"
										.equalsIgnoreCase(result)) {
									DLPayManager.payResult = StringUtil.RESULT_PAY_ING;
									UrlConstant.callback.dlPayResult(
											StringUtil.RESULT_PAY_ING,
											StringUtil.USER_PAY_ING);

								} else if ("CLOSED"
										.equalsIgnoreCase(result)) {
									DLPayManager.payResult = StringUtil.RESULT_PAY_CANCLE;
									UrlConstant.callback.dlPayResult(
											StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);
								} else {
									DLPayManager.payResult = StringUtil.RESULT_PAY_FAIL;
									UrlConstant.callback.dlPayResult(
											StringUtil.RESULT_PAY_FAIL,StringUtil.USER_PAY_FAIL);
								}
								// Cleared before finishing, so a later instance can start a new
								// zwx payment.
								isPaying = false;

								AppUtil.sendData();
								finish();
							}

						});

			}
		}

	}
}
