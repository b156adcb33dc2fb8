/*
 * At creation it shows the act_home layout and sets the header to 设置 through UiHelper.initHead.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.os.Bundle;

import com.bi.qu.my.R;
import com.obnerel.reader.util.UiHelper;

public class ActSetting extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);
		UiHelper.initHead(this, "设置");
	}
}
