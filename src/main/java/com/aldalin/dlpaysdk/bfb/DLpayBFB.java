/*
 * Lets a caller pay a Baifubao order. The SDK reports a numeric state through PayCallBack, which
 * becomes a result code that DLPayResulthandler carries, with the SDK's own description, to the
 * thread that created the handler.
 */
package com.aldalin.dlpaysdk.bfb;

import android.app.Activity;

import com.aldalin.dlpaysdk.callback.DLPayResulthandler;
import com.aldalin.dlpaysdk.encryutil.StringUtil;
import com.baidu.android.pay.PayCallBack;
import com.baidu.paysdk.api.BaiduPay;

public class DLpayBFB {
	private final Activity				activity;
	private final DLPayResulthandler	handler;

	public DLpayBFB(Activity activity, DLPayResulthandler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * Pays the order in Baifubao's SDK on a worker thread; its state goes to the handler as a
	 * StringUtil code.
	 */
	public void BFBPay(final String payInfo) {
		new Thread() {
			@Override
			public void run() {
				BaiduPay.getInstance().doPay(activity, payInfo, new PayCallBack() {
					@Override
					public void onPayResult(int stateCode, String payDesc) {
						String code;
						// The mapping: 0 is success, 1 is processing and 2 is cancelled. Any other
						// value, negatives included, counts as failure.
						if (stateCode == 0) {
							code = StringUtil.RESULT_PAY_SUCCESS;
						} else if (stateCode == 1) {
							code = StringUtil.RESULT_PAY_ING;
						} else if (stateCode == 2) {
							code = StringUtil.RESULT_PAY_CANCLE;
						} else {
							code = StringUtil.RESULT_PAY_FAIL;
						}
						handler.sendResult(code, payDesc);
					}
				});
			}
		}.start();
	}
}
