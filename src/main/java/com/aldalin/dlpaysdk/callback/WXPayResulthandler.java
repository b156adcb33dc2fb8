package com.aldalin.dlpaysdk.callback;

import android.os.Handler;
import android.os.Message;

/**
 * Brings the WeChat channel's answer (msg.obj) to the thread that created the handler: a WeChat
 * link, a page to load, or the order's state.
 */
public abstract class WXPayResulthandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		WXPayresult(String.valueOf(msg.obj), msg.getData().getString("payChannelId"));
	}

	protected abstract void WXPayresult(String extra, String payChannelId);
}
