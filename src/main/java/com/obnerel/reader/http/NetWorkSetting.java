package com.obnerel.reader.http;

import android.content.Context;

/**
 * The book source that the reader's pages are fetched from.
 */
public class NetWorkSetting {
	public static String	host;
	public static String	fileEx;

	public static void setUrl(Context mContext, String urlHost, String urlFileEx) {
		host = urlHost;
		fileEx = urlFileEx;
	}
}
