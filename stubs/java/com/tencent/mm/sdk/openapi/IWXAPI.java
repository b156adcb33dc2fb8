/*
 * Stand-in for WeChat's SDK (a billing service, not to be had here): the API that the pay
 * screens send requests through.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(PayReq req);
}
