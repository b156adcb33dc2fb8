/*
 * Checks that setUrlHost both stores the source, which getUrlHost returns, and sets
 * NetWorkSetting's static host and file extension.
 */
package com.obnerel.reader.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obnerel.reader.bean.WebSite;
import com.obnerel.reader.http.NetWorkSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The book source.
 */
@RunWith(RobolectricTestRunner.class)
public class HostUtilTest {
	@Test
	public void sourceIsSavedAndGivenBack() {
		Context context = RuntimeEnvironment.getApplication();
		// With nothing saved, getUrlHost gives a WebSite with an empty name rather than null.
		assertEquals("", HostUtil.getUrlHost(context).name);

		HostUtil.setUrlHost(context, "http://www.source.example/", "书源一");
		assertEquals("http://www.source.example/", NetWorkSetting.host);
		assertEquals("php", NetWorkSetting.fileEx);
		WebSite webSite = HostUtil.getUrlHost(context);
		assertEquals("http://www.source.example/", webSite.web_site);
		assertEquals("书源一", webSite.name);
	}
}
