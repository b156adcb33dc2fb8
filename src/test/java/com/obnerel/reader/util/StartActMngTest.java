/*
 * Calls each StartActMng entry point from a plain activity and pops the started intent with next,
 * which checks the target class before the extras are read. It also checks two chapter-list cases:
 * opening from a BookWeb saves its store as the current source, and opening from a Book leaves
 * that source unchanged. A local book's start chapter and read percent come from its row in the
 * books table, with fixed values when no row matches the id.
 */
package com.obnerel.reader.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.pageturn.ActReading;
import com.obnerel.reader.sqlite.BooksDBHelper;
import com.obnerel.reader.ui.ActBookComment;
import com.obnerel.reader.ui.ActChapter;
import com.obnerel.reader.ui.ActHome;
import com.obnerel.reader.ui.ActSearch;
import com.obnerel.reader.ui.ActSetting;
import com.uisupport.widget.webview.ActWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The screens that StartActMng opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActMngTest {
	/**
	 * JUnit makes a new instance per test method, so each test starts with a fresh activity and an
	 * empty started-intent queue.
	 */
	private final Activity	app	= Robolectric.setupActivity(Activity.class);

	@Test
	public void opensEachScreenWithItsExtras() {
		StartActMng.startActComment(app, "书名", 7, 1);
		Intent intent = next(ActBookComment.class);
		assertEquals(7, intent.getIntExtra("book_article_Id", 0));
		assertEquals(1, intent.getIntExtra("Comment_ding_list", 0));

		StartActMng.startActWebView(app, "http://www.reader.example/page");
		assertEquals("http://www.reader.example/page", next(ActWebview.class).getStringExtra("webview_url"));

		StartActMng.startActWeb(app);
		// The mask tests only the CLEAR_TOP bit, so other flags on the intent don't matter.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next(ActHome.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

		StartActMng.startActSetting(app);
		next(ActSetting.class);

		StartActMng.startActSearch(app, "书名");
		assertEquals("书名", next(ActSearch.class).getStringExtra("put_search_key"));
		StartActMng.startActSearch(app);
		// The overload without a key puts no extra, so the lookup gives null.
		assertEquals(null, next(ActSearch.class).getStringExtra("put_search_key"));
	}

	@Test
	public void chapterListSavesACompleteSource() {
		BookWeb bookWeb = new BookWeb();
		bookWeb.bookStoreHost = "http://www.source.example/";
		bookWeb.bookStoreName = "书源一";
		StartActMng.startChapterActivity(app, bookWeb);
		next(ActChapter.class);
		assertEquals("书源一", HostUtil.getUrlHost(app).name);

		Book book = new Book();
		book.bookStoreHost = "http://www.other.example/";
		StartActMng.startActChapterWithLocalBookOrDBBook(app, book, 1);
		assertEquals(1, next(ActChapter.class).getIntExtra("bShowContext", 0));
		// The Book's other host did not replace the source saved from the BookWeb above.
		assertEquals("http://www.source.example/", HostUtil.getUrlHost(app).web_site);
	}

	@Test
	public void localBookOpensAtItsStoredChapter() {
		ContentValues row = new ContentValues();
		row.put("id", 3);
		row.put("bookStoreHost", "http://www.source.example/");
		row.put("chapterID", 12);
		row.put("readPercent", 40);
		// Row written straight through the helper so the lookup by id 3 finds chapter 12 and
		// percent 40.
		new BooksDBHelper(app).getWritableDatabase().insert(BooksDBHelper.TABLE_BOOKS, null, row);
		Book book = new Book();
		book.id = 3;
		book.bookStoreHost = "http://www.source.example/";

		StartActMng.startReadLocalBook(app, book, "/sdcard/book.txt");
		Intent intent = next(ActReading.class);
		assertEquals(12, intent.getIntExtra("chapter", 0));
		assertEquals(40, intent.getIntExtra("readedCount", 0));

		book.id = 4;
		StartActMng.startReadLocalBook(app, book, "/sdcard/book.txt");
		intent = next(ActReading.class);
		// Id 4 has no row. The defaults passed here (0, then -1) differ from the expected -1 and
		// 0, so the extras must really be set.
		assertEquals(-1, intent.getIntExtra("chapter", 0));
		assertEquals(0, intent.getIntExtra("readedCount", -1));
	}

	private Intent next(Class<?> screen) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
