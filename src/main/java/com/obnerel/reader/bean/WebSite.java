/*
 * A site's address and display name, held as two plain public fields.
 */
package com.obnerel.reader.bean;

public class WebSite {
	public String	web_site;
	public String	name;
}
