/*
 * Creates the SQLite file reader.db at schema version 1 with a books table and a chapters table.
 * Neither table declares a key. The providers look rows up by id together with bookStoreHost, so
 * equal ids from two sources stay separate.
 */
package com.obnerel.reader.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The reader's database: the stored books with their reading position, and the chapters read.
 */
public class BooksDBHelper extends SQLiteOpenHelper {
	public static final String	TABLE_BOOKS		= "books";
	public static final String	TABLE_CHAPTERS	= "chapters";

	public BooksDBHelper(Context context) {
		super(context, "reader.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Android calls onCreate only when the database file does not exist yet.
		db.execSQL("CREATE TABLE " + TABLE_BOOKS + " (id INTEGER, bookStoreHost TEXT, chapterID INTEGER, readPercent INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_CHAPTERS + " (bookId INTEGER, chapter INTEGER, bookStoreHost TEXT, isRead INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
