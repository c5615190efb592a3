/*
 * Gives the yellow-page tests one route to the tab and one way to read pager pages, tap adapter
 * rows and collect visible text, each built on AppRun and Phone.
 */
package com.welnelio.newyellowpage.page;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.PageActivity1;
import com.welnelio.newyellowpage.fragment.FragmentFactory;

import java.util.List;

import com.welnelio.newyellowpage.AppRun;

import host.Phone;

/** Shared steps of the yellow-page tests. */
final class Pages {

	private Pages() {
	}

	/** A booted phone: starts the app and taps the yellow-pages tab on the dialer. */
	static PageActivity1 tab() {
		return AppRun.yellowPages(AppRun.dialer());
	}

	/** The view of pager page 0, 1 or 2. */
	static View pageView(PageActivity1 page, int position) {
		// The position is used as the FragmentFactory key. Other tests pass fragment key constants
		// here.
		return FragmentFactory.getFragmentByKey(position, page).getView();
	}

	/** Taps a row of a list or grid and opens the screen it starts. */
	static Activity tap(AdapterView<?> list, int position) {
		// Idle first so the rows are laid out. getChildAt counts only shown rows, so the child
		// index is the position minus the first visible one: position 5 with row 3 first visible
		// is child 2.
		Phone.idle();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		return Phone.next(3000);
	}

	static List<String> texts(Activity activity) {
		// Idling lets pending loads reach the views before their text is collected.
		Phone.idle();
		return Phone.texts(activity.getWindow().getDecorView());
	}
}
