/*
 * Drives UiHelper's dialogs, share intents, ad choice and reader launches, reading results from
 * the latest shadow dialog and the activity's next started intent. The change-source dialog's
 * cancel only dismisses, while OK opens search for the title and finishes the activity. The
 * sharing calls wrap a send intent in a chooser, and sharedText unpacks the chooser to get the
 * text.
 */
package com.obnerel.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bi.qu.my.R;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.pageturn.ActReading;
import com.obnerel.reader.ui.ActSearch;
import com.obnerel.reader.ui.ActSetting;
import com.uisupport.aduniform.myAd.MyAdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The reader's shared screens and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class UiHelperTest {
	private final Activity	act	= Robolectric.setupActivity(Activity.class);

	@Test
	public void changeSourceDialogSearchesOrDismisses() {
		UiHelper.showChangeBookStoreDlg(act, "书名");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The title checks that the shared uniform dialog layout was filled for the change-source
		// case.
		assertEquals("换源", ((TextView) dialog.findViewById(R.id.uniform_dialog_title)).getText().toString());
		dialog.findViewById(R.id.uniform_dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancel dismisses without finishing; the OK case below finishes the calling activity
		// after starting search.
		assertFalse(act.isFinishing());

		UiHelper.showChangeBookStoreDlg(act, "书名");
		ShadowDialog.getLatestDialog().findViewById(R.id.uniform_dialog_ok).performClick();
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(ActSearch.class.getName(), intent.getComponent().getClassName());
		assertEquals("书名", intent.getStringExtra("put_search_key"));
		assertTrue(act.isFinishing());
	}

	@Test
	public void sharesTextThroughAChooser() {
		UiHelper.shareOneBookToWxCircle(act, "书名");
		// The book title appears in brackets ahead of a fixed message and the download link.
		assertEquals("【书名】我发现个完全全免费的小说APP。http://www.reader.example/download", sharedText());

		UiHelper.commShare(act, "来读书");
		// commShare appends the official download line after a newline.
		assertEquals("来读书\nAPP官方地址：http://www.reader.example/download", sharedText());
	}

	@Test
	public void adShowerFollowsTheSavedChoice() {
		new SPDataUtil(act).saveStringValue("PRE_KEY_which_ad", "gdtAd");
		// The saved choice picks the shower: "gdtAd" gives null, "myAd" gives the MyAdUtil stub,
		// which shows no ads.
		assertNull(UiHelper.getIUniAdShower(act));
		new SPDataUtil(act).saveStringValue("PRE_KEY_which_ad", "myAd");
		assertTrue(UiHelper.getIUniAdShower(act) instanceof MyAdUtil);
	}

	@Test
	public void progressDialogShowsItsWarning() {
		ProgressDialog dialog = UiHelper.getProgressDialog(act, "正在加载");
		// The helper returns the dialog already showing, with the message in its warning text
		// view.
		assertTrue(dialog.isShowing());
		assertEquals("正在加载", ((TextView) dialog.findViewById(R.id.progress_warning_tv)).getText().toString());
	}

	@Test
	public void settingHeadHidesTheTitleButtons() {
		ActSetting setting = Robolectric.setupActivity(ActSetting.class);
		assertEquals("设置", ((TextView) setting.findViewById(R.id.iv_title_name_main)).getText().toString());
		// The settings screen sets its title in the shared title bar and hides that bar's search
		// area.
		assertEquals(View.GONE, setting.findViewById(R.id.rl_title_search_main).getVisibility());
	}

	@Test
	public void chaptersOpenInTheReader() {
		Book book = new Book();
		book.id = 3;
		UiHelper.startOtherChapter(act, book, 5, true);
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(ActReading.class.getName(), intent.getComponent().getClassName());
		assertEquals(5, intent.getIntExtra("chapter", 0));
		// The boolean argument is passed on as the go_forward extra.
		assertTrue(intent.getBooleanExtra("go_forward", false));

		BookWeb bookWeb = new BookWeb();
		bookWeb.articleID = 3;
		// Returns true when it starts the reader; the BookWeb's articleID arrives as the bookid
		// extra.
		assertTrue(UiHelper.startReadWebBook(act, bookWeb, 6, 0));
		intent = shadowOf(act).getNextStartedActivity();
		assertEquals(3, intent.getIntExtra("bookid", 0));
		assertEquals(6, intent.getIntExtra("chapter", 0));
	}

	private String sharedText() {
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the original send intent under EXTRA_INTENT, and the text sits on
		// that inner intent.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}
}
