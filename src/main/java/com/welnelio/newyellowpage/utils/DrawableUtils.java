/*
 * Looks a drawable up by its resource name at run time, searching only the app's own package.
 */
package com.welnelio.newyellowpage.utils;

import android.content.Context;

public class DrawableUtils {

	/**
	 * 按名字取 drawable 资源 id，没有该资源时返回 0。
	 */
	public static int getDrawableResidByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}

}
