package com.aldalin.dlpaysdk.callback;

import android.os.Handler;
import android.os.Message;

/**
 * Brings a channel SDK's result, a StringUtil.RESULT_PAY_* code and a message, to the thread that
 * created the handler.
 */
public abstract class DLPayResulthandler extends Handler {
	public void sendResult(String resultcode, String resultmsg) {
		obtainMessage(0, new String[] { resultcode, resultmsg }).sendToTarget();
	}

	@Override
	public void handleMessage(Message msg) {
		String[] result = (String[]) msg.obj;
		dlPayresult(result[0], result[1]);
	}

	protected abstract void dlPayresult(String resultcode, String resultmsg);
}
