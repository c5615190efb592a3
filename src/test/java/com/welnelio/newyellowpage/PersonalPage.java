/*
 * Drives the app in a Robolectric test from a fresh boot to the personal page of the yellow-pages
 * screen, and offers taps, typing, text reading and dialog waits that the settings tests build on.
 * dialer() is the root of every path. open() calls it before switching tabs, so each open() starts
 * over with Phone.boot() and gets any start-up update offer dismissed first.
 */
package com.welnelio.newyellowpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import host.Phone;

/** Test helper: the app from its start to the personal page, taps, typing and waits. */
final class PersonalPage {

	/** Starts the app; the dialer's update dialog ("有新版本"), if it comes, is put off. */
	static Activity dialer() {
		Phone.boot();
		Activity dialer = AppRun.dialer();
		// The dialer may offer an update at start. Waiting up to 5000 ms and pressing the negative
		// button clears it, so later taps reach the dialer rather than the dialog. A null result
		// means no offer came, and nothing is pressed.
		AlertDialog update = shownAlert(5000);
		if (update != null) {
			update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		}
		return dialer;
	}

	/** The dialer's yellow-pages tab, then page 0 of its pager: the personal page. */
	static Activity open() {
		Activity page = AppRun.yellowPages(dialer());
		((ViewPager) page.findViewById(R.id.page_content_vp)).setCurrentItem(0);
		Phone.idle();
		return page;
	}

	/** Taps a view of the screen and opens the activity the tap started. */
	static Activity tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return Phone.next(5000);
	}

	/** Taps a view of the screen; the class name of the activity the tap asked for. */
	static String opens(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return Phone.nextIntent(5000).getComponent().getClassName();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static List<String> texts(Activity screen) {
		return Phone.texts(screen.getWindow().getDecorView());
	}

	/** Waits for a shown alert dialog other than a progress dialog; null if none comes. */
	static AlertDialog shownAlert(long ms) {
		// The wait's result is ignored and the same condition is tested again below, so a timeout
		// yields null instead of failing. Progress dialogs are excluded because the update check
		// shows one while it waits.
		AppRun.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
		}, ms);
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
				? (AlertDialog) d : null;
	}

	private PersonalPage() {
	}
}
