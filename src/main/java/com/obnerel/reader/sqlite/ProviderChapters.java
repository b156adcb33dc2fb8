/*
 * Reads whether one chapter of a book from a given source host has been marked as read.
 */
package com.obnerel.reader.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.obnerel.reader.bean.Chapter;

public class ProviderChapters {
	private final BooksDBHelper	helper;

	public ProviderChapters(Context context) {
		helper = new BooksDBHelper(context);
	}

	/**
	 * Never null: an unknown chapter counts as not read.
	 */
	public Chapter queryChapter(int bookId, int chapter, String bookStoreHost) {
		Chapter result = new Chapter();
		try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT isRead FROM " + BooksDBHelper.TABLE_CHAPTERS
				+ " WHERE bookId = ? AND chapter = ? AND bookStoreHost = ?",
				new String[] { String.valueOf(bookId), String.valueOf(chapter), String.valueOf(bookStoreHost) })) {
			// If duplicate rows exist, only the first one's isRead is used.
			if (cursor.moveToFirst()) {
				result.isRead = cursor.getInt(0);
			}
		}
		return result;
	}
}
