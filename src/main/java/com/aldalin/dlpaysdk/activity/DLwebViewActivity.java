/*
 * Hosts a cashier H5 page in a WebView and connects it to native payment channels through a
 * JavaScript object named "dopay". The page calls its methods to pick Alipay, BFB, WeChat (SDK or
 * H5), UnionPay or JD, or to report a result. The activity then starts the matching SDK, or posts
 * to the handler so URLs and JD results are handled on the UI thread. Each final outcome runs the
 * same steps: stamp payResultCallbackTime, set DLPayManager.payResult, notify
 * UrlConstant.callback, call AppUtil.sendData, then finish. Static fields (isPaying, prepay_id,
 * canReq) keep state while the user is in another app, and onResume and onActivityResult read it
 * on return.
 */
package com.aldalin.dlpaysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldalin.dlpaysdk.alipay.DLAlipay;
import com.aldalin.dlpaysdk.bfb.DLpayBFB;
import com.aldalin.dlpaysdk.callback.DLPayResulthandler;
import com.aldalin.dlpaysdk.encryutil.StringUtil;
import com.aldalin.dlpaysdk.net.UrlConstant;
import com.aldalin.dlpaysdk.util.AppUtil;
import com.aldalin.dlpaysdk.wx.DLWXPay;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.zwxpay.android.h5_library.manager.CheckOderManager;
import com.zwxpay.android.h5_library.manager.WebViewManager;

/**
 * 当用户从客户端发起支付时跳转该页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class DLwebViewActivity extends Activity
{
	// alp 支付码
	private String alpaycode = "alipay";
	// bfb 支付码
	private String bfbCode = "bfb";
	// wx 支付码
	private String wechatCode = "wechat";
	// jd支付码
	private String jdCode = "0000000005";
	//银联 支付码
	private String unionpayCode="3000000002";
	/**
	 * Millisecond timestamp, as a decimal string, set once when onCreate runs.
	 */
	private static String payShowTime;
	/**
	 * Millisecond timestamp string, refreshed just before each payment outcome is reported.
	 */
	public static String payResultCallbackTime;

	public static String getPayShowTime() {
		return payShowTime;
	}

	public static void setPayShowTime(String payShowTime) {
		DLwebViewActivity.payShowTime = payShowTime;
	}
	// h5页面
	private WebView webView;
	/**
	 * Serves as the base of the first URL loaded and as the host reference that
	 * shouldOverrideUrlLoading compares every navigation against.
	 */
	private String cashUrl;
	// 加载框
	protected ProgressDialog loadingDialog;
	/**
	 * Assigned in onCreate, so it points at the most recently created instance.
	 */
	private static DLwebViewActivity dlv = null;
	public static DLwebViewActivity getDlv()
	{
		return dlv;
	}
	// 检测微信支付结果所用的状态
	private static int paySerial = 1;
	/**
	 * WeChat H5 order id taken from the payment data; onResume queries the order state with it.
	 */
	private static String prepay_id = null;
	/**
	 * Set after the WeChat H5 page is opened, which stops a second open; cleared when the state
	 * query answers or on back at the first page.
	 */
	private static boolean isPaying = false;
	/**
	 * Set on each same-host navigation; onResume clears it and asks the page for the result once.
	 */
	private static boolean canReq = false;

	/**
	 * 关闭加载框
	 */
	public void dissDialog(){
		// Nulling the field makes the next loadDialg build a new dialog instead of reshowing a
		// dismissed one.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

	}
	/**
	 * 开启加载框
	 */
	public void loadDialg() {
		// onPageStarted can fire many times per page, so an existing dialog is reused rather than
		// stacked.
		if (loadingDialog == null) {
			loadingDialog = ProgressDialog.show(DLwebViewActivity.this, "",
					"正在加载...", true, false);
		} else {
			loadingDialog.show();
		}
	}

	/**
	 * 外部应用被调起 返回主页面才调用此方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Code 20 comes from startActivityForResult in shouldOverrideUrlLoading. Any other code is
		// read from the "pay_result" extra.
		switch (requestCode) {
		// 从外部应用返回后通知页面查询支付结果
		case 20:
			webView.loadUrl("javascript:payResult()");
			break;
		default:
			// A return with no Intent counts as a failed payment.
			if(data==null){
				payResultCallbackTime=System.currentTimeMillis()+"";
				DLPayManager.payResult=StringUtil.RESULT_PAY_FAIL;
				UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL,StringUtil.USER_PAY_FAIL);
				AppUtil.sendData();
				finish();
				return;
			}

			String str = data.getExtras().getString("pay_result");
			// Matching ignores case. A value other than success, fail or cancel reports nothing
			// and leaves the activity open.
			if (str.equalsIgnoreCase("success")) {
				payResultCallbackTime=System.currentTimeMillis()+"";
				DLPayManager.payResult=StringUtil.RESULT_PAY_SUCCESS;
				UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_SUCCESS,StringUtil.USER_PAY_SUCCESS);
				AppUtil.sendData();
				finish();
			} else if (str.equalsIgnoreCase("fail")) {
				payResultCallbackTime=System.currentTimeMillis()+"";
				DLPayManager.payResult=StringUtil.RESULT_PAY_FAIL;
				UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL,StringUtil.USER_PAY_FAIL);
				AppUtil.sendData();
				finish();
			} else if (str.equalsIgnoreCase("cancel")) {
				payResultCallbackTime=System.currentTimeMillis()+"";
				DLPayManager.payResult=StringUtil.RESULT_PAY_CANCLE;
				UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_CANCLE,StringUtil.USER_PAY_CANCLE);
				AppUtil.sendData();
				finish();
			}
			break;
		}
	}

	/**
	 * Runs on the thread that created the activity, so bridge calls arriving on other threads
	 * reach the WebView safely. If obj equals jdCode, what carries the JD result (2 = success,
	 * anything else = failure). Any other obj is loaded as a URL.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.obj.toString().equals(jdCode)){
				if(msg.what==2){
					DLPayManager.payResult=StringUtil.RESULT_PAY_SUCCESS;
					UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_SUCCESS,StringUtil.USER_PAY_SUCCESS);
				}else{
					DLPayManager.payResult=StringUtil.RESULT_PAY_FAIL;
					UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL,StringUtil.USER_PAY_FAIL);
				}
				AppUtil.sendData();
				DLwebViewActivity.this.finish();
			}else{
				webView.loadUrl(msg.obj.toString());
			}
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		payShowTime=System.currentTimeMillis()+"";
		// The launching Intent must carry a "bundle" extra; getBundleExtra returning null would
		// throw here.
		cashUrl = getIntent().getBundleExtra("bundle").getString("cashUrl");
		// 设置保存静态变量，上下文给别的类调用
		dlv = this;
		webView = new WebView(this);
		// JavaScript must be on for the page to reach the dopay bridge.
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置可以支持缩放
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		// 允许app打开js窗口
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置布局算法
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 设置开启本地DOM存储
		webView.getSettings().setDomStorageEnabled(true);
		// 添加js 交互接口类，并起别名 dopay
		webView.addJavascriptInterface(new Object() {
			/**
			 * 回调方法
			 *
			 * @param transcode
			 *            返回码 0--不处理 2--已支付 3--弹出提示 4--支付失败 其他--支付中
			 * @param msg
			 *            提示语
			 */
			@JavascriptInterface
			public void callback(String transcode, String msg) {
				// The time is stamped even for code "0", which reports nothing.
				payResultCallbackTime=System.currentTimeMillis()+"";
				// Example: "5" matches none of 0, 3, 2 or 4, so it reaches the last branch and is
				// reported as still paying.
				if (TextUtils.equals("0", transcode)) {
					// 返回码为0时不做处理
				} else if (TextUtils.equals("3", transcode)) {
					// 提示，对话框须在主线程创建
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Covers the JS thread. Creating the dialog directly from the bridge
							// thread would fail.
							showDialog("", msg, "确定");
						}
					});
				} else if (TextUtils.equals("2", transcode)) {
					// 已支付
					DLPayManager.payResult=StringUtil.RESULT_PAY_SUCCESS;
					UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_SUCCESS,StringUtil.USER_PAY_SUCCESS);
					AppUtil.sendData();
					finish();
				} else if (TextUtils.equals("4", transcode)) {
					// 支付失败
					DLPayManager.payResult=StringUtil.RESULT_PAY_FAIL;
					UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL,StringUtil.USER_PAY_FAIL);
					AppUtil.sendData();
					finish();
				} else {
					DLPayManager.payResult=StringUtil.RESULT_PAY_ING;
					UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_ING,StringUtil.USER_PAY_ING);
					AppUtil.sendData();
					finish();
				}
			}

			/**
			 * 选择支付方式
			 *
			 * @param payWay
			 *            支付类型 alipay bfb等
			 * @param payData
			 *            sdk 所需参数
			 */
			@JavascriptInterface
			public void startPayWay(String payWay, String payData) {
			// 用来计算用户选择各支付账户的平均时长
			DLPayManager.payTypeCertainTime=System.currentTimeMillis()+"";
				// An unknown payWay does nothing, though payTypeCertainTime has already been
				// stamped.
				if (TextUtils.equals(payWay, alpaycode)) {
					//支付宝
					DLPayManager.payType="alipay_sdk";
					new DLAlipay(DLwebViewActivity.this, resulthandler)
					.aliPay(payData);
				} else if (TextUtils.equals(payWay, bfbCode)) {
					//百分宝
					DLPayManager.payType="bfb_sdk";
					new DLpayBFB(DLwebViewActivity.this, resulthandler)
					.BFBPay(payData);
				} else if (TextUtils.equals(payWay, wechatCode)) {
					DLPayManager.payType="wechat";
					// Here payData is a URL. The handler loads it into the WebView on the UI
					// thread.
					Message msg = new Message();
					msg.obj = payData;
					handler.sendMessage(msg);
				} else if (TextUtils.equals(payWay, unionpayCode)) {
					//银联支付
					DLPayManager.payType="unionPay";
					//payData 格式：前两位为模式，其后为tn
					UPPayAssistEx.startPay(DLwebViewActivity.this, null, null, payData.substring(2),payData.substring(0,2));
				}
			}

			/**
			 * 选择支付方式
			 *
			 * @param payWay
			 *            支付类型 jd
			 * @param payData
			 * 			未使用
			 * @param situation
			 * 			支付结果状态，2为成功
			 */
			@JavascriptInterface
			public void startPayWay(String payWay, String payData, String situation) {
				// 用来计算用户选择各支付账户的平均时长
				DLPayManager.payTypeCertainTime=System.currentTimeMillis()+"";
				// situation must be numeric text, because Integer.parseInt throws otherwise.
				// Example: "2" becomes what=2, which the handler reports as success.
				if (TextUtils.equals(payWay, jdCode)) {
					//京东
					DLPayManager.payType="jd";
					Message msg = new Message();
					msg.obj = payWay;
					msg.what = Integer.parseInt(situation);
					handler.sendMessage(msg);
				}
			}

			/**
			 * 用户取消支付，关闭网页
			 */
			@JavascriptInterface
			public void acfinish() {
				// Page-initiated close, reported as a cancel.
				payResultCallbackTime=System.currentTimeMillis()+"";
				DLPayManager.payResult=StringUtil.RESULT_PAY_CANCLE;
				UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_CANCLE,StringUtil.USER_PAY_CANCLE);
				AppUtil.sendData();
				DLwebViewActivity.this.finish();
			}

			// WeChat overload: iswxsdkpay "1" uses the native SDK with appid, "0" uses an H5 flow,
			// and any other value does nothing.
			@JavascriptInterface
			public void startPayWay(String paytype,String data,String appid,String iswxsdkpay) {
				if (TextUtils.equals(paytype, wechatCode)) {
					DLPayManager.payTypeCertainTime=System.currentTimeMillis()+"";
					if(iswxsdkpay.equals("1")){
						//是否安装微信
						if(!AppUtil.isWeixinAvilible(DLwebViewActivity.this)){
							DLPayManager.payType="wechat_sdk";
							payResultCallbackTime=System.currentTimeMillis()+"";
							UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL,"未发现有效应用");
							DLPayManager.payResult=StringUtil.RESULT_PAY_FAIL;
							AppUtil.sendData();
							DLwebViewActivity.this.finish();
						}else{
							DLPayManager.payType="wechat_sdk";
							// The appid is registered before DLWXPay sends its request.
							IWXAPI msgApi = WXAPIFactory.createWXAPI(DLwebViewActivity.this, appid);
							msgApi.registerApp(appid);
							new DLWXPay(DLwebViewActivity.this, msgApi).wxPay(data);
						}

					}else if(iswxsdkpay.equals("0")){
						DLPayManager.payType="wechat";
						// Data containing "zwx" opens in WebViewManager, and onResume later polls
						// its state. Other data is loaded as a URL through the handler.
						if(data.contains("zwx"))
						{
							if(isPaying==false){
								// Takes the text after "prepay_id=" up to "&type". Example:
								// "...prepay_id=abc&type=1" gives "abc". If "&type" is absent,
								// indexOf returns -1 and substring throws.
								prepay_id = data.substring(data.indexOf("prepay_id")+ "prepay_id=".length(), data.indexOf("&type"));
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										WebViewManager view = new WebViewManager(DLwebViewActivity.this,true) ;
										view.showWebView(data);
									}
								});
								// Set right after posting the runnable, so a repeat call before
								// the page opens is already blocked.
								isPaying=true;
							}
						}
                     else
	                   {
		                    Message msg = new Message();
		                    msg.obj = data;
		                    handler.sendMessage(msg);
	                   }
					}
				}
			}

		}, "dopay");
		// 设置WebViewClient和WebChromeClient
		webView.setWebViewClient(new WebViewClient()
		{
			// 页面加载完成，关闭加载框
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dissDialog();
			}
			// 页面开始加载，开启加载框
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadDialg();

			}
			// 空链接、weixin链接及收银台以外的网站交由外部应用打开，不向其暴露dopay接口
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the URL itself.
				boolean ret = true;
				// Null, empty and "weixin" URLs go to an external app, as does any URL whose host
				// differs from cashUrl's host. Example: a link to another host opens via
				// ACTION_VIEW.
				if (url == null
						|| url.equals("") || url.startsWith("weixin")
						|| !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(cashUrl).getHost())) {
					// 启动一个intent打开这个URL对应的应用
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(url);
						intent.setData(uri);
						// Request code 20 makes onActivityResult ask the page for the result on
						// return.
						DLwebViewActivity.this.startActivityForResult(intent, 20);
					} catch (Throwable e) {
						// For example, no app handles the URI. Failure is reported, but the
						// activity stays open.
						payResultCallbackTime=System.currentTimeMillis()+"";
						DLPayManager.payResult=StringUtil.RESULT_PAY_FAIL;
						UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL,"应用异常");
						AppUtil.sendData();
					}
				} else {
					// Same-host page: it loads normally, and onResume will request the result.
					canReq=true;
					ret = super.shouldOverrideUrlLoading(webView, url);
				}
				return ret;
			}
			@Override
			public void onReceivedSslError(WebView view,
										   SslErrorHandler sslHandler, SslError error) {

				// Any certificate error cancels the load rather than proceeding.
				sslHandler.cancel();
			}
		});
		// 	设置WebChromeClient
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 JsResult result) {
				// Confirming right away and returning true suppresses the native alert box.
				result.confirm();
				return true;
			}
		});
		// The first load is cashUrl with "/0" appended.
		webView.loadUrl(cashUrl + "/0");
		// 显示h5页面
		setContentView(webView);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the loading dialog so it does not outlive the window.
		dissDialog();
	}

	/**
	 * 覆盖android自己的返回键，最后实现功能了在原系统的返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret ;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back steps through page history first. A cancel is reported only from the first
			// page.
			if (webView.canGoBack() ) {
				webView.goBack();
			} else {
				// Cleared so onResume will not poll an order the user abandoned.
				isPaying = false;
				payResultCallbackTime=System.currentTimeMillis()+"";
				DLPayManager.payResult=StringUtil.RESULT_PAY_CANCLE;
				UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_CANCLE,StringUtil.USER_PAY_CANCLE);
				AppUtil.sendData();
				finish();
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Receives Alipay and BFB results. A cancel hands control back to the page via cancelPay() and
	 * keeps the activity open. Any code other than fail or success is reported as still paying.
	 */
	private DLPayResulthandler resulthandler = new DLPayResulthandler() {
		@Override
		protected void dlPayresult(String resultcode, String resultmsg){
			payResultCallbackTime=System.currentTimeMillis()+"";
			if (TextUtils.equals(StringUtil.RESULT_PAY_CANCLE, resultcode)) {
				webView.loadUrl("javascript:cancelPay()");
			} else {
				if(resultcode.equals(StringUtil.RESULT_PAY_FAIL)) {
					// 支付失败
					DLPayManager.payResult=StringUtil.RESULT_PAY_FAIL;
					UrlConstant.callback.dlPayResult(resultcode,StringUtil.USER_PAY_FAIL);
				}else if(resultcode.equals(StringUtil.RESULT_PAY_SUCCESS)){
					// 支付成功
					DLPayManager.payResult=StringUtil.RESULT_PAY_SUCCESS;
					UrlConstant.callback.dlPayResult(resultcode,StringUtil.USER_PAY_SUCCESS);
				}else {
					DLPayManager.payResult=StringUtil.RESULT_PAY_ING;
					UrlConstant.callback.dlPayResult(resultcode,StringUtil.USER_PAY_ING);
				}
				AppUtil.sendData();
				DLwebViewActivity.this.finish();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		try{
			// A pending WeChat H5 order takes precedence over canReq. In that case the page is not
			// asked for the result.
			if(isPaying==true&& prepay_id != null&&!prepay_id.equals("")){
				CheckOderManager checkManager =new CheckOderManager();
				checkManager.checkState(DLwebViewActivity.this, prepay_id ,new CheckOderManager.QueryPayListener() {
					@Override
					public void getPayState(String rspResult) {
						payResultCallbackTime=System.currentTimeMillis()+"";
						// Matching ignores case. NOTPAY is reported as paying, CLOSED as
						// cancelled, and any unlisted reply as failure.
						if("SUCCESS".equalsIgnoreCase(rspResult)){
							DLPayManager.payResult=StringUtil.RESULT_PAY_SUCCESS;
							UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_SUCCESS, StringUtil.USER_PAY_SUCCESS);
						}else if("NOTPAY".equalsIgnoreCase(rspResult)){
							DLPayManager.payResult=StringUtil.RESULT_PAY_ING;
							UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_ING, StringUtil.USER_PAY_ING);
						}else if("CLOSED".equalsIgnoreCase(rspResult)){
							DLPayManager.payResult=StringUtil.RESULT_PAY_CANCLE;
							UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_CANCLE, StringUtil.USER_PAY_CANCLE);
						}else {
							DLPayManager.payResult=StringUtil.RESULT_PAY_FAIL;
							UrlConstant.callback.dlPayResult(StringUtil.RESULT_PAY_FAIL,StringUtil.USER_PAY_FAIL);
						}
						isPaying=false;
						AppUtil.sendData();
						finish();
					}
				});
			}else {
			// canReq is cleared before the call, so each navigation triggers payResult() only
			// once.
			if(canReq==true)
			{
				canReq=false;
				webView.loadUrl("javascript:payResult()");
			}
			}
		}catch(Throwable e){
		}
	}

	/**
	 * 弹出窗
	 *
	 */
	public void showDialog(String title, String msg, String positiveText) {
		// Must run on the UI thread, which is why the bridge posts it with runOnUiThread.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(positiveText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// Back and outside taps cannot close it. Only the button dismisses it.
		builder.setCancelable(false);
		builder.create().show();
	}

}
