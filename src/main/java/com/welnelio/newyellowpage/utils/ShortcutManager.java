/*
 * Puts a home-screen shortcut for a phone number by broadcasting the launcher's install-shortcut
 * action. The broadcast carries the label, the app icon and the intent the shortcut runs.
 */
package com.welnelio.newyellowpage.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.GroupNumDetailActivity;

/**
 * 桌面快捷方式
 */
public class ShortcutManager {

	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/**
	 * 为号码在桌面添加快捷方式，点击后打开该号码的详情页（GroupNumDetailActivity 从 Uri 的 number
	 * 参数读取号码）。
	 */
	public static void addShortCut(Context context, String name, String number) {
		Uri uri = new Uri.Builder().scheme("yellowpage")
				.authority("numberdetail")
				.appendQueryParameter("number", number).build();
		// The explicit component means only GroupNumDetailActivity receives this intent, whatever
		// the Uri scheme is.
		Intent target = new Intent(Intent.ACTION_VIEW, uri, context,
				GroupNumDetailActivity.class);
		target.putExtra("isFromShortcut", true);

		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context,
						R.drawable.ic_launcher));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		context.sendBroadcast(shortcut);
	}

}
