/*
 * UI-thread continuation of ScoreUtil.addScore, which first releases bSending. On success it shows
 * a toast containing the score and adds the score to the locally saved user info. Error codes
 * "1002" and "1001" each show their own fixed toast, any other failure code shows nothing, and a
 * null result shows MyConstants.NET_ERROR.
 */
package com.obnerel.reader.util;

import android.app.Activity;

import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.bean.RLoginInfoNew;
import com.obnerel.reader.bean.RNewResult;

class ShareScoreRunnable implements Runnable{

	final Thread outer;
	private final Activity act;
	private final RNewResult rNewResult;
	private final int score;

	ShareScoreRunnable(Thread outerThread, RNewResult rnewresult, Activity activity, int shareScore)
	{
		 outer = outerThread;
		 rNewResult = rnewresult;
		 act = activity;
		 score = shareScore;
	}

	public void run()
	{
		ScoreUtil.bSending = false;
		if (rNewResult != null)
		{
			if (rNewResult.resultStatus)
			{
				UIUtil.showToast(act, "\u5206\u4EAB\u6210\u529F\uFF0C\u79EF\u5206+" + score);
				RLoginInfoNew.LoginInfoNew loginInfoNew = LoginInfoUtilNew.getUserInfo(act);
				if (loginInfoNew != null)
				{
					// For example, a saved score of 30 and a share score of 5 saves 35. Nothing is
					// saved when no user info is stored.
					loginInfoNew.score = score + loginInfoNew.score;
					LoginInfoUtilNew.saveUserInfo(act, loginInfoNew);
				}
			} else
			if ("1002".equalsIgnoreCase(rNewResult.errorCode))
				UIUtil.showToast(act, "\u4ECA\u65E5\u5DF2\u5206\u4EAB\uFF0C\u79EF\u5206\u5DF2\u52A0");
			else
			if ("1001".equalsIgnoreCase(rNewResult.errorCode))
				UIUtil.showToast(act, "\u9519\u8BEF\uFF0C\u8BF7\u7A0D\u5019\u518D\u8BD5\uFF01");
		}
		else
		{
			UIUtil.showToast(act, MyConstants.NET_ERROR);
		}
	}
}
