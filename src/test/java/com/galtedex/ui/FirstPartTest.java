/*
 * Drives the FirstPart screen under Robolectric: its eight menu buttons, clicks made before the
 * portal data arrive, and the update flow from offer dialog through download to the installer.
 * Each test gives the installed package one fixed signature and the server an update file of 5000
 * zero bytes. downloadHolds must run before the download starts, since it hooks the log to catch
 * the new file once its size is logged; tearDown removes that hook.
 */
package com.galtedex.ui;

import static com.galtedex.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class FirstPartTest {
	/**
	 * Given to the installed package in setUp; an archive reporting the same signature leads to
	 * the installer, any other to deletion.
	 */
	private static final Signature SIGNATURE = new Signature("30820101");
	private PortalServer portal;
	private FirstPart firstPart;
	private File downloaded;

	@Before
	public void setUp() throws Exception {
		// 1 lets menu clicks act at once; the test that sets 0 shows clicks waiting behind the
		// loading view.
		Value.load_statc = 1;
		portal = new PortalServer().asProxy();
		portal.updateFile = File.createTempFile("update", ".apk");
		Files.write(portal.updateFile.toPath(), new byte[5000]);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.galtedex.ui").signatures = new Signature[] { SIGNATURE };
	}

	@After
	public void tearDown() {
		// Drops the log hook set by downloadHolds so it cannot fire in a later test.
		ShadowLog.stream = null;
		portal.stop();
		portal.updateFile.delete();
	}

	private FirstPart start() throws Exception {
		firstPart = Robolectric.buildActivity(FirstPart.class).setup().get();
		return firstPart;
	}

	private Intent click(int id) {
		firstPart.findViewById(id).performClick();
		// Null when the click started nothing, which is how a click held back by loading shows up.
		return shadowOf(firstPart).getNextStartedActivity();
	}

	private String updateText() {
		return ((TextView) firstPart.findViewById(R.id.updata_text)).getText().toString();
	}

	/**
	 * Tells the package manager what the download holds, once its file exists in external storage,
	 * where the installer can read it.
	 */
	private void downloadHolds(final PackageInfo archive) {
		// Snapshot of the archives already present, so only a file created by this download
		// counts.
		final Set<File> before = new HashSet<File>(tempFiles());
		ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
			@Override
			public void println(String line) {
				// Robolectric writes each log line as priority letter, slash and tag, so this
				// catches the first info line tagged downLoadFileSize; the null check stops later
				// lines from searching again.
				if (downloaded == null && line.startsWith("I/downLoadFileSize")) {
					for (File file : tempFiles()) {
						if (!before.contains(file)) {
							downloaded = file;
							// Registers archive info for this exact path, so a lookup of the
							// downloaded file reports the given package name and signature.
							shadowOf(firstPart.getPackageManager())
									.setPackageArchiveInfo(file.getAbsolutePath(), archive);
						}
					}
				}
			}
		};
	}

	private static List<File> tempFiles() {
		return Arrays.asList(Environment.getExternalStorageDirectory()
				.listFiles((dir, name) -> name.startsWith("zigong") && name.endsWith(".apk")));
	}

	private static PackageInfo archive(Signature signature) {
		PackageInfo archive = new PackageInfo();
		archive.packageName = "com.galtedex.ui";
		archive.signatures = new Signature[] { signature };
		return archive;
	}

	private AlertDialog offeredUpdate() throws Exception {
		// Waits until any dialog has been shown; the update offer is the only dialog these tests
		// expect.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void menuButtonsOpenTheirSections() throws Exception {
		start();
		Class<?>[] screens = { Newslist.class, Loadurl.class, Newslist.class, Newslist.class, Loadurl.class,
				Newslist.class, null, Loadurl.class };
		int[] buttons = { R.id.logout1, R.id.logout2, R.id.logout3, R.id.logout4, R.id.logout5, R.id.logout6,
				R.id.logout7, R.id.logout8 };
		// Index 6 has no screen: that button opens a VIEW intent on a fixed profile URL, while the
		// others start a screen, e.g. logout5 starts Loadurl with page 4.
		for (int page = 0; page < 8; page++) {
			Intent intent = click(buttons[page]);
			assertEquals(page, intent.getIntExtra("page", -1));
			if (screens[page] == null) {
				assertEquals(Intent.ACTION_VIEW, intent.getAction());
				assertEquals(Uri.parse("http://weibo.cn/u/1000000000?vt=4"), intent.getData());
			} else {
				assertEquals(screens[page].getName(), intent.getComponent().getClassName());
			}
		}
	}

	@Test
	public void aClickBeforeTheDataArrivedOpensTheLastClickedSectionOnceLoaded() throws Exception {
		Value.load_statc = 0;
		start();
		View loading = firstPart.findViewById(R.id.load_api_lout2);
		assertNull(click(R.id.logout3));
		assertEquals(View.VISIBLE, loading.getVisibility());
		// This second click replaces the first: once load_statc turns 1 and loading hides, only
		// Loadurl with page 4 starts, not Newslist with page 2.
		assertNull(click(R.id.logout5));
		Value.load_statc = 1;
		waitFor(() -> loading.getVisibility() == View.GONE);
		Intent intent = shadowOf(firstPart).getNextStartedActivity();
		assertEquals(Loadurl.class.getName(), intent.getComponent().getClassName());
		assertEquals(4, intent.getIntExtra("page", -1));
	}

	@Test
	public void aNewerVersionDownloadsAndGoesToTheInstaller() throws Exception {
		start();
		downloadHolds(archive(SIGNATURE));
		// The positive button accepts the offer and starts the download that downloadHolds watches
		// for.
		offeredUpdate().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(firstPart).peekNextStartedActivity() != null);
		assertTrue(updateText().endsWith("已下载100%"));
		assertEquals(View.GONE, firstPart.findViewById(R.id.updata_lout1).getVisibility());
		Intent installer = shadowOf(firstPart).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(Uri.fromFile(downloaded), installer.getData());
		// Matches the 5000 bytes written in setUp; the file is deleted by hand because tearDown
		// only removes the server's copy.
		assertEquals(5000, downloaded.length());
		downloaded.delete();
	}

	@Test
	public void noDialogForTheSameVersionOrAMissingKey() throws Exception {
		// "5" and an empty banben cover the same version and a missing key; half a second plus a
		// drained looper gives any dialog time to appear.
		for (String banben : new String[] { "5", "" }) {
			portal.banben = banben;
			start();
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void aLostConnectionOffersARetryThatDownloadsAgain() throws Exception {
		start();
		AlertDialog dialog = offeredUpdate();
		// Stopping the server after the offer but before the click makes the download itself fail.
		portal.stop();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		View retry = firstPart.findViewById(R.id.updata_retry);
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals("网络已经断开……", updateText());
		File update = portal.updateFile;
		portal = new PortalServer().asProxy();
		portal.updateFile = update;
		downloadHolds(archive(SIGNATURE));
		retry.performClick();
		waitFor(() -> shadowOf(firstPart).peekNextStartedActivity() != null);
		assertEquals(View.GONE, retry.getVisibility());
		assertTrue(updateText().endsWith("已下载100%"));
		downloaded.delete();
	}

	@Test
	public void anArchiveSignedOtherwiseIsDeletedAndNotInstalled() throws Exception {
		start();
		downloadHolds(archive(new Signature("30820102")));
		offeredUpdate().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until the download was seen and its file is gone again.
		waitFor(() -> downloaded != null && !downloaded.exists());
		assertFalse(downloaded.exists());
		assertNull(shadowOf(firstPart).getNextStartedActivity());
	}
}
