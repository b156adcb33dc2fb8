package com.aldalin.dlpaysdk.callback;

/**
 * Implemented by the merchant app: receives the payment's outcome, a StringUtil.RESULT_PAY_*
 * code and a message for the user.
 */
public interface DLPayCallback {
	void dlPayResult(String resultCode, String resultMsg);
}
