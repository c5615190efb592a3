package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Stand-in for xUtils 2's LogUtils (not served by any registry): writes to android.util.Log,
 * tagged with the simple name of the calling class.
 */
public class LogUtils {

	public static void d(String msg) {
		Log.d(callerTag(), String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(callerTag(), String.valueOf(msg));
	}

	/** The class that called d/e: two frames above this method. */
	private static String callerTag() {
		String name = new Throwable().getStackTrace()[2].getClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
