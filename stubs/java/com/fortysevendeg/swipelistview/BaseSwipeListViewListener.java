package com.fortysevendeg.swipelistview;

/**
 * Stand-in for SwipeListView's BaseSwipeListViewListener (not served by any registry): the
 * callbacks a SwipeListView makes; subclasses override what they need.
 */
public class BaseSwipeListViewListener {

	/**
	 * Called just before the row at position slides open.
	 * 
	 * @param action always 0 here (the row reveals its back view)
	 * @param right true when the row was swiped to the right
	 */
	public void onStartOpen(int position, int action, boolean right) {
	}
}
