package com.obnerel.reader.http;

import android.app.Activity;

import com.obnerel.commonsurport.MLog;
import com.obnerel.reader.bean.RNewResult;
import com.obnerel.reader.util.MyConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Score requests to the app's own server. They block: call them off the UI thread.
 */
public class NetDataUtil {
	private static final String	TAG			= NetDataUtil.class.getSimpleName();

	/** The score type of reads, which the server takes off the user's score. */
	private static final int	TYPE_READ	= 1;

	/**
	 * Adds score of the given type to the user. Null when the server can't be reached.
	 */
	public static RNewResult getNetResult(Activity act, int score, int type) {
		try {
			String url = MyConstants.DEFAULT_URL_HOST + "/score.php?appid=" + URLEncoder.encode(MyConstants.APPID, "UTF-8")
					+ "&userid=" + URLEncoder.encode(MyConstants.USERID, "UTF-8") + "&score=" + score + "&type=" + type;
			JSONObject json = new JSONObject(get(url));
			RNewResult rNewResult = new RNewResult();
			rNewResult.resultStatus = json.optBoolean("resultStatus");
			rNewResult.errorCode = json.optString("errorCode");
			return rNewResult;
		} catch (IOException | JSONException e) {
			MLog.d(TAG, "getNetResult() " + e);
			return null;
		}
	}

	/**
	 * Submits the reads, which are deducted from the user's score on the server.
	 */
	public static RNewResult nativeNetScore(Activity act, int readTimes) {
		return getNetResult(act, -readTimes, TYPE_READ);
	}

	private static String get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
