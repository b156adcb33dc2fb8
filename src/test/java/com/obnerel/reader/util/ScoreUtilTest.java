/*
 * Exercises ScoreUtil's score paths against one StubServer shared by the class. Each test proxies
 * the JVM to it, builds an activity and saves a login with score 10. share runs addScore and
 * returns the latest toast, which is where its outcome shows. naticeNetScore submits the saved
 * read count and calls back on success, and the test waits out its NativeScoreThread.
 * nativeLocalScore subtracts local reads from the saved score.
 */
package com.obnerel.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.bean.RLoginInfoNew;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;
import testsupport.Wait;

/**
 * The scores: shares, submitted and local reads, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreUtilTest {
	/**
	 * Static, so the stub's scores and share days carry over between tests;
	 * readsAreSubmittedAndZeroed therefore reads the score first and compares the change.
	 */
	private static StubServer	server;
	private Activity			act;
	private SPDataUtil			sp;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StubServer(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		// Reapplied before each test because some tests point http.proxyPort at port 1, which
		// would otherwise leak into later tests.
		server.proxyThisJvm();
		act = Robolectric.buildActivity(Activity.class).setup().get();
		sp = new SPDataUtil(act);
		RLoginInfoNew.LoginInfoNew info = new RLoginInfoNew.LoginInfoNew();
		info.score = 10;
		LoginInfoUtilNew.saveUserInfo(act, info);
	}

	@Test
	public void shareAddsTheScoreOnceADay() {
		assertEquals("\u5206\u4EAB\u6210\u529F\uFF0C\u79EF\u5206+5", share());
		assertEquals(15, LoginInfoUtilNew.getUserInfo(act).score);

		// A second share on the same day gives a different toast and leaves the score at 15, the
		// 10 plus 5 added once.
		assertEquals("\u4ECA\u65E5\u5DF2\u5206\u4EAB\uFF0C\u79EF\u5206\u5DF2\u52A0", share());
		assertEquals(15, LoginInfoUtilNew.getUserInfo(act).score);
	}

	@Test
	public void shareFailuresOnlyToast() {
		// With an empty user id the share must not be credited (the stub rejects an empty userid),
		// so an error toast is expected.
		MyConstants.USERID = "";
		assertEquals("\u9519\u8BEF\uFF0C\u8BF7\u7A0D\u5019\u518D\u8BD5\uFF01", share());

		// Port 1 makes the proxy connection fail, giving the network-error toast; the score stays
		// at 10.
		System.setProperty("http.proxyPort", "1");
		assertEquals(MyConstants.NET_ERROR, share());
		assertEquals(10, LoginInfoUtilNew.getUserInfo(act).score);
	}

	@Test
	public void readsAreSubmittedAndZeroed() {
		AtomicBoolean called = new AtomicBoolean();
		int before = server.scoreOf(MyConstants.USERID);
		sp.saveIntValue("read_times", 3);
		ScoreUtil.naticeNetScore(act, () -> called.set(true));
		Wait.until(called::get);
		assertEquals(0, sp.getIntValue("read_times", -1));
		// The stub adds the posted score, so a drop of 3 shows the three reads were sent as a
		// negative score.
		assertEquals(before - 3, server.scoreOf(MyConstants.USERID));

		// with no answer the reads are kept for the next submit
		called.set(false);
		sp.saveIntValue("read_times", 3);
		System.setProperty("http.proxyPort", "1");
		ScoreUtil.naticeNetScore(act, () -> called.set(true));
		// On failure the callback never fires, so the test waits for the sending flag to clear and
		// the worker thread to end.
		Wait.until(() -> !ScoreUtil.bSending && !workerAlive());
		assertFalse(called.get());
		assertEquals(3, sp.getIntValue("read_times", -1));
	}

	@Test
	public void localReadsComeOffTheSavedScore() {
		sp.saveIntValue("read_times_local", 4);
		ScoreUtil.nativeLocalScore(act);
		// 10 saved minus 4 local reads gives 6, and the local counter is reset.
		assertEquals(6, LoginInfoUtilNew.getUserInfo(act).score);
		assertEquals(0, sp.getIntValue("read_times_local", -1));
	}

	private String share() {
		ShadowToast.reset();
		ScoreUtil.addScore(act, 5);
		Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static boolean workerAlive() {
		// Scans every live thread for a NativeScoreThread.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof NativeScoreThread) {
				return true;
			}
		}
		return false;
	}
}
