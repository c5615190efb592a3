/*
 * Keeps the app's local contacts and call records in step with the system providers.
 * onStartCommand registers one content observer on the contacts URI and one on the call-log URI,
 * and both share the handler below. The observers post MSG_CONTACTS_CHANGED or MSG_CALLS_CHANGED,
 * and the handler then runs ContactsUtil or CallRecordsUtil with the application object. onDestroy
 * unregisters both observers.
 */
package com.welnelio.newyellowpage.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.util.Log;

import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.db.ContactsDBHelper;
import com.welnelio.newyellowpage.locallist.CallRecordsUtil;
import com.welnelio.newyellowpage.locallist.ContactsUtil;
import com.welnelio.newyellowpage.observer.CallsObserver;
import com.welnelio.newyellowpage.observer.ContactsObserver;

public class ContactsService extends Service {
	private static final String TAG = "ContactsService";
	private MyApplication mApp;
	private ContactsDBHelper contactsDB;
	private ContactsObserver contactsObserver;
	private CallsObserver callsObserver;
	/**
	 * Built with no explicit looper, so it binds to the thread that creates the service, which is
	 * the main thread, and each update runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The application reference is fetched lazily on the first message and reused by both
			// cases.
			if (mApp == null) {
				mApp = (MyApplication) getApplication();
			}
			switch (msg.what) {
			case ContactsObserver.MSG_CONTACTS_CHANGED:
				// The database helper is made once and kept for later contact changes; call-record
				// updates do not use it.
				if (contactsDB == null) {
					contactsDB = new ContactsDBHelper(ContactsService.this);
				}
				ContactsUtil.updateContacts(getApplicationContext(),
						contactsDB, mApp);
				break;
			case CallsObserver.MSG_CALLS_CHANGED:
				CallRecordsUtil.updateCallRecords(getApplicationContext(),mApp);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be used through startService.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// 注册观察者，实现数据库更新
		// true also reports changes to any URI below the contacts URI. The first start registers
		// the pair of observers; onDestroy unregisters them.
		if (contactsObserver == null) {
			contactsObserver = new ContactsObserver(this, handler);
			Uri uri = ContactsContract.Contacts.CONTENT_URI;
			getContentResolver().registerContentObserver(uri, true,
					contactsObserver);
			callsObserver = new CallsObserver(this, handler);
			Uri calluri = CallLog.Calls.CONTENT_URI;
			getContentResolver().registerContentObserver(calluri, true,
					callsObserver);
		}
		// START_STICKY asks the system to recreate the service after it is killed; the null check
		// above stops a repeated start from registering the observers twice.
		return Service.START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both observers are created together, so checking one of them covers the pair.
		if (contactsObserver != null) {
			getContentResolver().unregisterContentObserver(contactsObserver);
			getContentResolver().unregisterContentObserver(callsObserver);
		}
		Log.d(TAG, "服务销毁了....");
	}
}
