/*
 * Static helpers that build Intents for the app's screens and start them from the given Context.
 * Both chapter-list launchers first switch the saved book source when the book has both a host and
 * a name. They then set the BookWeb as the current book on MyApplication, because their intents
 * carry no book fields. The local-reading launcher resumes from the saved chapter and percentage
 * when the database holds a record for the book.
 */
package com.obnerel.reader.util;

import android.content.Context;
import android.content.Intent;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.pageturn.ActReading;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.ui.ActBookComment;
import com.obnerel.reader.ui.ActChapter;
import com.obnerel.reader.ui.ActHome;
import com.obnerel.reader.ui.ActSearch;
import com.obnerel.reader.ui.ActSetting;
import com.uisupport.widget.webview.ActWebview;

public class StartActMng {
	private static final String	TAG	= StartActMng.class.getSimpleName();

	/**
	 * 
	 * @param mContext
	 * @param bookId
	 *            书的ID
	 * @param commentType
	 *            评论类型
	 */
	public static void startActComment(Context mContext, String bookName, int bookId, int commentType) {
		MLog.d(TAG, "startActComment() bookId=" + bookId);
		Intent intent = new Intent(mContext, ActBookComment.class);
		intent.putExtra("book_article_Id", bookId);
		intent.putExtra("book_article_name", bookName);
		// commentType travels under "Comment_ding_list", and the book name and id under the
		// "book_article_" keys.
		intent.putExtra("Comment_ding_list", commentType);
		mContext.startActivity(intent);
	}

	/**
	 * 打开Web浏览
	 * 
	 * @param mContext
	 * @param webviewUrl
	 */
	public static void startActWebView(Context mContext, String webviewUrl) {
		Intent intent = new Intent(mContext, ActWebview.class);
		// FLAG_ACTIVITY_NEW_TASK lets this be called with a non-Activity Context, which Android
		// otherwise rejects when starting an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("webview_url", webviewUrl);
		mContext.startActivity(intent);
	}

	/**
	 * 打开首页
	 * 
	 * @param mContext
	 */
	public static void startActWeb(Context mContext) {
		Intent intent = new Intent(mContext, ActHome.class);
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
		// With CLEAR_TOP, if ActHome is already in the task, the activities above it are finished
		// and the user lands back on the existing home screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
	}
	/**
	 * 打开app设置
	 * 
	 * @param mContext
	 */
	public static void startActSetting(Context mContext) {
		Intent intent = new Intent(mContext, ActSetting.class);
		mContext.startActivity(intent);
	}
	
	public static void startMoiveTabhost(Context mContext) {
	}
	
	/**
	 * 打开将搜索
	 * @param mContext
	 */
	public static void startActSearch(Context mContext) {
		Intent intent = new Intent(mContext, ActSearch.class);
		mContext.startActivity(intent);
	}
	
	/**
	 * 打开将搜索
	 * @param mContext
	 */
	public static void startActSearch(Context mContext, String searchName) {
		Intent intent = new Intent(mContext, ActSearch.class);
		intent.putExtra("put_search_key", searchName);
		mContext.startActivity(intent);
	}

	public static void startChapterActivity(Context mContext, BookWeb bookWeb) {
		// A null bookWeb, or a missing host or name, leaves the saved source unchanged. The
		// current book is still set, to null in the first case.
		if( bookWeb != null && !NullUtil.isNull(bookWeb.bookStoreHost) && !NullUtil.isNull(bookWeb.bookStoreName)){
			//当跳转书源是，保存当前书源
			HostUtil.setUrlHost(mContext, bookWeb.bookStoreHost, bookWeb.bookStoreName);
		}
		
		// The cast assumes the application object is MyApplication and throws ClassCastException
		// otherwise.
		MyApplication application = (MyApplication) mContext.getApplicationContext();
		application.setCurrentBook(bookWeb);

		Intent intent = new Intent(mContext, ActChapter.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	public static void startActChapterWithLocalBookOrDBBook(Context mContext, Book book, int bShowContext) {
		// Only id, name, cover, host and store name are copied from the Book. sortid and the other
		// fields stay at BookWeb defaults, and a null book throws here.
		BookWeb bookWeb = new BookWeb();
		bookWeb.articleID = book.id;
		bookWeb.articlename = book.name;
		bookWeb.picUrl = book.pic_url;
		bookWeb.bookStoreHost = book.bookStoreHost;
		bookWeb.bookStoreName = book.bookStoreName;
		
		//当跳转书源是，保存当前书源
		if( !NullUtil.isNull(bookWeb.bookStoreHost) && !NullUtil.isNull(bookWeb.bookStoreName)){
			HostUtil.setUrlHost(mContext, bookWeb.bookStoreHost, bookWeb.bookStoreName);
		}

		MyApplication application = (MyApplication) mContext.getApplicationContext();
		application.setCurrentBook(bookWeb);

		Intent intent = new Intent(mContext, ActChapter.class);
		// bShowContext is passed through as an int extra under the same key.
		intent.putExtra("bShowContext", bShowContext);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	public static void startReadLocalBook(Context mContext, Book book, String raw_filePath) {
		MLog.d(TAG, "startReadLocalBook() book.id=" + book.id);
		Intent intent = new Intent(mContext, ActReading.class);

		ProviderBooks mProviderBooks = new ProviderBooks(mContext);
		// Progress is looked up by book id together with its source host, so the same id under
		// another source counts as a different book.
		Book dbBook = mProviderBooks.queryBook(book.id, book.bookStoreHost);
		// A returned Book with id 0 means no saved record. The reader then gets chapter -1 and
		// readedCount 0, otherwise the saved chapterID and readPercent.
		if (dbBook.id != 0) {
			intent.putExtra("chapter", dbBook.chapterID);
			intent.putExtra("readedCount", dbBook.readPercent);
		} else {
			intent.putExtra("chapter", -1);
			intent.putExtra("readedCount", 0);
		}

		intent.putExtra("sortid", book.sortid);

		intent.putExtra("pic_url", book.pic_url);
		intent.putExtra("bookid", book.id);
		intent.putExtra("bookName", book.name);

		intent.putExtra("filePath", book.filePath);
		// Both the book's own filePath and the caller's raw_filePath are sent. Using the same keys
		// as UiHelper's reading launchers keeps ActReading's extras consistent.
		intent.putExtra("raw_filePath", raw_filePath);

		intent.putExtra("bookStoreHost", book.bookStoreHost);
		intent.putExtra("bookStoreName", book.bookStoreName);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
