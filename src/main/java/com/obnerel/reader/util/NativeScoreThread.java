package com.obnerel.reader.util;

import android.app.Activity;

import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.bean.RNewResult;
import com.obnerel.reader.http.NetDataUtil;

class NativeScoreThread extends Thread
{

	private final Activity act;
    private final ScoreUtil.ScoreLisenter lisenter;

	NativeScoreThread(Activity activity,ScoreUtil.ScoreLisenter lisenter)
	{
		act = activity;
        this.lisenter = lisenter;
	}

	public void run()
	{
		super.run();
		SPDataUtil spDataUtil = new SPDataUtil(act.getApplicationContext());
		int readedTime = spDataUtil.getIntValue("read_times",0);
		// With no stored reads nothing is sent, the flag is cleared so that an empty count never
		// blocks later requests, and the listener is never called.
		if (readedTime > 0)
		{
			RNewResult rNewResult = NetDataUtil.nativeNetScore(act, readedTime);
			act.runOnUiThread(new NativeScoreResultRunnable(this, rNewResult, spDataUtil,lisenter));
		}
		else
		{
			ScoreUtil.bSending = false;
		}
	}
}
