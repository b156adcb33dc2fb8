/*
 * Stand-in for the zwx H5 pay library (a billing service, not to be had here): the order check
 * always answers that the order is not paid.
 */
package com.zwxpay.android.h5_library.manager;

import android.app.Activity;

public class CheckOderManager {
	public interface QueryPayListener {
		void getPayState(String result);
	}

	public void checkState(Activity activity, String prepayId, QueryPayListener listener) {
		listener.getPayState("NOTPAY");
	}
}
