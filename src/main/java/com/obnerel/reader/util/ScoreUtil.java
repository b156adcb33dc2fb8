package com.obnerel.reader.util;

import android.app.Activity;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.bean.RLoginInfoNew;
import com.obnerel.reader.bean.RNewResult;
import com.obnerel.reader.http.NetDataUtil;

public class ScoreUtil {
	private static final String	TAG		= ScoreUtil.class.getSimpleName();


	public interface ScoreLisenter{
		void onSuccess();
	}
	

	/**
	 * Set before a worker thread starts and cleared on the UI thread by the result runnables, or by
	 * NativeScoreThread when it finds no reads. While it is true, addScore and naticeNetScore start
	 * nothing.
	 */
	static volatile boolean	bSending	= false;


	/**
	 * The request runs off the UI thread. Its result, null on network failure, is handed to
	 * ShareScoreRunnable on the UI thread.
	 */
	public static void addScore(final Activity mContext, final int score) {
		MLog.d(TAG, "addScore()");
		if (!bSending) {
			bSending = true;
			new Thread() {
				@Override
				public void run() {
					RNewResult rNewResult = NetDataUtil.getNetResult(mContext, score, 4);
					mContext.runOnUiThread( new ShareScoreRunnable(this, rNewResult, mContext, score) );
				}
			}.start();
		}

	}


	/**
	 * 将本地累计的阅读次数提交到网络积分，成功后清零。
	 */
	public static void naticeNetScore(final Activity mContext, ScoreLisenter lisenter) {
		if (!bSending) {
			bSending = true;
			new NativeScoreThread(mContext, lisenter).start();
		}
	}
	/**
	 * 从本地用户积分中扣除本地累计的阅读次数，并清零该计数。
	 */
	public static void nativeLocalScore(final Activity mContext) {
		SPDataUtil spDataUtil = new SPDataUtil(mContext.getApplicationContext());
		// Reads "read_times_local", a separate counter from "read_times", which naticeNetScore
		// submits.
		int readedTime = spDataUtil.getIntValue("read_times_local",0);
		if( readedTime > 0 ){
			// The counter is zeroed before the deduction, so with no saved user the count is
			// dropped. For example, 5 reads and a score of 20 leave a score of 15.
			spDataUtil.saveIntValue("read_times_local", 0);
			
			RLoginInfoNew.LoginInfoNew loginInfoNew = LoginInfoUtilNew.getUserInfo(mContext);
			if (loginInfoNew != null) {
				loginInfoNew.score -= readedTime;
				LoginInfoUtilNew.saveUserInfo(mContext, loginInfoNew);
			}
		}
	}

}
