/*
 * Shows one short-lived popup beside a view and removes it one second later. Every call shares one
 * static window and one static timer. A new call therefore dismisses any popup still on screen and
 * restarts the countdown, so at most one popup is visible at a time.
 */
package com.welnelio.newyellowpage.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.welnelio.newyellowpage.R;

/**
 * 弹出窗口，在对应View的右上角弹出一个小窗口。
 * 
 */
public class PopWindowManager {
	
	private static PopupWindow popupWindow;
	
	/**
	 * One tick of one second; only onFinish does anything, and it checks isShowing so a window
	 * that is already dismissed is left alone.
	 */
	private static CountDownTimer timer = new CountDownTimer(1000, 1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			
		}
		
		@Override
		public void onFinish() {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	};

	public static void showPopWindow(Context context, View view) {
		// Restarting gives the newest window a full second before dismissal; one still showing
		// goes now.
		timer.cancel();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		int[] location = new int[2];

		view.getLocationOnScreen(location);

		ImageView show = new ImageView(context);// 弹出窗口显示的视图内容，直接new个对象，不要解析xml了。

		popupWindow = new PopupWindow(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The empty ImageView only gives the window a content view; what the user sees comes from
		// the background drawable set next.
		popupWindow.setContentView(show);

		popupWindow
				.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.yp_collection_add));
		// Placed by screen coordinates: x is 10 px past the view's right edge, and y is the view's
		// height plus 10 above its top. For example, an 80×40 view at (100, 500) gives (190, 450).
		popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, location[0]
				+ view.getWidth() + 10, location[1] - view.getHeight() - 10);

		timer.start();
	}

	public static class DismissPopwindowDelay implements Runnable {

		@Override
		public void run() {

		}
	}
}
