package com.obnerel.commonsurport.util;

import android.app.Activity;
import android.content.Intent;

public class SystemUitl {
	/**
	 * Lets the user pick the app that sends the text.
	 */
	public static void share(Activity activity, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
