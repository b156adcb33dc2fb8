package com.aldalin.dlpaysdk.net;

import com.aldalin.dlpaysdk.callback.DLPayCallback;

public class UrlConstant {
	/** The merchant's callback of the running payment, set by DLPayManager.pay. */
	public static DLPayCallback	callback;

	/** Where AppUtil.sendData posts the payment's statistics. */
	public static final String	STATISTICS_URL	= "http://api.example/sdk/v1.0/statistics_sdk";
}
