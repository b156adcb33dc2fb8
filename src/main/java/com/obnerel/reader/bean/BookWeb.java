/*
 * A book's fields with its source host and name. MyApplication keeps one as the current book.
 */
package com.obnerel.reader.bean;

public class BookWeb {
	public int		articleID;
	public String	articlename;
	public String	picUrl;
	public int		sortid;
	public String	bookStoreHost;
	public String	bookStoreName;
}
