/*
 * A SideBar that only swaps in its own letter set through the protected constructor; all drawing
 * and touch handling are inherited.
 */
package com.welnelio.newyellowpage.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 城市列表的字母索引条：与 SideBar 相同，只是没有 "#"（城市简拼都以字母开头）。
 */
public class CitySideBar extends SideBar {

	private static final String[] CITY_LETTERS = { "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z" };

	public CitySideBar(Context context, AttributeSet attrs) {
		// Index 0 is now "A", so a touch at the very top jumps to A.
		super(context, attrs, CITY_LETTERS);
	}
}
