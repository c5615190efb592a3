/*
 * Background thread that decides when to open the app's own dial screen in place of a system
 * dialer. ListenerTaskView calls beginListener when a touch lands outside its window, and the
 * thread posts two scan messages if the "isTakeOverDialPanel" setting is on. A scan reads the most
 * recent task, and if its base activity's class is in the view's callHashSet, message 1 starts
 * DialListActivity in a new task. handler is only set in onLooperPrepared, so beginListener
 * depends on start() having run and the looper being ready.
 */
package com.welnelio.newyellowpage.takeover;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.welnelio.newyellowpage.activity.ContactsActivity;
import com.welnelio.newyellowpage.activity.DialListActivity;
import com.welnelio.newyellowpage.utils.SharedUtils;

import java.util.Iterator;
import java.util.List;

public class ListenerTaskHandlerThread extends HandlerThread {
	private Handler handler;
	private Context context;
	private PackageManager packageManager;
	private ActivityInfo activityInfo;
	private ActivityManager manager;
	private ActivityManager.RunningTaskInfo runningTaskInfo;

	public ListenerTaskHandlerThread(Context context) {
		super("takeover:ScanTask");
		this.context = context;
		manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		packageManager = context.getPackageManager();
	}

	/**
	 * 任务的栈底和栈顶Activity是否属于相同包名
	 * 
	 * @param taskInfo
	 * @return
	 */
	private boolean isTaskInSamePackageName(
			ActivityManager.RunningTaskInfo taskInfo) {
		// A null task counts as a package mismatch and leads to a scan, while a task that lacks
		// either its base or its top activity counts as a match, so no scan runs.
		if (taskInfo == null) {
			return false;
		} else if (taskInfo.baseActivity == null
				|| taskInfo.topActivity == null)
			return true;
		else if (taskInfo.baseActivity.getPackageName().equals(
				taskInfo.topActivity.getPackageName()))
			return true;
		return false;
	}

	private void scanTopTask() {
		// runningTaskInfo is not assigned anywhere in this class, so it stays null, this check
		// returns false, and every scan goes on to scanRecentTask.
		if (!isTaskInSamePackageName(runningTaskInfo)) {
			scanRecentTask();
		}
	}

	private void scanRecentTask() {
		List<ActivityManager.RecentTaskInfo> recentTasks = manager
				.getRecentTasks(1, ActivityManager.RECENT_WITH_EXCLUDED);
		// If the most recent task belongs to this app, the scan stops, so the app's own screens
		// never trigger a takeover.
		if (recentTasks.get(0).baseIntent.getComponent().getPackageName()
				.equals("com.welnelio.newyellowpage")) {
			return;
		}
		Iterator<ActivityManager.RecentTaskInfo> iterator = recentTasks
				.iterator();
		while (true) {
			if (!iterator.hasNext())
				return;
			ActivityManager.RecentTaskInfo taskInfo = iterator
					.next();
			String className = taskInfo.baseIntent.getComponent()
					.getClassName();
			// callHashSet holds the dialer activity class names that the shared view collected
			// when it was built.
			boolean contains = ListenerTaskView.getInstance(context).callHashSet
					.contains(className);
			if (contains) {
				handler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();
		handler = new ListenerHandler(getLooper());
	}

	private class ListenerHandler extends Handler {
		public ListenerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent dialIntent = new Intent(context, DialListActivity.class);
				dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(dialIntent);
				break;
			// Case 3 has no break, so after opening ContactsActivity it falls through and also
			// runs a scan.
			case 3:
				Intent contactsIntentt = new Intent(context, ContactsActivity.class);
				contactsIntentt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(contactsIntentt);
			case 2:
				scanTopTask();
				break;
			default:
				break;
			}
		}
	}

	public void beginListener() {
		boolean isTakeOverDialPanel = SharedUtils.getBoolean(context,
				"isTakeOverDialPanel", false);
		if (isTakeOverDialPanel) {
			// Two scans run, 10 ms and 200 ms after the touch; if both find a dialer on top, each
			// one posts message 1.
			handler.sendEmptyMessageDelayed(2, 10);
			handler.sendEmptyMessageDelayed(2, 200);
		}

	}
}
