package com.aldalin.dlpaysdk.encryutil;

/**
 * The result codes handed to the merchant's callback, and the messages beside them.
 */
public class StringUtil {
	public static final String	RESULT_PAY_SUCCESS	= "0";
	public static final String	RESULT_PAY_FAIL		= "-1";
	public static final String	RESULT_PAY_CANCLE	= "-2";
	public static final String	RESULT_PAY_ING		= "1";

	public static final String	USER_PAY_SUCCESS	= "支付成功";
	public static final String	USER_PAY_FAIL		= "支付失败";
	public static final String	USER_PAY_CANCLE		= "用户取消支付";
	public static final String	USER_PAY_ING		= "支付处理中";
}
