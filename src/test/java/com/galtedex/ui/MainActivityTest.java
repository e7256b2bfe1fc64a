/*
 * Checks the MainActivity tab screen: five web views, one per tab, in a ViewFlipper turned by
 * swipes; back handling per tab; links routed to an installed exam app, its archive, the same view
 * or outside; and the script bridge and download hook. setUp starts it with the very intent a
 * Newslist's home.php link produces.
 */
package com.galtedex.ui;

import static com.galtedex.ui.Screens.assertBackHome;
import static com.galtedex.ui.Screens.bridge;
import static com.galtedex.ui.Screens.download;
import static com.galtedex.ui.Screens.link;
import static com.galtedex.ui.Screens.loaded;
import static com.galtedex.ui.Screens.pressBack;
import static com.galtedex.ui.Screens.swipe;
import static com.galtedex.ui.Screens.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity tabs;

	@Before
	public void setUp() {
		// Opened as the app opens it: the home.php link of a section list, with no extras.
		Value.load_statc = 1;
		// With load_statc at 1 the list uses the counts in Value rather than asking the portal, as
		// NewslistTest shows.
		Value.jjdtcouuntpage = 1;
		Newslist list = Robolectric.buildActivity(Newslist.class, new Intent().putExtra("page", 0)).setup().get();
		Intent intent = link(list, R.id.webview_load1, Value.baseurl + "/wap-m/home.php");
		tabs = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private int shownTab() {
		return ((ViewFlipper) tabs.findViewById(R.id.ViewFlipper01)).getDisplayedChild();
	}

	@Test
	public void opensOnTheFirstOfFiveTabsAndSwipesFlipThem() {
		assertEquals(0, shownTab());
		String[] pages = { "/index-m.php", "/tongGao-m.php", "/sivice-m.php", "/learnAnytime-m.php",
				"/wap-m/touSuJuBao.php" };
		int[] views = { R.id.webview1, R.id.webview2, R.id.webview3, R.id.webview4, R.id.webview5 };
		for (int i = 0; i < 5; i++) {
			assertEquals(Value.baseurl + pages[i], loaded(tabs, views[i]));
		}
		// Two forward swipes from tab 0 reach tab 2 and one back swipe returns to 1.
		swipe(tabs, true);
		swipe(tabs, true);
		assertEquals(2, shownTab());
		swipe(tabs, false);
		assertEquals(1, shownTab());
	}

	@Test
	public void backGoesBackInTheShownTabElseLeaves() {
		swipe(tabs, true);
		// History goes into webview2 only, the tab shown after one swipe, so back must act on the
		// shown tab and leave webview1 alone.
		shadowOf(webView(tabs, R.id.webview2)).pushEntryToHistory(Value.baseurl + "/tongGao-m.php");
		shadowOf(webView(tabs, R.id.webview2)).pushEntryToHistory(Value.baseurl + "/news.php");
		pressBack(tabs);
		assertEquals(1, shadowOf(webView(tabs, R.id.webview2)).getGoBackInvocations());
		assertEquals(0, shadowOf(webView(tabs, R.id.webview1)).getGoBackInvocations());
		assertFalse(tabs.isFinishing());
		// The second press finds no history left to use and finishes the activity.
		pressBack(tabs);
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void theExamLinkStartsTheExamAppElseLoadsItsArchive() {
		String exam = Value.baseurl + "/kaoshi.php";
		// Without the exam app installed, the link starts nothing and the tab loads its archive;
		// once installed, the same link starts ActivitySplash.
		assertNull(link(tabs, R.id.webview4, exam));
		assertEquals(Value.baseurl + "/kaoshi2011-2.02.07.apk", loaded(tabs, R.id.webview4));
		PackageInfo app = new PackageInfo();
		app.packageName = "cn.arthur.drivertestlite";
		shadowOf(tabs.getPackageManager()).installPackage(app);
		Intent started = link(tabs, R.id.webview4, exam);
		assertEquals("cn.arthur.drivertestlite.ActivitySplash", started.getComponent().getClassName());
	}

	@Test
	public void siteLinksLoadInPlaceOthersOpenOutside() {
		assertNull(link(tabs, R.id.webview1, Value.baseurl + "/list.php?page=2"));
		assertEquals(Value.baseurl + "/list.php?page=2", loaded(tabs, R.id.webview1));
		assertEquals(Uri.parse("http://map.example/road"),
				link(tabs, R.id.webview1, "http://map.example/road").getData());
		// A tel: link neither starts anything nor changes the loaded page.
		assertNull(link(tabs, R.id.webview1, "tel:12122"));
		assertEquals(Value.baseurl + "/list.php?page=2", loaded(tabs, R.id.webview1));
		// checkActivities(true) makes a start fail when no activity resolves the intent; the
		// screen is then expected to start nothing and log the URL under tag hai.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertNull(link(tabs, R.id.webview1, "http://map.example/road"));
		assertEquals("no activity for url:http://map.example/road", ShadowLog.getLogsForTag("hai")
				.get(ShadowLog.getLogsForTag("hai").size() - 1).msg);
	}

	@Test
	public void bridgeAndDownloads() throws Exception {
		// shownews passes its two numbers through as the myid and type extras, here 1044 and 20.
		Intent news = bridge(tabs, R.id.webview3, "shownews", 1044, 20);
		assertEquals(Newsview.class.getName(), news.getComponent().getClassName());
		assertEquals(1044, news.getIntExtra("myid", 0));
		assertEquals(20, news.getIntExtra("type", 0));
		assertEquals(Uri.parse("http://www.traffic-portal.example/c.apk"),
				download(tabs, R.id.webview3, "http://www.traffic-portal.example/c.apk").getData());
		assertBackHome(tabs, R.id.webview3);
	}
}
