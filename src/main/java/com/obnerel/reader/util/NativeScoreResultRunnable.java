/*
 * Runs on the UI thread after NativeScoreThread has uploaded the stored read count. It always
 * releases ScoreUtil.bSending. Only on a successful result does it reset "read_times" to 0 and
 * call the listener.
 */
package com.obnerel.reader.util;

import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.bean.RNewResult;

class NativeScoreResultRunnable implements Runnable
{

	final NativeScoreThread scoreThread;
	private final SPDataUtil spDataUtil;
    private final ScoreUtil.ScoreLisenter lisenter;
	private final RNewResult rNewResult;

	NativeScoreResultRunnable(NativeScoreThread nativescorethread, RNewResult rnewresult, SPDataUtil spdatautil,ScoreUtil.ScoreLisenter lisenter)
	{
		scoreThread = nativescorethread;
		rNewResult = rnewresult;
		spDataUtil = spdatautil;
        this.lisenter = lisenter;
	}

	public void run()
	{
		// The flag is cleared before the result is checked, so a null or failed upload still lets
		// a later call retry, and the unreset count is sent again.
		ScoreUtil.bSending = false;
		if (rNewResult != null && rNewResult.resultStatus)
		{
			spDataUtil.saveIntValue("read_times", 0);
            if( lisenter != null ){
                lisenter.onSuccess();
            }
		}
	}
}
