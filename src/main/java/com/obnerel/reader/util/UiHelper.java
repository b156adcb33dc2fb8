/*
 * UI helpers used by activities: a dialog that offers a source switch by searching the book title,
 * share text built from saved preferences, a cached ad shower, a progress dialog with a custom
 * layout, and title-bar setup. The reading launchers check in ProviderChapters whether a chapter
 * was read, then start ActReading with the book's fields and source. initTitle shows the source
 * name saved by HostUtil.
 */
package com.obnerel.reader.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bi.qu.my.R;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.SystemUitl;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.bean.WebSite;
import com.obnerel.reader.pageturn.ActReading;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.uisupport.aduniform.IUniAdShower;
import com.uisupport.aduniform.myAd.MyAdUtil;
import com.uisupport.update.BiQuUpdateInfoGetter;
import com.uisupport.widget.uniformDialog.UniformDialog;

public class UiHelper {
	
	/**
	 * Held for the whole process. Once created, later calls reuse it even if the
	 * "PRE_KEY_which_ad" preference changes.
	 */
	private static IUniAdShower mIUniAdShower;
	
	public static void showChangeBookStoreDlg( final Activity act, final String articlename){
		// A finishing activity gets no dialog, so nothing is shown on a window that is going away.
		if(act.isFinishing()){
			return;
		}
		
		UniformDialog dialog = new UniformDialog(act);
		dialog.show();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle("换源");
		dialog.setContent("书源出错，点击确定换源阅读");
		dialog.setClickListener(new UniformDialog.UniformDialogClickListener() {
			public void oKClick( View v) {
				// OK opens the search screen filled with the title and finishes the current
				// activity, so Back does not return to the source that failed.
				StartActMng.startActSearch( act, articlename);
				
				act.finish();
			}

			// Cancel does nothing itself; the dialog is set cancelable by back press or an outside
			// touch.
			public void cancelClick( View view) {
			}
		});
	}
	
	
	public static void shareOneBookToWxCircle( Activity activity,  String bookName) {
		SPDataUtil mSpDataUtil = new SPDataUtil(activity.getApplicationContext());
		
		String share_desc = mSpDataUtil.getStringValue("share_desc", 
				"我发现个完全全免费的小说APP。");
		// The book name is wrapped in 【】 and the saved description follows. The URL is then
		// appended with no separator.
		String desc = "【"+bookName+"】"+share_desc;
		
		String share_url = mSpDataUtil.getStringValue("share_url", BiQuUpdateInfoGetter.GO_BROWSER_URL);

		SystemUitl.share( activity, "分享", desc + share_url);
	}
	
	public static void commShare(Activity activity, String desc) {
		SPDataUtil mSpDataUtil = new SPDataUtil(activity.getApplicationContext());
		
		String share_url = mSpDataUtil.getStringValue("share_url", BiQuUpdateInfoGetter.GO_BROWSER_URL);

		// Here a newline and a label come before the URL, unlike the book share above.
		SystemUitl.share( activity, "邀请好友", desc + "\nAPP官方地址：" + share_url);
	}
	
	
	
	public static IUniAdShower getIUniAdShower( Activity act) {
		if( mIUniAdShower == null ){
			SPDataUtil mSpDataUtil = new SPDataUtil(act.getApplicationContext());
			// "myAd" is used when the preference is unset. Any unrecognised value also gets
			// MyAdUtil.
			String whichAd = mSpDataUtil.getStringValue("PRE_KEY_which_ad" , "myAd");
			
			// For "gdtAd" or "domobAd" the field stays null, so this call returns null and the
			// next call reads the preference again.
			if( "gdtAd".equalsIgnoreCase(whichAd) ){
				// 该广告类型没有对应的实现
			}else if( "domobAd".equalsIgnoreCase(whichAd) ){
				// 该广告类型没有对应的实现
			}else  if( "myAd".equalsIgnoreCase(whichAd) ){
				mIUniAdShower = new MyAdUtil();
			}else{
				mIUniAdShower = new MyAdUtil();
			}
		}
		
		// init runs on every call with the current activity, not just when the shower is created.
		if( mIUniAdShower != null){
			mIUniAdShower.init(act);
		}		
		return mIUniAdShower;
	}
	
	public static ProgressDialog getProgressDialog( Context mContext, String warning ) {
		// ProgressDialog.show displays the dialog at once. Its content is then replaced by the
		// custom layout showing the same warning, so the caller gets a dialog that is already
		// visible and must dismiss it.
		ProgressDialog	dialog  = ProgressDialog.show(mContext, "", warning);
		View view = LayoutInflater.from(mContext).inflate(R.layout.process_bar_layout, null);

		TextView warnTV = view.findViewById(R.id.progress_warning_tv);
		warnTV.setText(warning);
		
		dialog.setContentView(view);
		return dialog;
	}
	
	
	/**
	 * 更新首页title的书源。
	 * @param act
	 */
	public static void initTitle(Activity act) {
		TextView nameTV = act.findViewById(R.id.tv_center_find_book_web);
		// When no source has been saved, the title shows an empty string.
		WebSite webSite = HostUtil.getUrlHost(act.getApplicationContext());
		nameTV.setText(webSite.name);
	}
	
	/**
	 * 初始化 Title的标题。
	 */
	public static void initHead(Activity activity,String titleName) {
		// Only the title text stays visible; three right-hand areas are hidden. The activity
		// layout must contain all four ids, or findViewById returns null and setText or
		// setVisibility throws.
		TextView titleTV = activity.findViewById(R.id.iv_title_name_main);
		titleTV.setText(titleName);
		
		RelativeLayout rightLayout = activity.findViewById(R.id.rl_title_right_main);
		rightLayout.setVisibility(View.GONE);
		
		RelativeLayout bookStoreLayout = activity.findViewById(R.id.rl_title_right_bokstroe);
		bookStoreLayout.setVisibility(View.GONE);
		
		RelativeLayout searchLayout = activity.findViewById(R.id.rl_title_search_main);
		searchLayout.setVisibility(View.GONE);
	}
	
	public static void  startOtherChapter(Activity act,Book book,int novelChapter, boolean bGoForward ) {
		// The lookup uses book id, chapter and source host. It returns true when the stored
		// chapter's isRead is non-zero.
		boolean isReaded = isReadedChapter(act, book.id, novelChapter, book.bookStoreHost);
		if( isReaded ){
			readOtherChapter( act,  book,  novelChapter, bGoForward);
		}else{
			
			readOtherChapter( act,  book,  novelChapter, bGoForward);
		}
	}
	
	/**
	 * @param act
	 * @param bookWeb
	 * @param novelChapter
	 * @param prop
	 * @return
	 */
	public static boolean startReadWebBook(Activity act, BookWeb bookWeb, int novelChapter, int prop) {
		// This method returns true in every case.
		boolean isReaded = isReadedChapter(act, bookWeb.articleID, novelChapter, bookWeb.bookStoreHost);
		if( isReaded ){
			readBookWeb( act,  bookWeb,  novelChapter);

			
		}else{
			readBookWeb( act,  bookWeb,  novelChapter);
		}
		
		return true;
	}
	

	/**
	 * 直接阅读，免去各种外壳。
	 * @param act
	 * @param bookWeb
	 * @param novelChapter
	 */
	private static void readBookWeb(Activity act, BookWeb bookWeb, int novelChapter) {
		// Starts the reader at novelChapter with readedCount 0 and no file-path or go_forward
		// extras.
		Intent intent = new Intent(act, ActReading.class);
		intent.putExtra("bookid", bookWeb.articleID);
		intent.putExtra("bookName", bookWeb.articlename);
		intent.putExtra("readedCount", 0);
		intent.putExtra("pic_url", bookWeb.picUrl);
		intent.putExtra("chapter", novelChapter);
		intent.putExtra("sortid", bookWeb.sortid);
		
		intent.putExtra("bookStoreHost", bookWeb.bookStoreHost);
		intent.putExtra("bookStoreName", bookWeb.bookStoreName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		act.startActivity(intent);
	}
	
	private static void readOtherChapter( Activity act,Book book,int novelChapter, boolean bGoForward ) {
		Intent intent = new Intent( act, ActReading.class);
		intent.putExtra("bookid", book.id);
		intent.putExtra("bookName", book.name);

		// Empty file paths are sent, unlike startReadLocalBook, which sends the book's own paths.
		intent.putExtra("filePath", "");
		intent.putExtra("raw_filePath", "");

		intent.putExtra("chapter", novelChapter);
		intent.putExtra("pic_url", book.pic_url);
		intent.putExtra("readedCount", 0);
		intent.putExtra("go_forward", bGoForward);
		intent.putExtra("sortid", book.sortid);
		
		intent.putExtra("bookStoreHost", book.bookStoreHost);
		intent.putExtra("bookStoreName", book.bookStoreName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		act.startActivity(intent);
	}

	private static boolean isReadedChapter(Activity act, int bookId, int novelChapter, String bookStoreHost) {
		ProviderChapters providerChapters = new ProviderChapters(act.getApplicationContext());
		// isRead is read straight from the result, so queryChapter is expected to return a Chapter
		// object rather than null.
		Chapter chapter = providerChapters.queryChapter(bookId, novelChapter, bookStoreHost);
		
		if(chapter.isRead != 0 ){
			return true;
		}
		
		return false;
	}
	
}
