package com.welnelio.newyellowpage.takeover;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class PhoneBookutils {

	// 通过包名去判断是否安装该应用
	public static boolean checkAppInfoByName(String paramString, Context context) {
		// A null or empty name gives false, and so does any exception during lookup.
		if ((paramString == null) || ("".equals(paramString)))
			return false;
		try {
			if (context.getPackageManager().getApplicationInfo(paramString, 128) != null)
				return true;
			return false;
		} catch (Exception e) {
		}
		return false;
	}

}
