/*
 * Drives the app's screens the way a user would, for the search, detail and collection tests.
 * yellowPages runs three steps in order: boot the phone, place it in 上海市, then open the yellow
 * pages from the dialer. The boot must come first because it resets the app's statics and
 * providers that everything later relies on. row and tapRow find a visible text anywhere in a view
 * tree, climb to the list or grid row holding it, and click that row through its AdapterView. tap
 * and drag instead feed raw MotionEvents. loaded and the wait in row let worker threads finish
 * before a test reads the screen.
 */
package com.welnelio.newyellowpage.search;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import com.welnelio.newyellowpage.AppRun;

import host.Phone;


/** Taps shared by the search, detail and collection tests. */
final class Taps {
	private Taps() {
	}

	/** Boots the phone at a position (latitude, longitude), starts the app, opens 黄页首页. */
	static FragmentActivity yellowPages(double lat, double lng) {
		phone();
		at(lat, lng);
		return AppRun.yellowPages(AppRun.dialer());
	}

	/** A freshly booted phone; its contacts and calls go in before anything asks for the app. */
	static void phone() {
		Phone.boot();
	}

	/** The phone's position (latitude, longitude) in 上海市, as its location service gives it. */
	static void at(double lat, double lng) {
		Phone.setLocation(lat, lng, "上海市", "上海市黄浦区", "021");
	}

	/** The view of pager page n of 黄页首页. */
	static View page(FragmentActivity pages, int n) {
		// FragmentPagerAdapter tags each page fragment it adds as android:switcher:<pager
		// id>:<item id>. So page n is found only after the pager has created it; before that,
		// findFragmentByTag gives null.
		return pages.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.page_content_vp + ":" + n).getView();
	}

	/** Taps the list or grid row that shows the text. */
	static void tapRow(View root, String text) {
		View v = row(root, text);
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		// Position and id come from the list itself, so the OnItemClickListener gets the same
		// values a real tap on the row would give.
		int position = list.getPositionForView(v);
		list.performItemClick(v, position, list.getItemIdAtPosition(position));
	}

	/** The list or grid row that shows the text. */
	static View row(View root, String text) {
		// Rows may fill in from worker threads, so the search repeats for up to 10 s. A text that
		// is still absent fails with every text on screen listed.
		AppRun.waitFor(() -> find(root, text) != null, 10000);
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError(text + " not in " + Phone.texts(root));
		}
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The shown view whose text is the given text. */
	static View find(View view, String text) {
		// Searches depth-first in child order and the first exact match wins. A hidden or gone
		// view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A slow finger drag upwards over most of the view, lifted at rest. */
	static void drag(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		// Example for a 1000 px tall view: down at y 900, ten moves one second apart to 820, 740 …
		// 100, and up at 100. The slow pace means the lift comes with almost no speed.
		float y = v.getHeight() * 0.9f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x,
					y - i * v.getHeight() * 0.08f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, x,
				y - v.getHeight() * 0.8f, 0));
		Phone.settle(300);
	}

	/** A finger tap on the middle of the view, given to its parent as a phone would. */
	static void tap(View v) {
		View parent = (View) v.getParent();
		long t = SystemClock.uptimeMillis();
		// getLeft and getTop are relative to the parent, so the point is in the parent's
		// coordinates, which is what the parent's dispatchTouchEvent expects.
		float x = v.getLeft() + v.getWidth() / 2f;
		float y = v.getTop() + v.getHeight() / 2f;
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Lets the app run until its "数据加载中..." dialog has gone. */
	static void loaded() {
		// Any dialog counts. The wait ends once none has been shown or the latest one is no longer
		// showing.
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() == null
				|| !ShadowDialog.getLatestDialog().isShowing(), 10000);
		Phone.settle(100);
	}
}
