/*
 * Drives the caller-display handler from start intents whose action names a call event. Each
 * onStartCommand passes the intent and its startId to doAction. For incoming or outgoing calls,
 * doAction makes a new CallActionHandleImpl and gives it the number from the "key_info" extra.
 * Answer and hang-up are forwarded to the handler kept from the last such call. onDestroy starts
 * the service again.
 */
package com.welnelio.newyellowpage.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.welnelio.newyellowpage.phoneshow.CallActionHandleImpl;
import com.welnelio.newyellowpage.phoneshow.PhoneShowServiceInterface;
import com.lidroid.xutils.util.LogUtils;

/**
 * 来电显示的服务
 * 
 */
public class PhoneStateListenerService extends Service {
	/**
	 * These strings are compared with the start intent's action; ACTION_EXHALED is the
	 * outgoing-call case.
	 */
	public static final String ACTION_INCOMING = "incoming";
	public static final String ACTION_ANSWER = "answer";
	public static final String ACTION_HANG_UP = "hangup";
	public static final String ACTION_EXHALED = "exhaled";

	public PhoneShowServiceInterface callActionHandler = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.d("来显Service-->onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		doAction(intent, startId);
		return super.onStartCommand(intent, 1, startId);
	}

	/**
	 * Incoming and outgoing calls each replace callActionHandler with a new handler. Answer and
	 * hang-up act on the current handler and are dropped while callActionHandler is still null, for
	 * example in a freshly created service.
	 */
	private void doAction(Intent intent, int startId) {
		if (intent == null) {
			LogUtils.e("来显Service-->intent is null");
			return;
		}
		String action = intent.getAction();
		if (action == null) {
			return;
		}
		LogUtils.d("来显Service服务" + action);
		if (action.equals(ACTION_INCOMING)) {
			callActionHandler = new CallActionHandleImpl(this);
			Bundle bundle = intent.getExtras();
			// The phone number arrives in the "key_info" extra, and the startId of this start
			// request is passed on with it.
			String phone_number = bundle.getString("key_info");
			callActionHandler.onIncoming(phone_number, startId);
		} else if (action.equals(ACTION_EXHALED)) {
			callActionHandler = new CallActionHandleImpl(this);
			Bundle bundle = intent.getExtras();
			String phone_number = bundle.getString("key_info");
			callActionHandler .onExhaled(phone_number,startId);
		} else if (action.equals(ACTION_HANG_UP)) {
			if (callActionHandler != null) {
				// Hang-up receives the startId of its own request; answer receives no arguments.
				callActionHandler.onHangup(startId);
			}

		} else if (action.equals(ACTION_ANSWER)) {
			if (callActionHandler != null) {
				callActionHandler.onAnswer();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 启动服务
		Intent serviceIntent = new Intent(this, PhoneStateListenerService.class);
		// The restart intent carries no action, so doAction returns at its null-action check and
		// only the service itself comes back.
		startService(serviceIntent);
	}
}
