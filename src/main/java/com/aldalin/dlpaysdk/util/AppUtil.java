/*
 * Holds the SDK's log tag, a WeChat install check and two form posts to the server. PayResult asks
 * for an order's state and returns the reply text, and sendData reports the running payment's
 * order, times and outcome. Both go through post, which sends a UTF-8 form body and returns the
 * trimmed answer.
 */
package com.aldalin.dlpaysdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.aldalin.dlpaysdk.activity.DLPayManager;
import com.aldalin.dlpaysdk.activity.DLwebViewActivity;
import com.aldalin.dlpaysdk.net.UrlConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AppUtil {
	private static final String	TAG					= "DLPaySDK";

	/** PayResult's answer when the server can't be reached: no state, so a failure. */
	private static final String	PAY_RESULT_ERROR	= "-1";

	public static void LOG_DEBUG(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * Whether WeChat is installed.
	 */
	public static boolean isWeixinAvilible(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent. Flags 0 ask
			// for no extra package details.
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Asks the server for the order's state. Blocks: call it off the UI thread.
	 */
	public static String PayResult(String url, String orderNo) {
		try {
			return post(url, "orderNo=" + encode(orderNo));
		} catch (IOException e) {
			LOG_DEBUG("PayResult " + e);
			// Timeouts, unreachable hosts and HTTP error statuses all arrive here as an
			// IOException.
			return PAY_RESULT_ERROR;
		}
	}

	/**
	 * Posts the finished payment's statistics to the server, off the calling thread.
	 */
	public static void sendData() {
		// The body is built before the thread starts, so it holds the values as they stand when
		// sendData is called.
		final String body = "mchntOrderNo=" + encode(DLPayManager.getMchntOrderNo())
				+ "&payType=" + encode(DLPayManager.payType)
				+ "&payResult=" + encode(DLPayManager.payResult)
				+ "&payStartTime=" + encode(DLPayManager.getPayStartTime())
				+ "&payTypeCertainTime=" + encode(DLPayManager.payTypeCertainTime)
				+ "&payShowTime=" + encode(DLwebViewActivity.getPayShowTime())
				+ "&payResultCallbackTime=" + encode(DLwebViewActivity.payResultCallbackTime);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					post(UrlConstant.STATISTICS_URL, body);
				} catch (IOException e) {
					// A failed report is only logged. The caller is not told and nothing retries
					// it.
					LOG_DEBUG("sendData " + e);
				}
			}
		}).start();
	}

	private static String encode(String value) {
		try {
			// String.valueOf turns a null value into the text null, because URLEncoder.encode does
			// not accept null.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (IOException e) {
			// Every Java platform supports UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	private static String post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The connect and each read give up after 10 seconds with an IOException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try {
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				for (int n; (n = in.read(buf)) > 0;) {
					answer.write(buf, 0, n);
				}
				// The answer is trimmed so that a trailing newline does not spoil exact
				// comparisons of the state string.
				return answer.toString("UTF-8").trim();
			}
		} finally {
			// This sits in finally so the connection is released even when the write or the read
			// throws.
			conn.disconnect();
		}
	}
}
