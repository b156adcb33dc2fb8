/*
 * Loads app constants from string resources into MyConstants and keeps track of the current book
 * source. setUrlHost points NetWorkSetting at a host and saves the host and its display name in
 * preferences under "web_site" and "app_name". getUrlHost reads both back into a new WebSite, with
 * empty strings when nothing was saved.
 */
package com.obnerel.reader.util;

import android.content.Context;

import com.bi.qu.my.R;
import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.bean.WebSite;
import com.obnerel.reader.http.NetWorkSetting;
import com.uisupport.update.BiQuUpdateInfoGetter;

public class HostUtil {
	private static final String	TAG	= HostUtil.class.getSimpleName();

	

	public static void initConstans(Context mContext){
		MyConstants.APPID = mContext.getString(R.string.appid);
		MyConstants.APPOID = mContext.getString(R.string.appoid);
		MyConstants.USERID = mContext.getString(R.string.userid);
		
		MyConstants.DEFAULT_URL_HOST = mContext.getString(R.string.default_url_host);
		// The share download URL comes from the update-info constant rather than from a resource
		// string.
		MyConstants.SHARE_DOWNLOAD_URL = BiQuUpdateInfoGetter.GO_BROWSER_URL;
	}
	
	public static void setUrlHost(Context mContext, String host, String name) {
		MLog.d(TAG,  "setUrlHost host=" + host +"\t name=" + name);
		String fileEx = "php";
		// The network layer is switched to the new host before the host is saved, with "php"
		// passed as the file extension.
		NetWorkSetting.setUrl(mContext,host,fileEx);
		SPDataUtil spDataUtil = new SPDataUtil(mContext);
		spDataUtil.saveStringValue("web_site", host);
		spDataUtil.saveStringValue("app_name", name);
	}

	public static WebSite getUrlHost(Context mContext) {
		WebSite webSite = new WebSite();
		SPDataUtil spDataUtil = new SPDataUtil(mContext);
		// Until setUrlHost has run, both fields come back as empty strings, never null.
		String host = spDataUtil.getStringValue("web_site","");
		String name = spDataUtil.getStringValue("app_name","");
		webSite.web_site = host;
		webSite.name = name;
		return webSite;
	}
}
