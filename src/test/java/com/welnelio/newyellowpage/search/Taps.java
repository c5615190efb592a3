package com.welnelio.newyellowpage.search;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.fragment.FragmentFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

import host.Phone;

import static org.robolectric.Shadows.shadowOf;

/** Taps shared by the search, detail and collection tests. */
final class Taps {
	private Taps() {
	}

	/**
	 * Boots the phone in Shanghai at a position (latitude, longitude), starts the app and opens
	 * 黄页首页, which stores the position when it has located.
	 */
	static FragmentActivity yellowPages(double lat, double lng) {
		freshProcess();
		Phone.boot();
		Application app = RuntimeEnvironment.getApplication();
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc);
		Address city = new Address(Locale.CHINA);
		city.setLocality("上海市");
		shadowOf(new Geocoder(app)).setFromLocation(Collections.singletonList(city));
		Phone.launch();
		Activity dialer = Phone.next(30000);
		dialer.findViewById(R.id.bottom_page).performClick();
		FragmentActivity pages = (FragmentActivity) Phone.next(5000);
		Phone.settle(500);
		return pages;
	}

	/**
	 * Tests share one class loader, so the app's static state outlives a test; a phone starts
	 * each process afresh. FragmentFactory keeps the pager's fragments in a static map.
	 */
	static void freshProcess() {
		try {
			Field kept = FragmentFactory.class.getDeclaredField("mainFragments");
			kept.setAccessible(true);
			((SparseArray<?>) kept.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The view of pager page n of 黄页首页. */
	static View page(FragmentActivity pages, int n) {
		return pages.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.page_content_vp + ":" + n).getView();
	}

	/** Taps the list or grid row that shows the text. */
	static void tapRow(View root, String text) {
		View v = find(root, text);
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		int position = list.getPositionForView(v);
		list.performItemClick(v, position, list.getItemIdAtPosition(position));
	}

	/** The shown view whose text is the given text. */
	static View find(View view, String text) {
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
		float x = v.getLeft() + v.getWidth() / 2f;
		float y = v.getTop() + v.getHeight() / 2f;
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Lets the app run until its "数据加载中..." dialog has gone (at most 10 s). */
	static void loaded() {
		long end = System.currentTimeMillis() + 10000;
		while (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& System.currentTimeMillis() < end) {
			Phone.settle(50);
		}
		Phone.settle(100);
	}
}
