/*
 * Static helpers with no shared state: dp-to-pixel conversion, screen density and width, loading a
 * drawable from assets, and hiding the soft keyboard.
 */
package com.welnelio.newyellowpage.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * 屏幕相关的工具方法：dip2px、getScreenDensity、getScreenWidth。
 */
public class CommUtils {

	/** dp 转为像素 */
	public static int dip2px(float density, float dp) {
		// Adds 0.5 before truncating, to round to the nearest pixel: at density 1.5, 10 dp gives
		// 15 + 0.5, truncated to 15, and 11 dp gives 16.5 + 0.5 = 17.
		return (int) (dp * density + 0.5f);
	}

	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 读取 assets 中的图片，读取失败时返回 null */
	public static Drawable getDrawableFromAssets(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			return Drawable.createFromStream(in, fileName);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The return value is computed before finally runs, so closing here cannot change it,
			// and a failed close is ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 隐藏软键盘 */
	public static void hideInputMethod(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to pass, so the call does nothing.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

}
