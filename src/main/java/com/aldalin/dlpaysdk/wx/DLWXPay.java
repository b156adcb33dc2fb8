/*
 * Turns the server's JSON of signed pay fields into a WeChat PayReq and hands it to the IWXAPI
 * given at construction.
 */
package com.aldalin.dlpaysdk.wx;

import android.app.Activity;

import com.aldalin.dlpaysdk.util.AppUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class DLWXPay {
	private final IWXAPI	api;

	public DLWXPay(Activity activity, IWXAPI api) {
		this.api = api;
	}

	/**
	 * Sends the server's signed pay fields (JSON) to WeChat as a pay request.
	 */
	public void wxPay(String payData) {
		try {
			JSONObject json = new JSONObject(payData);
			PayReq req = new PayReq();
			// Every field is required. getString throws JSONException on a missing key, and then
			// no request is sent and only a log line is written.
			req.appId = json.getString("appid");
			req.partnerId = json.getString("partnerid");
			req.prepayId = json.getString("prepayid");
			req.nonceStr = json.getString("noncestr");
			req.timeStamp = json.getString("timestamp");
			req.packageValue = json.getString("package");
			req.sign = json.getString("sign");
			api.sendReq(req);
		} catch (JSONException e) {
			AppUtil.LOG_DEBUG("wxPay " + e);
		}
	}
}
