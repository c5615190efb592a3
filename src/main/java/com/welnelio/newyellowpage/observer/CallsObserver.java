/*
 * Forwards every call-log change to a handler as a MSG_CALLS_CHANGED message.
 */
package com.welnelio.newyellowpage.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * 监听系统通话记录变化，通知 handler（what = 10001）更新本地通话记录。
 */
public class CallsObserver extends ContentObserver {

	public static final int MSG_CALLS_CHANGED = 10001;

	private Handler mHandler;

	public CallsObserver(Context context, Handler handler) {
		// The handler is also given to ContentObserver, so onChange runs on that handler's thread.
		super(handler);
		mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		mHandler.obtainMessage(MSG_CALLS_CHANGED).sendToTarget();
	}

}
