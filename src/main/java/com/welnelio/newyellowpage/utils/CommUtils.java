package com.welnelio.newyellowpage.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 屏幕相关的工具方法：dip2px、getScreenDensity、getScreenWidth 继承自 CommUtils1。
 */
public class CommUtils extends CommUtils1 {

	/** 隐藏软键盘 */
	public static void hideInputMethod(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

}
