/*
 * Robolectric tests for the call settings screen and for taking over the phone's dial pad. They
 * check the two toggles' defaults, their toasts, the preference keys they write, and that the
 * saved states return when the screen is reopened. They also check that a ringing call shows no
 * card when 来电秀 is off. For the take-over, a touch on the app's touch-watcher overlay opens the
 * dialer only while the phone's own dialer is in front, and the watcher can be removed and added
 * back.
 */
package com.welnelio.newyellowpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.welnelio.newyellowpage.activity.DialListActivity;
import com.welnelio.newyellowpage.activity.MainActivity;
import com.welnelio.newyellowpage.takeover.ListenerTaskView;
import com.welnelio.newyellowpage.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import host.Phone;

/** 来电设置, and taking over the phone's dial pad. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CallSettingsTest {

	@Test
	public void togglesAreKeptAndWithPhoneShowOffARingingCallShowsNoCard() {
		Activity setup = PersonalPage.tap(PersonalPage.open(), R.id.layout_mypage_setup);
		Activity calls = PersonalPage.tap(setup, R.id.layout_setup_call);
		ToggleButton dialPanel = (ToggleButton) calls.findViewById(R.id.toggle_dialpanel);
		ToggleButton phoneShow = (ToggleButton) calls.findViewById(R.id.toggle_phoneshow);
		// Defaults on a fresh install: the dial pad is not taken over, and 来电秀 is on.
		assertFalse(dialPanel.isChecked());
		assertTrue(phoneShow.isChecked());
		dialPanel.performClick();
		// Each toggle's toast names the state it was switched to.
		assertEquals("接管拨号盘", ShadowToast.getTextOfLatestToast());
		phoneShow.performClick();
		assertEquals("不开启来电秀", ShadowToast.getTextOfLatestToast());
		// The opposite default is passed, so each check only passes if the key was actually
		// written.
		assertTrue(SharedUtils.getBoolean(calls, "isTakeOverDialPanel", false));
		assertFalse(SharedUtils.getBoolean(calls, "isOpenPhoneShow", true));

		Phone.callState(TelephonyManager.CALL_STATE_RINGING, "4000001001");
		Phone.services();
		// With 来电秀 off, a ringing call adds no overlay, and the latest toast is still the one from
		// the toggle.
		assertEquals(List.of(), AppRun.overlays());
		assertEquals("不开启来电秀", ShadowToast.getTextOfLatestToast());
		calls = PersonalPage.tap(setup, R.id.layout_setup_call);
		// The reopened screen reads back the saved states.
		assertTrue(((ToggleButton) calls.findViewById(R.id.toggle_dialpanel)).isChecked());
		assertFalse(((ToggleButton) calls.findViewById(R.id.toggle_phoneshow)).isChecked());
	}

	/** The app's touch watcher (its first overlay) is touched outside, with the given task in front. */
	private static Intent touchWith(ComponentName front, View watcher) {
		// Changes the app in front before the touch, since that app decides whether anything
		// opens.
		Phone.openTask(front);
		// ACTION_OUTSIDE stands for a touch that landed outside the watcher window.
		watcher.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		// The main looper is advanced 250 ms so the watcher's follow-up work runs before the
		// intent is read; null means nothing was opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		return Phone.nextIntent(500);
	}

	@Test
	public void aTouchWhileThePhonesDialerIsInFrontOpensThisDialer() {
		Phone.boot();
		Activity dialer = AppRun.dialer();
		// Take-over is switched on through preferences, so no settings screen is needed.
		SharedUtils.setBoolean(dialer, "isTakeOverDialPanel", true);
		View watcher = AppRun.overlayViews().get(0);
		// With the app's own screen in front, a touch opens nothing.
		assertNull(touchWith(new ComponentName(dialer, MainActivity.class), watcher));
		Intent opened = touchWith(Phone.DIALER, watcher);
		assertEquals(DialListActivity.class.getName(), opened.getComponent().getClassName());
		// The flags must be exactly NEW_TASK, with no other flag set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
		// the touch watcher taken off (twice) and put back
		ListenerTaskView touches = ListenerTaskView.getInstance(dialer);
		touches.rmViewToWindow();
		// Removing the watcher a second time must not fail, and it leaves no overlay behind.
		touches.rmViewToWindow();
		assertTrue(AppRun.overlayViews().isEmpty());
		touches.addViewToWindow();
		// Adding it back gives exactly one overlay again.
		assertEquals(1, AppRun.overlayViews().size());
	}
}
