/*
 * Static helpers shared by the test classes. They start the app through host.Phone and wait on its
 * state by polling. They also tap views, read list rows after a forced layout, list the app's
 * windows shown over other apps, and reach the last dialog.
 */
package com.welnelio.newyellowpage;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.welnelio.newyellowpage.activity.DialListActivity;
import com.welnelio.newyellowpage.activity.PageActivity1;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.Phone;

/** Test helper: the app from its start up to the dialer, and the steps the tests repeat. */
public final class AppRun {

	private AppRun() {
	}

	/** Taps the app's icon (rows already put in), waits past the splash for the loaded dialer. */
	public static DialListActivity dialer() {
		Phone.launch();
		// The launcher passes through the splash screen, so up to 30 s is allowed for the dialer
		// to appear.
		final DialListActivity dialer = (DialListActivity) Phone.next(30000);
		// The dialer counts as loaded once LinearLayout1 is gone and the application holds its
		// contacts.
		until(() -> dialer.findViewById(R.id.LinearLayout1).getVisibility() == View.GONE
				&& MyApplication.getMyApplication().getContacts() != null);
		return dialer;
	}

	/** Lets the app run until ok holds (at most 20 s). */
	public static void until(BooleanSupplier ok) {
		assertTrue("timed out", waitFor(ok, 20000));
	}

	/** Lets the app run until ok holds or ms pass; whether it holds. */
	public static boolean waitFor(BooleanSupplier ok, long ms) {
		// The condition is always tested again after each settle before the deadline is checked. A
		// condition already true returns at once, without letting the app run.
		long end = System.currentTimeMillis() + ms;
		while (!ok.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Phone.settle(50);
		}
		return true;
	}

	/** Taps the 黄页首页 tab of a screen with the bottom tabs. */
	public static PageActivity1 yellowPages(Activity tabs) {
		tabs.findViewById(R.id.bottom_page).performClick();
		PageActivity1 pages = (PageActivity1) Phone.next(5000);
		// Gives the tab's screen time to finish loading before the test reads it.
		Phone.settle(500);
		return pages;
	}

	/**
	 * Unlike the tap in PersonalPage used by other tests, this returns the tapped view itself.
	 */
	public static View tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		Phone.idle();
		return view;
	}

	/** The texts of a list's rows on screen, after a layout pass. */
	public static List<String> rows(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		// A fixed 480×2000 size makes the ListView create row views; rows that would fall below
		// 2000 px are not included.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return Phone.texts(list);
	}

	/** The texts of the app's windows over other apps (type 2010: call card, panel, touch watcher). */
	public static List<String> overlays() {
		List<String> texts = new ArrayList<String>();
		for (View view : overlayViews()) {
			texts.addAll(Phone.texts(view));
		}
		return texts;
	}

	public static List<View> overlayViews() {
		WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.WINDOW_SERVICE);
		List<View> views = new ArrayList<View>();
		// Robolectric's window manager shadow lists every view the app has added as a window, in
		// order.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
			if (((WindowManager.LayoutParams) view.getLayoutParams()).type == 2010) {
				views.add(view);
			}
		}
		return views;
	}

	/** The dialog shown last, and a tap on one of its views. */
	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	public static void tapInDialog(int id) {
		dialog().findViewById(id).performClick();
		Phone.idle();
	}
}
