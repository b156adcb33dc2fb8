/*
 * Stand-in for WeChat's SDK (a billing service, not to be had here). The API hands a pay request
 * to the WeChat app by an intent; no payment is made here, so no pay result ever comes back and
 * the order stays unpaid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(PayReq req) {
				Intent intent = new Intent("com.tencent.mm.pay");
				intent.setPackage("com.tencent.mm");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("appId", req.appId);
				intent.putExtra("partnerId", req.partnerId);
				intent.putExtra("prepayId", req.prepayId);
				intent.putExtra("nonceStr", req.nonceStr);
				intent.putExtra("timeStamp", req.timeStamp);
				intent.putExtra("packageValue", req.packageValue);
				intent.putExtra("sign", req.sign);
				context.startActivity(intent);
				return true;
			}
		};
	}
}
