package com.obnerel.reader.util;

/**
 * The ids and hosts are filled from resources by HostUtil.initConstans.
 */
public class MyConstants {
	public static String		APPID;
	public static String		APPOID;
	public static String		USERID;
	public static String		DEFAULT_URL_HOST;
	public static String		SHARE_DOWNLOAD_URL;

	public static final String	NET_ERROR	= "网络连接失败，请稍后再试";
}
