package com.aldalin.dlpaysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldalin.dlpaysdk.callback.DLPayCallback;
import com.aldalin.dlpaysdk.net.UrlConstant;

/**
 * The merchant app's entry to the SDK, and the state of the running payment that the statistics
 * report.
 */
public class DLPayManager {
	public static String	payResult;
	public static String	payType;
	public static String	payTypeCertainTime;

	private static String	mchntOrderNo;
	private static String	payStartTime;

	public static String getMchntOrderNo() {
		return mchntOrderNo;
	}

	public static String getPayStartTime() {
		return payStartTime;
	}

	/**
	 * Opens the cashier page when the bundle holds "cashUrl", else pays directly through the
	 * channel that the bundle names. The outcome goes to the callback.
	 */
	public static void pay(Activity activity, String mchntOrderNo, Bundle bundle, DLPayCallback callback) {
		DLPayManager.mchntOrderNo = mchntOrderNo;
		payStartTime = System.currentTimeMillis() + "";
		UrlConstant.callback = callback;
		Intent intent = new Intent(activity, bundle.containsKey("cashUrl") ? DLwebViewActivity.class : NoViewActivity.class);
		intent.putExtra("bundle", bundle);
		activity.startActivity(intent);
	}
}
