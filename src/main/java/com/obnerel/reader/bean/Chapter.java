/*
 * One chapter's read flag, which ProviderChapters sets from the chapters table.
 */
package com.obnerel.reader.bean;

public class Chapter {
	public int	isRead;
}
