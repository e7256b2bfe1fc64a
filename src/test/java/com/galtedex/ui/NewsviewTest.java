/*
 * Drives the Newsview screen under Robolectric against the loopback PortalServer, which setUp
 * starts as the JVM's proxy and tearDown stops. Each test opens the screen with an id and a type,
 * then checks which URL each of the three WebViews last loaded and which toasts appear as
 * Screens.swipe flings through the list. With Value.load_statc at 1 the id list is taken from
 * Value.bmfulist. The last two tests set load_statc to 0 so that the list has to come from the
 * portal, arriving after the screen has opened.
 */
package com.galtedex.ui;

import static com.galtedex.ui.Screens.assertBackHome;
import static com.galtedex.ui.Screens.assertProgress;
import static com.galtedex.ui.Screens.download;
import static com.galtedex.ui.Screens.link;
import static com.galtedex.ui.Screens.loaded;
import static com.galtedex.ui.Screens.openAskingOffTheMainThread;
import static com.galtedex.ui.Screens.swipe;
import static com.galtedex.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class NewsviewTest {
	/**
	 * The news id is appended directly to this prefix, so id 1038 gives NEWS + "1038".
	 */
	private static final String NEWS = Value.baseurl + "/view_jiaojindongtai-m.php";
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		// Every test starts from a loaded list of three ids; the tests that need the portal's list
		// reset load_statc to 0 themselves.
		Value.load_statc = 1;
		Value.bmfulist = new int[] { 1044, 1038, 1021 };
		portal = new PortalServer().asProxy();
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	private static Newsview open(int id, int type) {
		return Robolectric.buildActivity(Newsview.class,
				new Intent().putExtra("myid", id).putExtra("type", type)).setup().get();
	}

	@Test
	public void showsTheNewsWithItsNeighboursAndSwipesThroughTheList() {
		// 1038 sits in the middle of the list, so the expected pages are load1 = 1038, load2 = the
		// next id (1021) and load3 = the previous one (1044).
		Newsview view = open(1038, 20);
		assertEquals(NEWS + "1038", loaded(view, R.id.webview_load1));
		assertEquals(NEWS + "1021", loaded(view, R.id.webview_load2));
		assertEquals(NEWS + "1044", loaded(view, R.id.webview_load3));
		swipe(view, true);
		// The first forward swipe moves to 1021, the last id; the second has nowhere to go and
		// shows the toast.
		swipe(view, true);
		assertEquals("已到最后一页", ShadowToast.getTextOfLatestToast());
		swipe(view, false);
		// Moving back to 1038 and then 1044 shows no new toast, so the count stays at 1.
		swipe(view, false);
		assertEquals(1, ShadowToast.shownToastCount());
		// From 1044, the first id, a swipe back shows a second toast whose text is empty.
		swipe(view, false);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void swipesPreloadTheNextNewsIntoTheFreePage() {
		Value.bmfulist = new int[] { 1044, 1038, 1021, 1012 };
		Newsview view = open(1044, 20);
		// 1044 is the first id, so there is no previous page to load into load3.
		assertNull(loaded(view, R.id.webview_load3));
		swipe(view, true);
		// The three pages rotate: after moving to 1038, the page that was free takes the id two
		// steps ahead (1021). The next swipe refills load1 with 1012, and swiping back refills it
		// with 1044.
		assertEquals(NEWS + "1021", loaded(view, R.id.webview_load3));
		swipe(view, true);
		assertEquals(NEWS + "1012", loaded(view, R.id.webview_load1));
		swipe(view, false);
		assertEquals(NEWS + "1044", loaded(view, R.id.webview_load1));
	}

	@Test
	public void linksBridgeProgressAndDownloads() throws Exception {
		Newsview view = open(1038, 20);
		assertProgress(view, R.id.webview_load1, R.id.textView1, R.id.lout1);
		Intent viewer = download(view, R.id.webview_load1, "http://www.traffic-portal.example/b.pdf");
		assertEquals(Uri.parse("http://www.traffic-portal.example/b.pdf"), viewer.getData());
		assertBackHome(view, R.id.webview_load2);
		view = open(1038, 20);
		Intent tabs = link(view, R.id.webview_load1, Value.baseurl + "/wap-m/home.php");
		assertEquals(MainActivity.class.getName(), tabs.getComponent().getClassName());
		assertTrue(view.isFinishing());
	}

	@Test
	public void withoutTheSplashDataTheListComesFromThePortalAndAnUnknownIdStartsAtTheFirst() throws Exception {
		Value.load_statc = 0;
		// Id 5 is not in the portal's list for type 53. The screen still shows it in load1, and
		// load2 takes the list's first id, which this test expects to be 1007.
		Newsview view = openAskingOffTheMainThread(() -> open(5, 53));
		assertEquals(NEWS + "5", loaded(view, R.id.webview_load1));
		// The list arrives from a background request, so the main looper is run until load2 has
		// loaded something.
		waitFor(() -> loaded(view, R.id.webview_load2) != null);
		assertEquals(NEWS + "1007", loaded(view, R.id.webview_load2));
		assertNull(loaded(view, R.id.webview_load3));
	}

	@Test
	public void anEmptyOrFailedListShowsTheNewsAlone() throws Exception {
		Value.load_statc = 0;
		Newsview view = open(1038, 99);
		// Real time lets the background request finish, and idling the main looper then runs
		// whatever that request posted back.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NEWS + "1038", loaded(view, R.id.webview_load1));
		assertNull(loaded(view, R.id.webview_load2));
		swipe(view, true);
		assertEquals("已到最后一页", ShadowToast.getTextOfLatestToast());
		// With the server stopped the request fails. waitFor counts on the toast from the earlier
		// swipe plus one more, shown for the failed screen.
		portal.stop();
		Newsview failed = open(1038, 20);
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(NEWS + "1038", loaded(failed, R.id.webview_load1));
		assertNull(loaded(failed, R.id.webview_load2));
	}
}
