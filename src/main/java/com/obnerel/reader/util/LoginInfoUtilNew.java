/*
 * Saves and restores the user's score as a string under a single preferences key.
 */
package com.obnerel.reader.util;

import android.content.Context;

import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.bean.RLoginInfoNew;

public class LoginInfoUtilNew {
	private static final String	KEY_SCORE	= "login_info_score";

	/**
	 * Null when no user has been saved.
	 */
	public static RLoginInfoNew.LoginInfoNew getUserInfo(Context mContext) {
		// An absent key reads as the empty default, which isNull turns into a null result.
		String score = new SPDataUtil(mContext).getStringValue(KEY_SCORE, "");
		if (NullUtil.isNull(score)) {
			return null;
		}
		RLoginInfoNew.LoginInfoNew loginInfoNew = new RLoginInfoNew.LoginInfoNew();
		// parseInt throws NumberFormatException on text that is not an integer. Values written by
		// saveUserInfo are String.valueOf of an int, so they parse back exactly.
		loginInfoNew.score = Integer.parseInt(score);
		return loginInfoNew;
	}

	public static void saveUserInfo(Context mContext, RLoginInfoNew.LoginInfoNew loginInfoNew) {
		new SPDataUtil(mContext).saveStringValue(KEY_SCORE, String.valueOf(loginInfoNew.score));
	}
}
