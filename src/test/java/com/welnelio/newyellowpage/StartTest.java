/*
 * Checks the app's start. The splash hands over to the dialer and finishes, and the first start's
 * database copies mark in shared preferences only the databases that were really copied.
 */
package com.welnelio.newyellowpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.welnelio.newyellowpage.activity.DialListActivity;
import com.welnelio.newyellowpage.activity.MainActivity;
import com.welnelio.newyellowpage.utils.SharedUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

	@Test
	public void startOpensTheDialerAfterTheSplash() {
		Phone.boot();
		Activity splash = Phone.launch();
		assertTrue(splash instanceof MainActivity);
		Activity screen = Phone.next(30000);
		assertEquals(DialListActivity.class, screen.getClass());
		// Back from the dialer leaves the app rather than coming back to the loading screen.
		assertTrue(splash.isFinishing());
	}

	/** A database that could not be copied is not marked copied, so the next start copies it. */
	@Test
	public void databaseNotCopiedIsNotMarkedCopied() {
		Phone.boot();
		Context app = RuntimeEnvironment.getApplication();
		// A folder at the path where city.db would be written blocks that copy, while the class
		// database copies as usual.
		new File(app.getDatabasePath("city.db"), "in the way").mkdirs();
		Phone.launch();
		Phone.next(30000);
		// 0 means DB_CITY was never set, so the next start tries that copy again. DB_CLASS is set
		// to 10, which shows the other copy went ahead.
		assertEquals(0, SharedUtils.getInteger(app, "DB_CITY", 0));
		assertEquals(10, SharedUtils.getInteger(app, "DB_CLASS", 0));
	}
}
