/*
 * Reads a book's reading position from the books table by its id and source host.
 */
package com.obnerel.reader.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.obnerel.reader.bean.Book;

public class ProviderBooks {
	private final BooksDBHelper	helper;

	public ProviderBooks(Context context) {
		helper = new BooksDBHelper(context);
	}

	/**
	 * Never null: with no stored record the book's id is 0.
	 */
	public Book queryBook(int id, String bookStoreHost) {
		Book book = new Book();
		// Both values are bound as arguments. A null host becomes the text null through
		// String.valueOf and matches only rows storing that text.
		try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT id, chapterID, readPercent FROM "
				+ BooksDBHelper.TABLE_BOOKS + " WHERE id = ? AND bookStoreHost = ?",
				new String[] { String.valueOf(id), String.valueOf(bookStoreHost) })) {
			// If several rows match, only the first is read. The try-with-resources block closes
			// the cursor in every case.
			if (cursor.moveToFirst()) {
				book.id = cursor.getInt(0);
				book.chapterID = cursor.getInt(1);
				book.readPercent = cursor.getInt(2);
			}
		}
		return book;
	}
}
