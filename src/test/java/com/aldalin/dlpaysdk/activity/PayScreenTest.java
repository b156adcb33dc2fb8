/*
 * Base class for payment screen tests, built around a stub server and a plain merchant activity.
 * Before each test a fresh stub server starts, this JVM's HTTP and HTTPS traffic is routed through
 * it, and a plain merchant activity is created. pay calls DLPayManager.pay with a callback that
 * records "code msg" lines, checks which screen the SDK launched, and builds that screen from the
 * launched intent. assertResult and statistics then pump the main looper through Wait.until until
 * the callback or a posted statistics record shows up.
 */
package com.aldalin.dlpaysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;
import testsupport.Wait;

/**
 * A merchant screen that starts payments through DLPayManager.pay, and the stub server that the
 * SDK reports to.
 */
public abstract class PayScreenTest {
	protected StubServer			server;
	/**
	 * Thread-safe list, so a callback delivered on any thread can add while the test thread polls
	 * it.
	 */
	protected final List<String>	results	= new CopyOnWriteArrayList<>();
	protected Activity				merchant;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, so each test gets its own server and its own
		// order and statistics state.
		server = new StubServer(0);
		// Must run before pay so the SDK's requests reach the stub instead of the real hosts.
		server.proxyThisJvm();
		merchant = Robolectric.setupActivity(Activity.class);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected <T extends Activity> ActivityController<T> pay(Class<T> screen, Bundle bundle) {
		// Cleared so that results.get(0) in assertResult is this payment's outcome only.
		results.clear();
		DLPayManager.pay(merchant, "M1001", bundle, (code, msg) -> results.add(code + " " + msg));
		// Pops the one intent the SDK started; the class check below proves which pay screen it
		// chose.
		Intent intent = shadowOf(merchant).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume, so the screen handles the intent before the test
		// touches it.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Waits for the merchant's callback and checks it and DLPayManager.payResult. */
	protected void assertResult(String code, String msg) {
		Wait.until(() -> !results.isEmpty());
		assertEquals(code + " " + msg, results.get(0));
		assertEquals(code, DLPayManager.payResult);
	}

	/** The statistics that the last outcome posted to the server. */
	protected Map<String, String> statistics() {
		Wait.until(() -> !server.statistics.isEmpty());
		return server.statistics.get(server.statistics.size() - 1);
	}

	protected static WebView webView(Activity screen) {
		// Expects the screen's content view to hold its WebView as the first child; any other
		// layout fails the cast.
		return (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	protected void installWeChat() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		// Registers the package that the WXAPIFactory stub sends its pay intent to, so package
		// lookups find it installed.
		shadowOf(merchant.getPackageManager()).installPackage(info);
	}
}
