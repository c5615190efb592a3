/*
 * Forwards every contacts change to a handler as a MSG_CONTACTS_CHANGED message.
 */
package com.welnelio.newyellowpage.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * 监听系统联系人变化，通知 handler（what = 10000）更新本地联系人。
 */
public class ContactsObserver extends ContentObserver {

	public static final int MSG_CONTACTS_CHANGED = 10000;

	private Handler mHandler;

	public ContactsObserver(Context context, Handler handler) {
		// The handler is also given to ContentObserver, so onChange runs on that handler's thread.
		super(handler);
		mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		mHandler.obtainMessage(MSG_CONTACTS_CHANGED).sendToTarget();
	}

}
