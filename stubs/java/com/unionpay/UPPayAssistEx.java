/*
 * Stand-in for UnionPay's SDK (a billing service, not to be had here): starts the UnionPay
 * plug-in for a result. Its answer comes back in the activity's onActivityResult with the extra
 * "pay_result" (success, fail or cancel); with no plug-in here, nothing is paid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	private static final int	REQUEST_CODE	= 10;

	public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		Intent intent = new Intent("com.unionpay.uppay.PAY");
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
