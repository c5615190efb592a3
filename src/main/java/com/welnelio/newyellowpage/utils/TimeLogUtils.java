/*
 * Times one section at a time through static fields shared by the whole process: begin stores the
 * start time and a label, and end logs the elapsed milliseconds and clears the label. A second end
 * with no new begin logs only the no-function message, and overlapping timings overwrite each
 * other.
 */
package com.welnelio.newyellowpage.utils;

import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;

/**
 * 方法时间测试 用法：在要测试的方法名前后分别加上TimeLogUtils.begin()和TimeLogUtils.end()
 * 即可输出方法运行的时间
 */
public class TimeLogUtils {
	private static long beginTime = 0;
	private static long endTime = 0;
	private static String name = "";

	public static void begin(String name) {
		TimeLogUtils.beginTime = System.currentTimeMillis();
		TimeLogUtils.name = name;
	}

	public static void end() {
		if (TextUtils.isEmpty(TimeLogUtils.name)) {
			LogUtils.d("没有指定测试的函数");
		} else {
			TimeLogUtils.endTime = System.currentTimeMillis();
			long time = TimeLogUtils.endTime - TimeLogUtils.beginTime;
			LogUtils.d("方法" + TimeLogUtils.name + "的测试结果是：");
			LogUtils.d("开始时间[" + TimeLogUtils.beginTime + "]-结束时间["
					+ TimeLogUtils.endTime + "]-总共用时[" + time + "]");
			TimeLogUtils.name = "";
		}
	}
}
