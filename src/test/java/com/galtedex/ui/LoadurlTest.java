/*
 * Runs the Loadurl web screen under Robolectric through the Screens helpers: which URL each page
 * number opens, how a tapped link is routed (loaded in place, loaded as an archive, handed to an
 * installed app or sent outside), history handling for home and back, and the script bridge. open
 * passes the page number as the only extra.
 */
package com.galtedex.ui;

import static com.galtedex.ui.Screens.assertBackHome;
import static com.galtedex.ui.Screens.assertProgress;
import static com.galtedex.ui.Screens.bridge;
import static com.galtedex.ui.Screens.link;
import static com.galtedex.ui.Screens.loaded;
import static com.galtedex.ui.Screens.pressBack;
import static com.galtedex.ui.Screens.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LoadurlTest {
	private static final String LUKUANG = Value.baseurl + "/wap-m/lukuangts.html";
	private static final String EXAM_APK = Value.baseurl + "/kaoshi2011-2.02.07.apk";
	/**
	 * QIANGUO and HOME sit on a host other than Value.baseurl, yet the tests show both handled
	 * inside the screen.
	 */
	private static final String QIANGUO = "http://www.traffic-guide.example/wap-m/qianguo.html";
	private static final String HOME = "http://www.traffic-guide.example/wap-m/home.html";

	private static Loadurl open(int page) {
		return Robolectric.buildActivity(Loadurl.class, new Intent().putExtra("page", page)).setup().get();
	}

	private static ShadowWebView shadowWebView(Loadurl page) {
		return shadowOf(webView(page, R.id.webview_load1));
	}

	@Test
	public void opensEachPageWithItsProgress() {
		int[] pages = { 1, 4, 6, 7 };
		String[] urls = { Value.baseurl + "/wap-m/jiaotzdts.php", Value.baseurl + "/wap-m/shiping.php",
				"http://weibo.cn/u/1000000001?vt=4", Value.baseurl + "/wap-m/touSuJuBao.php" };
		for (int i = 0; i < pages.length; i++) {
			// Page 1 loads jiaotzdts.php, 4 shiping.php, 6 a profile URL and 7 touSuJuBao.php.
			assertEquals(urls[i], loaded(open(pages[i]), R.id.webview_load1));
		}
		Loadurl page = open(4);
		assertProgress(page, R.id.webview_load1, R.id.textView1, R.id.lout1);
	}

	@Test
	public void siteLinksLoadInPlaceOrTheArchiveWhenTheAppIsMissingAndOthersOpenOutside() {
		Loadurl page = open(1);
		for (String url : new String[] { LUKUANG, EXAM_APK, Value.baseurl + "/wap-m/jam.php",
				"http://weibo.cn/u/1000000001?page=2" }) {
			// Null means no activity started; each of these loads in the same view, the two app
			// links included since their apps are not installed here.
			assertNull(link(page, R.id.webview_load1, url));
			assertEquals(url, loaded(page, R.id.webview_load1));
		}
		assertNull(link(page, R.id.webview_load1, QIANGUO));
		// QIANGUO with its app absent loads the ssspjt.apk archive instead of the page.
		assertEquals(Value.baseurl + "/ssspjt.apk", loaded(page, R.id.webview_load1));
		assertNull(link(page, R.id.webview_load1, "tel:12122"));
		// A tel: link starts nothing and leaves the archive as the loaded URL.
		assertEquals(Value.baseurl + "/ssspjt.apk", loaded(page, R.id.webview_load1));
		// An outside host starts an intent carrying that URL and leaves the view as it was.
		Intent outside = link(page, R.id.webview_load1, "http://www.elsewhere.example/a.html");
		assertEquals(Uri.parse("http://www.elsewhere.example/a.html"), outside.getData());
		assertEquals(Value.baseurl + "/ssspjt.apk", loaded(page, R.id.webview_load1));
	}

	@Test
	public void appLinksStartTheInstalledApps() {
		Loadurl page = open(1);
		String[][] apps = { { LUKUANG, "com.ztenv", "com.ztenv.ui.Login" },
				{ EXAM_APK, "cn.arthur.drivertestlite", "cn.arthur.drivertestlite.ActivitySplash" },
				{ QIANGUO, "com.wxcs", "com.wxcs.wxcs" } };
		for (String[] app : apps) {
			PackageInfo info = new PackageInfo();
			info.packageName = app[1];
			// Once a package is installed, its link starts that app's launcher activity instead of
			// loading anything, so the view stays on page 1's URL.
			shadowOf(page.getPackageManager()).installPackage(info);
			Intent started = link(page, R.id.webview_load1, app[0]);
			assertEquals(app[2], started.getComponent().getClassName());
			assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
		}
		assertEquals(Value.baseurl + "/wap-m/jiaotzdts.php", loaded(page, R.id.webview_load1));
	}

	@Test
	public void homeAndBackGoBackInHistoryWhenTheyCan() {
		Loadurl page = open(7);
		link(page, R.id.webview_load1, HOME);
		assertEquals(HOME, loaded(page, R.id.webview_load1));
		shadowWebView(page).pushEntryToHistory(Value.baseurl + "/wap-m/touSuJuBao.php");
		shadowWebView(page).pushEntryToHistory(HOME);
		shadowWebView(page).pushEntryToHistory(Value.baseurl + "/wap-m/form.php");
		// With HOME in the history, tapping HOME goes back rather than loading it again: one
		// goBack call.
		link(page, R.id.webview_load1, HOME);
		assertEquals(1, shadowWebView(page).getGoBackInvocations());
		pressBack(page);
		assertEquals(2, shadowWebView(page).getGoBackInvocations());
		assertFalse(page.isFinishing());
		// When the history can no longer go back, back finishes the screen.
		pressBack(page);
		assertTrue(page.isFinishing());
	}

	@Test
	public void bridgeOpensSectionsWeiboAndHome() throws Exception {
		Loadurl page = open(1);
		// gotopage 3 starts Newslist with page 3; goweibo opens the profile URL.
		Intent section = bridge(page, R.id.webview_load1, "gotopage", 3);
		assertEquals(Newslist.class.getName(), section.getComponent().getClassName());
		assertEquals(3, section.getIntExtra("page", -1));
		Intent weibo = bridge(page, R.id.webview_load1, "goweibo");
		assertEquals(Uri.parse("http://weibo.cn/u/1000000001?vt=4"), weibo.getData());
		assertBackHome(page, R.id.webview_load1);
	}
}
