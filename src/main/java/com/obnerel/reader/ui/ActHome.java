/*
 * Inflates act_home once at creation. It reruns UiHelper.initTitle on every resume, so the title
 * is refreshed each time the screen returns to the front.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.os.Bundle;

import com.bi.qu.my.R;
import com.obnerel.reader.util.UiHelper;

public class ActHome extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UiHelper.initTitle(this);
	}
}
