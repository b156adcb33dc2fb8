/*
 * Saves a book source through HostUtil, then launches ActHome and checks that the source view
 * shows the saved name.
 */
package com.obnerel.reader.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bi.qu.my.R;
import com.obnerel.reader.util.HostUtil;
import com.obnerel.reader.util.MyConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: MyApplication starts, the launcher shows the saved source's name.
 */
@RunWith(RobolectricTestRunner.class)
public class ActHomeTest {
	@Test
	public void homeShowsTheSavedSourceName() {
		// Saved before the activity is built, so the value is stored when setup runs onCreate.
		HostUtil.setUrlHost(RuntimeEnvironment.getApplication(), "http://www.source.example/", "书源一");
		ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();

		TextView title = home.findViewById(R.id.iv_title_name_main);
		TextView source = home.findViewById(R.id.tv_center_find_book_web);
		System.out.println("ActHome shows: " + title.getText() + " | source: " + source.getText());
		assertEquals("书源一", source.getText().toString());
		// Pins the default host constant separately from the saved source.
		assertEquals("http://score.reader.example", MyConstants.DEFAULT_URL_HOST);
	}
}
