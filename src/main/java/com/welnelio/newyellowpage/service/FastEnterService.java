/*
 * Listens, while running, for broadcasts with action FAST_ENTER__RECEIVER_ACTION and reads their
 * ENTER_KEY extra as a shortcut code. The receiver is registered in onCreate and unregistered in
 * onDestroy. Only code 1, FAST_ENTER_CITY_ACTION, leads anywhere: it opens the city selection
 * screen in a new task. The other declared codes fall to the default branch and do nothing.
 */
package com.welnelio.newyellowpage.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.welnelio.newyellowpage.activity.CitySelectActivity;

public class FastEnterService extends Service {
	public static final String FAST_ENTER__RECEIVER_ACTION = "com.welnelio.newyellowpage.fastenterreceiver";
	public static final String ENTER_KEY = "enter_key";
	private FastEnterReceiver fastEnterReceiver;
	/**
	 * Codes travel as decimal text in the ENTER_KEY extra; for example "1", or " 1 " after
	 * trimming, selects the city screen.
	 */
	public static final int FAST_ENTER_CITY_ACTION  = 1;
	public static final int FAST_ENTER_SEARCH_ACTION  = 2;
	public static final int FAST_ENTER_SETTING_ACTION  = 3;
	public static final int FAST_ENTER_KUAI_DI_ACTION  = 4;
	public static final int FAST_ENTER_SHENG_HUO_ACTION  = 5;
	public static final int FAST_ENTER_DA_CHE_ACTION  = 6;
	public static final int FAST_ENTER_GU_PIAO_ACTION  = 7;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 注册快捷键的广播监听
		fastEnterReceiver = new FastEnterReceiver();
		registerReceiver(
				fastEnterReceiver,
				new IntentFilter(
						FastEnterService.FAST_ENTER__RECEIVER_ACTION));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, after which the field is cleared.
		unregisterReceiver(fastEnterReceiver);
		fastEnterReceiver = null;
		super.onDestroy();
	}

	/**
	 * 快捷入口的广播监听
	 * 
	 */
	private class FastEnterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String enter_key = intent.getStringExtra(ENTER_KEY);
			// A missing extra, or text that is not an integer such as "abc", is dropped without
			// any action.
			if (enter_key == null) {
				return;
			}
			int enterCode;
			try {
				enterCode = Integer.parseInt(enter_key.trim());
			} catch (NumberFormatException e) {
				return;
			}
			switch (enterCode) {
			case FAST_ENTER_CITY_ACTION:
				Intent cityIntent = new Intent(context, CitySelectActivity.class);
				// The receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed
				// to start one from it.
				cityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(cityIntent);
				break;
			default:
				break;
			}
		}
	}
}
