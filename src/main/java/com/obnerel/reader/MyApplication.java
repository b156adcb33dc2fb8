/*
 * Runs HostUtil.initConstans once when the process starts, before any activity. It also keeps the
 * book last passed to setCurrentBook.
 */
package com.obnerel.reader;

import android.app.Application;

import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.util.HostUtil;

public class MyApplication extends Application {
	private BookWeb	currentBook;

	@Override
	public void onCreate() {
		super.onCreate();
		HostUtil.initConstans(this);
	}

	public void setCurrentBook(BookWeb bookWeb) {
		currentBook = bookWeb;
	}
}
