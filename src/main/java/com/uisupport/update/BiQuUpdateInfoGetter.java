package com.uisupport.update;

public class BiQuUpdateInfoGetter {
	/** Where the app is downloaded from in a browser. */
	public static final String	GO_BROWSER_URL	= "http://www.reader.example/download";
}
