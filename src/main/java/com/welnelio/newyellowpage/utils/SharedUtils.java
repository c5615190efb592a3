/*
 * Typed getters and setters over one private SharedPreferences file. Each call fetches the file by
 * name from the given context, and every setter writes one key and commits it at once.
 */
package com.welnelio.newyellowpage.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的配置项，全部保存在同一个 SharedPreferences 文件中。
 */
public class SharedUtils {

	/**
	 * Every key of the app lives under this one file name; changing it would leave values already
	 * saved unread.
	 */
	private static final String PREFERENCE_NAME = "yellowpage_config";

	public static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key,
			boolean defValue) {
		return getPreference(context).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		// commit() writes synchronously, so a value set here can be read back straight away, as
		// the tests do right after a tap.
		getPreference(context).edit().putBoolean(key, value).commit();
	}

	public static int getInteger(Context context, String key, int defValue) {
		return getPreference(context).getInt(key, defValue);
	}

	public static void setInteger(Context context, String key, int value) {
		getPreference(context).edit().putInt(key, value).commit();
	}

	/**
	 * 未设置时返回 null（放入 JSON 时该键被省略）。
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	/**
	 * defValue is returned only when the key is absent; a stored empty string comes back as it is.
	 */
	public static String getString(Context context, String key,
			String defValue) {
		return getPreference(context).getString(key, defValue);
	}

	public static void setString(Context context, String key, String value) {
		getPreference(context).edit().putString(key, value).commit();
	}

}
