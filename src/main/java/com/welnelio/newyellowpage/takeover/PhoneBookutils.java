/*
 * Reports whether an app with the given package name is installed, by asking the package manager
 * for its application info.
 */
package com.welnelio.newyellowpage.takeover;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PhoneBookutils {

	// 通过包名去判断是否安装该应用
	public static boolean checkAppInfoByName(String packageName, Context context) {
		// A null or empty name gives false without a lookup, and so does a lookup that throws, as
		// happens for a package that is not installed.
		if ((packageName == null) || ("".equals(packageName)))
			return false;
		try {
			if (context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA) != null)
				return true;
			return false;
		} catch (Exception e) {
		}
		return false;
	}

}
