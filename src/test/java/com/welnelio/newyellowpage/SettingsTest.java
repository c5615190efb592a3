/*
 * Checks the settings screen, the about screen and the update check that both the dialer and the
 * about screen run against the stub update server, whose files sit under stubs/host/data. Tests
 * that need a failing server move one of those files into target, and always move it back in a
 * finally block so later tests see the server intact. offersUpdate patches the installed
 * versionName before each check. The checks read their result either from a shown alert or from
 * the latest toast.
 */
package com.welnelio.newyellowpage;

import static com.welnelio.newyellowpage.PersonalPage.opens;
import static com.welnelio.newyellowpage.PersonalPage.shownAlert;
import static com.welnelio.newyellowpage.PersonalPage.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ToggleButton;

import com.welnelio.newyellowpage.activity.AboutActivity;
import com.welnelio.newyellowpage.activity.ServiceClauseActivity;
import com.welnelio.newyellowpage.activity.SetupCallActivity;
import com.welnelio.newyellowpage.utils.SharedUtils;
import com.welnelio.newyellowpage.utils.UpdateManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Phone;

/** Settings and about, with the update check against the update server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsTest {

	/**
	 * Reads every text under the dialog's window, which lets a test check the offer's title, notes
	 * and buttons in one list.
	 */
	private static List<String> texts(AlertDialog dialog) {
		return Phone.texts(dialog.getWindow().getDecorView());
	}

	@Test
	public void dialerOffersTheNewerVersionOnStart() {
		Phone.boot();
		// Starting from the launcher rather than PersonalPage.dialer() leaves the start-up offer
		// showing for the test to inspect. The 30000 ms wait covers the splash before the dialer.
		Phone.launch();
		Phone.next(30000);
		AlertDialog update = shownAlert(5000);
		assertNotNull(update);
		assertTrue(texts(update).containsAll(List.of("有新版本", "1. 新增股票行情搜索", "更新")));
		update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
	}

	@Test
	public void setupKeepsLockScreenClearsCacheAndOpensItsRows() throws Exception {
		Activity page = PersonalPage.open();
		Activity setup = tap(page, R.id.layout_mypage_setup);
		ToggleButton lock = (ToggleButton) setup.findViewById(R.id.toggle_lockSreen);
		// The lock-screen toggle starts off on a fresh boot. One click turns it on, shows a toast
		// and stores isLockScreen as true.
		assertFalse(lock.isChecked());
		lock.performClick();
		assertEquals("打开锁屏", ShadowToast.getTextOfLatestToast());
		assertTrue(SharedUtils.getBoolean(setup, "isLockScreen", false));
		// A one-byte file inside a subfolder of the cache gives the clear-cache row something to
		// delete, and shows that clearing reaches files in subfolders.
		File cached = new File(setup.getCacheDir(), "images/logo.png");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[] { 1 });
		setup.findViewById(R.id.layout_setup_clearcache).performClick();
		// The toast that ends the clearing can come later, so the test waits up to 5000 ms for it
		// before checking that the file is gone.
		assertTrue(AppRun.waitFor(() -> "清除完成".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(cached.exists());
		assertEquals(SetupCallActivity.class.getName(), opens(setup, R.id.layout_setup_call));
		assertEquals(AboutActivity.class.getName(), opens(setup, R.id.layout_setup_about));
		// Opening setup again from the personal page shows that the stored setting is read back
		// into a new toggle, not only held by the old screen.
		setup = tap(page, R.id.layout_mypage_setup);
		assertTrue(((ToggleButton) setup.findViewById(R.id.toggle_lockSreen)).isChecked());
	}

	@Test
	public void aboutUpdatesToTheNewerVersionAndShowsVersionShareAndTerms() throws Exception {
		// Personal page, then setup, then about, each reached by a tap that starts the next
		// screen.
		Activity about = tap(tap(PersonalPage.open(), R.id.layout_mypage_setup), R.id.layout_setup_about);
		about.findViewById(R.id.layout_about_checkupdate).performClick();
		AlertDialog update = shownAlert(5000);
		assertTrue(texts(update).containsAll(List.of("有新版本", "2. 来电识别更准确")));
		// Accepting the offer downloads the package and starts an install intent with the package
		// MIME type. The file it points to must match the stub server's package byte for byte.
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = Phone.nextIntent(5000);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(new File("stubs/host/data/update/yp.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// This toast is waited for rather than read at once, since it may be shown after the
		// install intent.
		assertTrue(AppRun.waitFor(() -> "100".equals(ShadowToast.getTextOfLatestToast()), 5000));

		about.findViewById(R.id.layout_about_version).performClick();
		// shownAlert(0) does not wait, so the version dialog must already be showing. Its items
		// are the version name and the version code.
		assertArrayEquals(new CharSequence[] { "版本名称：2.0", "版本号：20" },
				shadowOf(shownAlert(0)).getItems());
		about.findViewById(R.id.layout_about_share).performClick();
		// Sharing goes through a chooser, and the download address is carried as the text of the
		// wrapped intent.
		Intent chooser = Phone.nextIntent(5000);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("http://app-download.example/yp_app/yp_android.apk",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(ServiceClauseActivity.class.getName(), opens(about, R.id.layout_about_items));
	}

	/** The server's update names a package it doesn't have: the app keeps running, nothing installs. */
	@Test
	public void failedUpdateDownloadInstallsNothing() throws Exception {
		File apk = new File("stubs/host/data/update/yp.apk");
		File aside = new File("target/yp.apk.aside");
		// Moving the package away makes the download fail. REPLACE_EXISTING lets a file left aside
		// by an earlier failed run be overwritten.
		Files.move(apk.toPath(), aside.toPath(), StandardCopyOption.REPLACE_EXISTING);
		try {
			Activity about = tap(tap(PersonalPage.open(), R.id.layout_mypage_setup), R.id.layout_setup_about);
			about.findViewById(R.id.layout_about_checkupdate).performClick();
			shownAlert(5000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// No install intent within 3000 ms shows that a failed download starts nothing. An
			// exception thrown on the way would fail the test instead.
			assertNull(Phone.nextIntent(3000));
		} finally {
			// The package is restored even when an assertion fails, so other tests still find it.
			Files.move(aside.toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** The About check with the app installed at a version: true when it offers the update. */
	private static boolean offersUpdate(Activity about, String installed) {
		// Overwrites the versionName the package manager reports for the app, so the next check
		// compares the server's version against it.
		shadowOf(about.getPackageManager())
				.getInternalMutablePackageInfo(about.getPackageName()).versionName = installed;
		// The count taken before the click lets the wait tell a new toast from an older one. The
		// wait ends on either a new toast or an offer.
		int toasts = ShadowToast.shownToastCount();
		about.findViewById(R.id.layout_about_checkupdate).performClick();
		AppRun.waitFor(() -> ShadowToast.shownToastCount() > toasts || shownAlert(0) != null, 5000);
		AlertDialog update = shownAlert(0);
		if (update == null) {
			// With no offer, the check must have said the app is already up to date; any other
			// toast fails the test here.
			assertEquals("当前已经是最新版本了", ShadowToast.getTextOfLatestToast());
			return false;
		}
		// Dismissed so that the next call's shownAlert(0) does not find this offer still showing.
		update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		return true;
	}

	/** The server's version (2.1) is offered only when it is above the installed one. */
	@Test
	public void versionComparedWithTheInstalledOne() {
		Phone.boot();
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// Against the server's 2.1, 1.9 and 2.0.9 are lower and get an offer, 2.1 is equal and
		// gets none, and 2.2 and 10.0 get none. A plain string comparison would rank "10.0" below
		// "2.1", so the 10.0 case needs a part-by-part comparison.
		assertTrue(offersUpdate(about, "1.9"));
		assertTrue(offersUpdate(about, "2.0.9"));
		assertFalse(offersUpdate(about, "2.1"));
		assertFalse(offersUpdate(about, "2.2"));
		assertFalse(offersUpdate(about, "10.0"));
	}

	/** An offer put off with Back is built again by the next check; no answer closes the wait. */
	@Test
	public void aboutCheckAfterBackAndWithoutAnAnswer() throws Exception {
		Phone.boot();
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.layout_about_checkupdate).performClick();
		AlertDialog putOff = shownAlert(5000);
		// Back cancels the offer without pressing a button. The next check must then build a new
		// dialog rather than reuse the cancelled one.
		putOff.onBackPressed();
		about.findViewById(R.id.layout_about_checkupdate).performClick();
		AlertDialog again = shownAlert(5000);
		assertNotSame(putOff, again);
		again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		File xml = new File("stubs/host/data/update.xml");
		File aside = new File("target/update.xml.aside");
		// With update.xml moved away, the server has no answer for the check.
		Files.move(xml.toPath(), aside.toPath(), StandardCopyOption.REPLACE_EXISTING);
		try {
			about.findViewById(R.id.layout_about_checkupdate).performClick();
			// Right after the click, the latest dialog is the progress dialog. It must close by
			// itself within 5000 ms even though no answer comes.
			Dialog waiting = ShadowDialog.getLatestDialog();
			assertTrue(waiting instanceof ProgressDialog);
			assertTrue(AppRun.waitFor(() -> !waiting.isShowing(), 5000));
		} finally {
			Files.move(aside.toPath(), xml.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Test
	public void updateXmlParsed() {
		Phone.boot();
		// Calls the parser directly on a bare activity, without the about screen, to check every
		// field it reads from the server's update.xml.
		UpdateManager.UpdateInfo info = new UpdateManager(Robolectric.buildActivity(Activity.class)
				.setup().get()).getInfoFromServer();
		assertEquals("2.1", info.getVersion());
		assertEquals("yp_2.1", info.getName());
		assertEquals("http://127.0.0.1:18114/update/yp.apk", info.getUrl());
		assertEquals(List.of("1. 新增股票行情搜索", "2. 来电识别更准确", "3. 修复若干已知问题"), info.getInfos());
	}
}
