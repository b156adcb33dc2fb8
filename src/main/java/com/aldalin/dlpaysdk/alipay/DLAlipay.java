package com.aldalin.dlpaysdk.alipay;

import android.app.Activity;

import com.aldalin.dlpaysdk.callback.DLPayResulthandler;
import com.aldalin.dlpaysdk.encryutil.StringUtil;
import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class DLAlipay {
	private final Activity				activity;
	private final DLPayResulthandler	handler;

	public DLAlipay(Activity activity, DLPayResulthandler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * Pays the signed order in Alipay's SDK, which blocks, so on a worker thread; its status goes
	 * to the handler as a StringUtil code.
	 */
	public void aliPay(final String payInfo) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
				String status = result.get("resultStatus");
				String code;
				if ("9000".equals(status)) {
					code = StringUtil.RESULT_PAY_SUCCESS;
				} else if ("8000".equals(status) || "6004".equals(status)) {
					// the order is being processed
					code = StringUtil.RESULT_PAY_ING;
				} else if ("6001".equals(status)) {
					code = StringUtil.RESULT_PAY_CANCLE;
				} else {
					code = StringUtil.RESULT_PAY_FAIL;
				}
				handler.sendResult(code, result.get("memo"));
			}
		}.start();
	}
}
