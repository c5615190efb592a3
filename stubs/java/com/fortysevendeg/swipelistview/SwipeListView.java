package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Stand-in for SwipeListView (not served by any registry): a ListView whose rows have a front
 * view (id swipe_front) over a back view (id delete_recrds). Swiping a row to the left slides its
 * front view aside by the back view's width (a third of the row when the back view has no width)
 * and reveals the back view; swiping it to the right closes it again. One row is open at a time.
 * The back view of a closed row is kept invisible. Vertical scrolls and taps are left to the
 * ListView.
 */
public class SwipeListView extends ListView {
	private final int touchSlop;
	private final int frontId;
	private final int backId;
	private BaseSwipeListViewListener listener;
	/** Adapter position of the open row, or INVALID_POSITION. */
	private int openPosition = INVALID_POSITION;
	private float downX;
	private float downY;
	/** Row under the finger, or INVALID_POSITION once the gesture cannot be a swipe. */
	private int downPosition = INVALID_POSITION;
	private boolean swiping;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The row ids come from fixed resource names; the SwipeListView library reads them from
		// its swipeFrontView and swipeBackView XML attributes, which this stub ignores.
		frontId = context.getResources().getIdentifier("swipe_front", "id",
				context.getPackageName());
		backId = context.getResources().getIdentifier("delete_recrds", "id",
				context.getPackageName());
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	public void closeOpenedItems() {
		openPosition = INVALID_POSITION;
		applyOffsets();
	}

	/**
	 * The row closes at once with no animation, unlike the library, which slides it shut.
	 */
	public void closeAnimate(int position) {
		if (position == openPosition) {
			closeOpenedItems();
		}
	}

	/** Closes the row; the adapter removes the item itself. */
	public void dismiss(int position) {
		// The library slides the row out and reports it to the listener's onDismiss; here the row
		// is only closed.
		closeAnimate(position);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// Rows are recycled: each bound row gets the offset of the position it now shows.
		applyOffsets();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (!swiping && !(action == MotionEvent.ACTION_MOVE && startsSwipe(ev))) {
			return super.onTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_UP) {
			finishSwipe(ev.getX() - downX);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			swiping = false;
		}
		return true;
	}

	/** True once the finger has moved sideways past the touch slop before moving vertically. */
	private boolean startsSwipe(MotionEvent ev) {
		if (swiping || downPosition == INVALID_POSITION) {
			return swiping;
		}
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		if (dy > touchSlop && dy >= dx) {
			downPosition = INVALID_POSITION;
		} else if (dx > touchSlop && dx > dy) {
			swiping = true;
			// The list must not go on to treat the gesture as a tap or a scroll.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return swiping;
	}

	private void finishSwipe(float dx) {
		if (dx < 0) {
			if (listener != null) {
				listener.onStartOpen(downPosition, 0, false);
			}
			openPosition = downPosition;
			applyOffsets();
		} else {
			closeAnimate(downPosition);
		}
	}

	private void applyOffsets() {
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			View front = row.findViewById(frontId);
			if (front == null) {
				continue;
			}
			boolean open = first + i == openPosition;
			View back = row.findViewById(backId);
			float offset = 0;
			if (open) {
				offset = back != null && back.getWidth() > 0 ? back.getWidth() : row.getWidth() / 3;
			}
			front.setTranslationX(-offset);
			if (back != null) {
				// A closed row's back view is hidden so that taps on the row cannot reach it.
				back.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}
}
