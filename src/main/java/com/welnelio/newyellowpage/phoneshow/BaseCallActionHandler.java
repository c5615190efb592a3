/*
 * Reacts to call-state events from PhoneStateListenerService. Incoming and outgoing calls record
 * the number and start time, then ask the subclass to show the call display. Answer and hang-up
 * are only rebroadcast as an int state for display components to pick up. Subclasses implement
 * startPhoneShowActivity and read the shared curNumber, isDial and context fields that are set
 * before it runs.
 */
package com.welnelio.newyellowpage.phoneshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.welnelio.newyellowpage.activity.PhoneShowActivity;
import com.welnelio.newyellowpage.broadcastreceivers.ContactsShowBroadcastReceiver;
import com.welnelio.newyellowpage.model.ContactsShowModle;
import com.welnelio.newyellowpage.service.PhoneStateListenerService;

/**
 * 处理来电、去电、接听和挂断的基础类，状态变化通过广播通知显示界面
 */
public abstract class BaseCallActionHandler implements PhoneShowServiceInterface {

	/**
	 * Set from System.currentTimeMillis at the start of each incoming or outgoing call; hang-up
	 * does not reset it.
	 */
	protected long callStartTime = 0; // 通话开始时间
	protected String curNumber = null;
	protected boolean isDial = false; // 是否是本机拨号，默认为false
	protected ContactsShowModle contactsShowModle;
	protected Context context = null;
	protected Handler mHandler = null;
	protected int startId = -1;
	private PhoneStateListenerService phoneStateListenerService = null;

	public BaseCallActionHandler(PhoneStateListenerService service) {
		// The application context, not the service, is what broadcasts and subclasses' display
		// setup use.
		context = service.getApplicationContext();
		phoneStateListenerService = service;
		mHandler = new Handler();
	}

	@Override
	public void onIncoming(String number, int startId) {
		// curNumber must be set before startPhoneShowActivity, because the subclass reads it to
		// build the display.
		this.curNumber = number;
		callStartTime = System.currentTimeMillis();
		startPhoneShowActivity(PhoneShowActivity.class);
	};

	@Override
	public void onExhaled(String number, int startId) {
		this.curNumber = number;
		callStartTime = System.currentTimeMillis();
		isDial = true;
		startPhoneShowActivity(PhoneShowActivity.class);
	}

	@Override
	public void onHangup(int startId) {
		// Only hang-up keeps startId; onIncoming and onExhaled receive one but do not store it.
		this.startId = startId;
		// Hang-up and answer go out with action "com.welnelio.csreceiver.action" and extra
		// "key_phone_state". PhoneShowFsViewManager listens for the same action and treats
		// CALLER_RECEIVER_HANG_UP_CODE as hang-up.
		sendBroadcast(context, ContactsShowBroadcastReceiver.CALLER_RECEIVER_HANG_UP_CODE);
	}

	@Override
	public void onAnswer() {
		sendBroadcast(context, ContactsShowBroadcastReceiver.CALLER_RECEIVER_ANSWER_COAE);
	}

	abstract public void startPhoneShowActivity(
			Class<? extends Activity> activity);

	private void sendBroadcast(Context context, int iCallState) {
		Intent intent = new Intent();
		intent.putExtra("key_phone_state", iCallState);
		intent.setAction("com.welnelio.csreceiver.action");
		context.sendBroadcast(intent);
	}

}
