/*
 * Stand-in for Baifubao's SDK (a billing service, not to be had here): no Baifubao is here to
 * pay in, so every payment ends as cancelled (state 2).
 */
package com.baidu.paysdk.api;

import android.content.Context;

import com.baidu.android.pay.PayCallBack;

public class BaiduPay {
	private static final BaiduPay	INSTANCE	= new BaiduPay();

	public static BaiduPay getInstance() {
		return INSTANCE;
	}

	public void doPay(Context context, String orderInfo, PayCallBack callBack) {
		callBack.onPayResult(2, "用户取消");
	}
}
