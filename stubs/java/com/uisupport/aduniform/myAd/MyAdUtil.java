/*
 * Stand-in for the app's ad service (not to be had here): shows no ads.
 */
package com.uisupport.aduniform.myAd;

import android.app.Activity;

import com.uisupport.aduniform.IUniAdShower;

public class MyAdUtil implements IUniAdShower {
	@Override
	public void init(Activity act) {
	}
}
