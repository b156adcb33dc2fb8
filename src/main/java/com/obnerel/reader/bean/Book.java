/*
 * A book record. ProviderBooks fills only id, chapterID and readPercent from the database.
 */
package com.obnerel.reader.bean;

public class Book {
	public int		id;
	public String	name;
	public String	pic_url;
	public int		sortid;
	public String	filePath;
	public String	bookStoreHost;
	public String	bookStoreName;
	public int		chapterID;
	public int		readPercent;
}
