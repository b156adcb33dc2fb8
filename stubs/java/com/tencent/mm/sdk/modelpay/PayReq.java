/*
 * Stand-in for WeChat's SDK (a billing service, not to be had here): the pay request that
 * DLWXPay sends.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String	appId;
	public String	partnerId;
	public String	prepayId;
	public String	nonceStr;
	public String	timeStamp;
	public String	packageValue;
	public String	sign;
}
