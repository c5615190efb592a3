/*
 * Invisible one-pixel overlay used to notice touches elsewhere on the screen. getInstance keeps
 * one shared view. Its constructor gathers into callHashSet the class names of system activities
 * that handle the call-button, dial and call intents, then starts a ListenerTaskHandlerThread.
 * addViewToWindow and rmViewToWindow attach and detach the window, guarded by isAddedView. Each
 * ACTION_OUTSIDE touch calls beginListener on the thread, which compares the most recent task with
 * callHashSet.
 */
package com.welnelio.newyellowpage.takeover;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ListenerTaskView extends View {
	/**
	 * Shared instance; the context passed to the first getInstance call is the one it keeps.
	 */
	private static ListenerTaskView listenerTaskView;

	private Context context;
	private ListenerTaskHandlerThread handlerThread;

	private WindowManager manager;
	/**
	 * Public so the handler thread can read it directly; it is filled once, in the constructor.
	 */
	public HashSet<String> callHashSet = new HashSet<String>();

	private boolean isAddedView = false;

	public static ListenerTaskView getInstance(Context context) {
		if (listenerTaskView == null) {
			listenerTaskView = new ListenerTaskView(context);
		}
		return listenerTaskView;
	}

	public ListenerTaskView(Context context) {
		super(context);
		this.context = context;
		checkLikeIntent();
		handlerThread = new ListenerTaskHandlerThread(context);
		// The thread is started here, but its handler only exists once its looper is prepared.
		handlerThread.start();
		manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public void addViewToWindow() {
		if (!isAddedView) {
			isAddedView =true;
			// Adds the shared instance rather than this view; the two are the same object when the
			// view was created through getInstance.
			manager.addView(listenerTaskView, generateLayoutParams());
		}

	}

	public void rmViewToWindow() {
		// Only an added view is removed, once; it may then be added again.
		if (manager != null && isAddedView) {
			manager.removeView(listenerTaskView);
			isAddedView = false;
		}

	}

	private WindowManager.LayoutParams generateLayoutParams() {
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// A translucent 1x1 window at the origin draws nothing visible. FLAG_NOT_FOCUSABLE leaves
		// key input to other windows, and FLAG_WATCH_OUTSIDE_TOUCH makes touches outside the pixel
		// arrive here as ACTION_OUTSIDE.
		layoutParams.width=1;
		layoutParams.height=1;
		layoutParams.x=0;
		layoutParams.y=0;
		layoutParams.format=PixelFormat.TRANSLUCENT;
		// A system window type places the view above ordinary app windows.
		layoutParams.type=WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		layoutParams.flags= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		return layoutParams;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_OUTSIDE:
			handlerThread.beginListener();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 检查一遍是否和拨号意图相关的Activity
	 * 
	 */
	private void checkLikeIntent() {
		Intent callButtonIntent = new Intent();
		callButtonIntent.setAction(Intent.ACTION_CALL_BUTTON);
		getActivityInfosByIntent(callButtonIntent, callHashSet);
		Intent dialIntent = new Intent();
		dialIntent.setAction(Intent.ACTION_DIAL);
		getActivityInfosByIntent(dialIntent, callHashSet);
		Intent callIntent = new Intent();
		callIntent.setAction(Intent.ACTION_CALL);
		getActivityInfosByIntent(callIntent, callHashSet);

		// When an app with package "com.miui.miuilite" is installed, a fixed dialer class name is
		// added as well as those found by the three queries.
		if (PhoneBookutils.checkAppInfoByName("com.miui.miuilite", context)) {
			callHashSet.add("com.android.contacts.activities.TwelveKeyDialer");
		}
	}

	public void getActivityInfosByIntent(Intent intent,
			HashSet<String> classNames) {
		List<ResolveInfo> resolveInfoList = context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		Iterator<ResolveInfo> iterator = resolveInfoList.iterator();
		while (iterator.hasNext()) {
			ResolveInfo resolveInfo = iterator.next();

			String activityPackageName = resolveInfo.activityInfo.packageName;

			String activityClassName = resolveInfo.activityInfo.name;

			String activityTargetName = resolveInfo.activityInfo.targetActivity;

			// Only system apps count. For an alias activity, both the alias name and its
			// targetActivity are added, so a task started under either name matches.
			if ((ApplicationInfo.FLAG_SYSTEM & resolveInfo.activityInfo.applicationInfo.flags) != 0) {
				// 系统应用
				classNames.add(activityClassName);
				if (activityTargetName != null)
					classNames.add(activityTargetName);

			}
		}
	}

	public boolean isAddedView() {
		return isAddedView;
	}

	/**
	 * Changes only the flag and leaves the window alone, yet addViewToWindow and rmViewToWindow
	 * act on the flag alone.
	 */
	public void setAddedView(boolean isAddedView) {
		this.isAddedView = isAddedView;
	}
}
