/*
 * Shows the call display as a full-screen system window and removes it again. createView builds
 * the volume helper, registers two receivers (one for the app's call-state broadcast, one for
 * system dialogs closing) and adds the inflated layout to WindowManager. finishView unregisters
 * both receivers, cancels the timer callback and removes the window. The two calls must be paired:
 * finishView unregisters without checking, so it needs a prior createView, and createView must not
 * run again before finishView.
 */
package com.welnelio.newyellowpage.phoneshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.broadcastreceivers.ContactsShowBroadcastReceiver;
import com.lidroid.xutils.util.LogUtils;

/**
 * @function 管理全屏的view
 * 
 *           方法命名规范<p>
 * [显示控制] void createView() 创建界面 void finishView() 完全结束界面
 */

/*******************************************
 * 管理全屏界面
 */
public class PhoneShowFsViewManager implements PhoneShowDisplayManagerInterface, View.OnKeyListener {

	private Context context = null;
	
	private View displayView = null;

	private boolean isDial = false; // 是否是拨号,默认值为false
	
	private Runnable timerRunable = null;
	
	private Handler timerHandler = null;
	
	private long delayedTime = 10000; // 定时关闭来电秀
	
	private PhoneShowAudioManager audioManager = null;  // 音量管理
	
	private boolean isMaxSound = false;  // 是否最大音量
	
	// 监听
	private CommunicationReceiver communicationReceiver = null;  // 注册通讯的监听
	
	private HomeKeyPressedReceiver homeKeyPressedReceiver = null;
	
	// 悬浮窗相关
	private WindowManager windowManager = null;
	
	private WindowManager.LayoutParams wParams = null;
	
	public PhoneShowFsViewManager(Context context) {
		this.context = context;
	};

	/* （非 Javadoc）
	 * @see com.welnelio.newyellowpage.phoneshow.PhoneShowDisplayManagerInterface#createView(java.lang.String)
	 */
	public void createView(String info) {
		// Each call builds a fresh handler, audio helper and pair of receivers. A second
		// createView without finishView would therefore leave the earlier receivers registered and
		// the earlier window added.
		timerHandler = new Handler();
		audioManager = new PhoneShowAudioManager(context);
		communicationReceiver = new CommunicationReceiver();
		homeKeyPressedReceiver = new HomeKeyPressedReceiver();
		registerCommunicateReceiver(communicationReceiver);
		registerConnectReceiver();
		// finishView removes this runnable's pending callbacks and then nulls both it and the
		// handler, so scheduling it again needs a new createView.
		timerRunable = new Runnable() {
			public void run() {
				finishView();
			}
		};
		// Inflated with a null parent, so the layout root's layout_ attributes are ignored and the
		// WindowManager.LayoutParams from createFloatWindow decide the window's size.
		displayView = LayoutInflater.from(context).inflate(R.layout.phone_show_view, null);

		createFloatWindow(displayView);
	}
	
	/*
	 * 创建悬浮窗
	 */
	private void createFloatWindow(View displayView) {
		// Below API 14, the window uses TYPE_SYSTEM_OVERLAY, which takes no input focus, with
		// opaque RGB_888 pixels. From API 14 on, it uses TYPE_SYSTEM_ERROR with
		// FLAG_NOT_TOUCH_MODAL, so touches outside the view pass to the windows behind it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			LogUtils.d("api 小于14");
			windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			// Both branches use constructors that default width and height to MATCH_PARENT, which
			// is what makes the window fill the screen.
			wParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, 
					WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES);
			// Assigning flags replaces the FLAG_IGNORE_CHEEK_PRESSES passed to the constructor,
			// leaving only these two flags.
			wParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
					| WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING;
			wParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			wParams.format = PixelFormat.RGB_888;
			wParams.gravity = Gravity.TOP;
			wParams.x = 0;
			wParams.y = 0;
			windowManager.addView(displayView, wParams);

		} else {
			LogUtils.d("API大于14");
			windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			// TYPE_SYSTEM_ERROR (2010, as the float window uses) needs only SYSTEM_ALERT_WINDOW;
			// 2008 is for the system alone.
			wParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
			wParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			wParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			wParams.gravity = Gravity.TOP;
			wParams.x = 0;
			wParams.y = 0;
			// If addView throws, the exception leaves createView with both receivers already
			// registered, so finishView is still needed to unregister them.
			windowManager.addView(displayView, wParams);
		}
	}

	/* （非 Javadoc）
	 * @see com.welnelio.newyellowpage.phoneshow.PhoneShowDisplayManagerInterface#finishView()
	 */
	public void finishView() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this method must follow a createView and run at most once per display.
		LogUtils.d("关闭界面");
		// 释放资源
		context.unregisterReceiver(homeKeyPressedReceiver);
		context.unregisterReceiver(communicationReceiver);
		if (timerHandler != null && timerRunable != null) {
			timerHandler.removeCallbacks(timerRunable);
			timerHandler = null;
			timerRunable = null;
		}
		closeFloatWindows(displayView);
	}
	
	/*
	 * 悬浮窗口的关闭
	 */
	private void closeFloatWindows(View displayView) {
		// Guards against a finishView that runs before createFloatWindow has set windowManager or
		// the view has been inflated.
		if (windowManager != null && displayView != null) {
			windowManager.removeView(displayView);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		// Acts once per Back press: only the ACTION_UP with repeat count 0 ends the display, while
		// ACTION_DOWN and auto-repeat events fall through unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_UP) {
			// 监听返回键事件.
			finishView();
			handled = true;
		}
		return handled;
	}

	private void registerConnectReceiver() {
		try {
			// 监听Home、电话等按键信息
			IntentFilter intentFilterForHomekey = new IntentFilter();
			// The system sends ACTION_CLOSE_SYSTEM_DIALOGS with a reason extra in several cases,
			// Home among them; HomeKeyPressedReceiver checks that extra.
			intentFilterForHomekey.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			
			//高于默认的优先级,默认为0
			intentFilterForHomekey.setPriority(1000); 
			// Priority changes the delivery order only for ordered broadcasts; for a normal
			// broadcast, every matching receiver gets it regardless.
			context.registerReceiver(homeKeyPressedReceiver, intentFilterForHomekey);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	private void registerCommunicateReceiver(CommunicationReceiver comReceiver) {
		try {
			// 监听CallStateReceive发出的广播
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.welnelio.csreceiver.action");
			context.registerReceiver(comReceiver, intentFilter);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * @function 处理通信工具的广播
	 */
	public class CommunicationReceiver extends BroadcastReceiver {
		/**
		 * A missing extra falls back to CALLER_RECEIVER_HANG_UP_CODE, so it is treated like the
		 * hang-up value sent by onHangup. At present the state is only logged.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				int iCallState = intent.getIntExtra("key_phone_state",
						ContactsShowBroadcastReceiver.CALLER_RECEIVER_HANG_UP_CODE);
				if (iCallState == ContactsShowBroadcastReceiver.CALLER_RECEIVER_HANG_UP_CODE) {
					LogUtils.d("挂断电话的广播");
				}
			} catch (Exception e) {
			}
		}
	}
	
	/*
	 * @function 监听点击home键的Receiver
	 */
	public class HomeKeyPressedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The reason is null when the extra is absent; comparing from the literal side keeps
			// that case from throwing.
			String strReason = intent.getStringExtra("reason");
			if ("homekey".equals(strReason)) { // 点击手机home键
				// For models whose name contains "MI" anywhere, this branch does nothing; for
				// other models it only logs.
				if(!Build.MODEL.contains("MI")){
					LogUtils.d("home键，关闭来电秀");
				}	
			}
		}
	}
}
