/*
 * Header stretching happens inside onTouchEvent. It records where a pull began in mStartY and
 * mPullBase and resizes the header through its layout params, and on release springBack animates
 * it back to mHeaderHeight. Nothing stretches until setHeader has been called, and every event
 * still reaches ScrollView afterwards.
 */
package com.welnelio.newyellowpage.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 可下拉的ScrollView：内容已在顶部时继续下拉，头部视图随手指拉高（手指移动距离的一半），松手后弹回原高度。
 * 其他情况与普通ScrollView相同（拉伸时事件仍交给ScrollView，它停在顶部不动）。
 */
public class PullScrollView extends ScrollView {

	private View mHeader;
	/** Height of the header before any pull; 0 until first measured. */
	private int mHeaderHeight;
	/** Header height when the current pull began. */
	private int mPullBase;
	/** Finger Y where the current pull began; -1 when not pulling. */
	private float mStartY = -1;
	private ValueAnimator mSpringBack;

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The stretching header replaces the edge glow at the top.
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	/**
	 * The view that stretches; it must be inside this view's content.
	 */
	public void setHeader(View header) {
		mHeader = header;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeader != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// A pull starts on the first MOVE seen while scrolled to the top, once the header
				// has been laid out. Any running spring is cancelled so it cannot overwrite the
				// height the finger sets.
				if (mStartY < 0 && getScrollY() == 0 && mHeader.getHeight() > 0) {
					if (mSpringBack != null) {
						mSpringBack.cancel();
					}
					// The natural height is recorded only on the first pull. A pull that starts
					// mid-spring therefore still springs back to that height, not to its taller
					// starting base.
					if (mHeaderHeight == 0) {
						mHeaderHeight = mHeader.getHeight();
					}
					mStartY = ev.getY();
					mPullBase = mHeader.getHeight();
				}
				if (mStartY >= 0) {
					float delta = ev.getY() - mStartY;
					if (delta >= 0) {
						// Half the finger's travel is added: with a base of 200 and the finger
						// moved down 60, the height becomes 230.
						setHeaderHeight(mPullBase + (int) (delta / 2));
					} else {
						// Pushed up past the start point: normal scrolling again.
						setHeaderHeight(Math.max(mHeaderHeight, mPullBase));
						mStartY = -1;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				springBack();
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void springBack() {
		// There is nothing to animate if no pull was ever measured, or if the header is not taller
		// than its natural height.
		if (mHeaderHeight == 0 || mHeader.getHeight() <= mHeaderHeight) {
			return;
		}
		mSpringBack = ValueAnimator.ofInt(mHeader.getHeight(), mHeaderHeight);
		mSpringBack.setDuration(300);
		mSpringBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		mSpringBack.start();
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		// Layout params are set only when the height changes, which avoids a relayout on every
		// MOVE that yields the same height.
		if (lp.height != height) {
			lp.height = height;
			mHeader.setLayoutParams(lp);
		}
	}
}
