/*
 * Stand-in for Baifubao's SDK (a billing service, not to be had here): the pay result's callback.
 */
package com.baidu.android.pay;

public interface PayCallBack {
	void onPayResult(int stateCode, String payDesc);
}
