/*
 * Holds one contact entry for display (id, number, name and drawable) as a mutable bean with plain
 * accessors and no checks.
 */
package com.welnelio.newyellowpage.model;

import android.graphics.drawable.Drawable;

public class ContactsShowModle {
	/**
	 * Starts at -1, so an id never set differs from a real id of 0; setShowId accepts any int,
	 * including -1 again.
	 */
	private int showId = -1;
	private String showNumber;
	private String showName;
	private Drawable showDrawable;

	public int getShowId() {
		return showId;
	}

	public void setShowId(int showId) {
		this.showId = showId;
	}

	public String getShowNumber() {
		return showNumber;
	}

	public void setShowNumber(String showNumber) {
		this.showNumber = showNumber;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public Drawable getShowDrawable() {
		return showDrawable;
	}

	public void setShowDrawable(Drawable showDrawable) {
		this.showDrawable = showDrawable;
	}

}
