/*
 * Reads and writes string and int values in one private preferences file named sp_data.
 */
package com.obnerel.commonsurport.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values of the app live in one SharedPreferences file.
 */
public class SPDataUtil {
	private static final String	SP_NAME	= "sp_data";

	private final SharedPreferences	sp;

	public SPDataUtil(Context context) {
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public void saveStringValue(String key, String value) {
		// commit writes synchronously, so it blocks until the file is saved. Its boolean result is
		// not checked.
		sp.edit().putString(key, value).commit();
	}

	public String getStringValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void saveIntValue(String key, int value) {
		// This is the same synchronous commit as saveStringValue.
		sp.edit().putInt(key, value).commit();
	}

	public int getIntValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}
}
