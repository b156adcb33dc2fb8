package com.uisupport.aduniform;

import android.app.Activity;

/**
 * One ad service, shown in the given activity.
 */
public interface IUniAdShower {
	void init(Activity act);
}
