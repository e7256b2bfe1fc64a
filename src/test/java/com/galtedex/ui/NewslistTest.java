/*
 * Tests the Newslist paging screen: a section opened by page number shows a current/total label
 * and three web views holding neighbouring pages, swipes move between them with a toast at either
 * end, and links, bridge calls, downloads and back behave as on the other screens. setUp sets
 * load_statc to 1 and three pages for section 3, so most tests need no portal answer.
 */
package com.galtedex.ui;

import static com.galtedex.ui.Screens.assertBackHome;
import static com.galtedex.ui.Screens.assertProgress;
import static com.galtedex.ui.Screens.bridge;
import static com.galtedex.ui.Screens.download;
import static com.galtedex.ui.Screens.link;
import static com.galtedex.ui.Screens.loaded;
import static com.galtedex.ui.Screens.openAskingOffTheMainThread;
import static com.galtedex.ui.Screens.pressBack;
import static com.galtedex.ui.Screens.swipe;
import static com.galtedex.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class NewslistTest {
	private static final String BMFU = Value.baseurl + "/sivice-m.php";
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		Value.load_statc = 1;
		Value.bmfucouuntpage = 3;
		portal = new PortalServer().asProxy();
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	private static Newslist open(int page) {
		return Robolectric.buildActivity(Newslist.class, new Intent().putExtra("page", page)).setup().get();
	}

	private static String label(Newslist list) {
		return ((TextView) list.findViewById(R.id.textView_n1)).getText().toString();
	}

	@Test
	public void swipesPageThroughTheSectionWithToastsAtTheEnds() {
		Newslist list = open(3);
		assertEquals("1/3", label(list));
		assertEquals(BMFU, loaded(list, R.id.webview_load1));
		// Page 1 is the bare URL and later pages add ?page=n, so the second view already holds
		// page 2.
		assertEquals(BMFU + "?page=2", loaded(list, R.id.webview_load2));
		swipe(list, true);
		assertEquals("2/3", label(list));
		assertEquals(BMFU + "?page=3", loaded(list, R.id.webview_load3));
		swipe(list, true);
		swipe(list, true);
		assertEquals("3/3", label(list));
		// The third forward swipe, past 3/3, changes nothing but shows the last-page toast.
		assertEquals("已到最后一页", ShadowToast.getTextOfLatestToast());
		swipe(list, false);
		assertEquals("2/3", label(list));
		// Going back reloads page 1 in the first view, now with an explicit ?page=1.
		assertEquals(BMFU + "?page=1", loaded(list, R.id.webview_load1));
		swipe(list, false);
		swipe(list, false);
		assertEquals("1/3", label(list));
		// The extra back swipe at 1/3 shows the second toast.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void pagesLinksBridgeDownloadsAndBackKey() throws Exception {
		Newslist list = open(3);
		assertProgress(list, R.id.webview_load2, R.id.textView2, R.id.lout2);

		Intent news = bridge(list, R.id.webview_load1, "shownews", 1038, 0);
		assertEquals(Newsview.class.getName(), news.getComponent().getClassName());
		assertEquals(1038, news.getIntExtra("myid", 0));
		// The list sends type 20 though the script passed 0.
		assertEquals(20, news.getIntExtra("type", 0));
		Intent section = bridge(list, R.id.webview_load1, "gotopage", 5);
		assertEquals(Newslist.class.getName(), section.getComponent().getClassName());
		assertEquals(5, section.getIntExtra("page", -1));
		Intent viewer = download(list, R.id.webview_load1, "http://www.traffic-portal.example/a.doc");
		assertEquals(Uri.parse("http://www.traffic-portal.example/a.doc"), viewer.getData());
		assertBackHome(list, R.id.webview_load1);

		list = open(3);
		Intent tabs = link(list, R.id.webview_load1, Value.baseurl + "/wap-m/home.php");
		assertEquals(MainActivity.class.getName(), tabs.getComponent().getClassName());
		assertTrue(list.isFinishing());
		list = open(3);
		pressBack(list);
		assertTrue(list.isFinishing());
	}

	@Test
	public void withoutTheSplashDataThePageCountComesFromThePortal() throws Exception {
		Value.load_statc = 0;
		// load_statc 0 makes the list ask the portal for its page count; the answer turns the
		// label into 1/3.
		Newslist list = openAskingOffTheMainThread(() -> open(0));
		waitFor(() -> label(list).equals("1/3"));
		assertEquals("1/3", label(list));
		// Section 0 pages start from Value.baseurl itself, the second with ?page=2.
		assertEquals(Value.baseurl, loaded(list, R.id.webview_load1));
		assertEquals(Value.baseurl + "?page=2", loaded(list, R.id.webview_load2));
	}

	@Test
	public void aFailedAnswerPostsItsToast() throws Exception {
		Value.load_statc = 0;
		// With the portal stopped the count stays 0, giving label 1/0, one toast, and only the
		// first view loaded.
		portal.stop();
		Newslist list = open(5);
		waitFor(() -> label(list).equals("1/0"));
		assertEquals("1/0", label(list));
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(Value.baseurl + "/learnAnytime-m.php", loaded(list, R.id.webview_load1));
		assertNull(loaded(list, R.id.webview_load2));
	}
}
