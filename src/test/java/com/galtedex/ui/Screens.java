/*
 * Imitates, for the screen tests, what the host and the portal's pages do to a screen: flings,
 * calls on the page's JavaScript bridge, followed links, downloads, progress reports and key
 * presses. Each helper reaches the screen's WebView through its Robolectric shadow and calls the
 * client, listener or bridge the screen registered on it. Where a helper can start another screen,
 * it idles the main looper or calls straight through, then returns the activity's next started
 * intent, which is null when none was started. waitFor and openAskingOffTheMainThread are for
 * screens whose data comes from a background request.
 */
package com.galtedex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** What the host and the portal's pages do to a screen: swipes, bridge calls, keys. */
class Screens {
	static WebView webView(Activity screen, int id) {
		return (WebView) screen.findViewById(id);
	}

	static String loaded(Activity screen, int id) {
		// Gives null when the WebView has loaded nothing yet, which the tests use to check that a
		// page was left empty.
		return shadowOf(webView(screen, id)).getLastLoadedUrl();
	}

	/** A swipe to the next page (forward) or the previous one. */
	static void swipe(GestureDetector.OnGestureListener screen, boolean forward) {
		// Only x changes. Forward runs from 400 to 100, so the velocity passed is to - from =
		// -300, a leftward fling; backward runs from 100 to 400, giving +300.
		float from = forward ? 400 : 100;
		float to = forward ? 100 : 400;
		// onFling is called directly, so no GestureDetector thresholds apply, and the screen only
		// sees the two events and the velocity.
		screen.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 200, 0),
				MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, to, 200, 0), to - from, 0);
	}

	/**
	 * A page's call of window.android.method(args) on the bridge, then the screen's next intent. As on
	 * the platforms that the app runs on and targets (API 17 and up), a page reaches only the methods
	 * marked {@code @JavascriptInterface}.
	 */
	static Intent bridge(Activity screen, int webView, String method, Object... args) throws Exception {
		// Below API 17 every public method on the bridge object would be reachable from a page, so
		// the annotation filter below would not match what the host does.
		assertTrue(screen.getApplicationInfo().minSdkVersion >= 17 && screen.getApplicationInfo().targetSdkVersion >= 17);
		Object bridge = shadowOf(webView(screen, webView)).getJavascriptInterface("android");
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			// Every declared method with this name and the annotation is invoked with the same
			// arguments. An overload whose parameters don't match the arguments makes invoke
			// throw.
			if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
				m.setAccessible(true);
				m.invoke(bridge, args);
			}
		}
		// Runs whatever the bridge method posted to the main thread, so that an activity it starts
		// shows up below.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The page's backhome() returns to the home menu, clearing the screens above it. */
	static void assertBackHome(Activity screen, int webView) throws Exception {
		Intent home = bridge(screen, webView, "backhome");
		assertEquals(FirstPart.class.getName(), home.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP is what makes the home menu clear the screens above it. The
		// helper also requires the current screen to finish itself.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(screen.isFinishing());
	}

	/** A link the user follows in the WebView, then the screen's next intent. */
	static Intent link(Activity screen, int webView, String url) {
		WebView view = webView(screen, webView);
		// The client's return value is ignored, so the helper checks only for a started activity
		// and not whether the WebView would have loaded the URL itself.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
		return shadowOf(screen).getNextStartedActivity();
	}

	static Intent download(Activity screen, int webView, String url) {
		// User agent, content disposition and MIME type are all empty and the content length is 0,
		// so the screen can act only on the URL.
		shadowOf(webView(screen, webView)).getDownloadListener().onDownloadStart(url, "", "", "", 0);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The page's load progress shows in its panel's text; the panel hides at 100%. */
	static void assertProgress(Activity screen, int webView, int text, int panel) {
		WebView view = webView(screen, webView);
		// 40% has to show in the text with the panel still visible, and 100% has to hide it with
		// GONE rather than INVISIBLE.
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
		assertEquals("正在努力的为你加载，已经完成40%", ((TextView) screen.findViewById(text)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(panel).getVisibility());
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
		assertEquals(View.GONE, screen.findViewById(panel).getVisibility());
	}

	/** Runs the main looper until done holds, for at most 10 s of real time. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Nothing fails on timeout. After 10 s the loop just stops, and the caller's next
		// assertion reports the missing state.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			// Sleeping in real time lets background threads progress between idles of the main
			// looper.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Opens a screen, checking that it asks the portal on no request of the main thread's. */
	static <T> T openAskingOffTheMainThread(Supplier<T> open) {
		final ProxySelector system = ProxySelector.getDefault();
		// select is called from whichever thread opens a connection, so the recording list has to
		// accept concurrent adds.
		final List<Thread> askers = new CopyOnWriteArrayList<Thread>();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				askers.add(Thread.currentThread());
				// Passing the call through to the system selector keeps the proxy settings made by
				// PortalServer.asProxy in effect.
				return system.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				system.connectFailed(uri, address, e);
			}
		});
		try {
			T screen = open.get();
			// Only connections that consult the default ProxySelector while open.get() runs are
			// recorded. Requests that start after it returns are not checked.
			assertFalse(askers.contains(Looper.getMainLooper().getThread()));
			return screen;
		} finally {
			// Restored in finally, so that a failed assertion does not leave the recording
			// selector in place for later tests.
			ProxySelector.setDefault(system);
		}
	}

	static void pressBack(Activity screen) {
		// A down and an up event are sent because dispatchKeyEvent delivers each separately, and
		// some handlers act only on one of the two.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
