/*
 * Stand-in for Alipay's SDK (a billing service, not to be had here): no Alipay is here to pay
 * in, so every payment ends as cancelled by the user (status 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<>();
		result.put("resultStatus", "6001");
		result.put("memo", "用户取消");
		return result;
	}
}
