/*
 * Turns phone broadcasts into start requests for PhoneStateListenerService, each carrying an event
 * action ("exhaled", "incoming", "answer" or "hangup") and, when known, the number under
 * EP_INFOR_INTENT_KEY. The shared preference "isOpenPhoneShow" (default true) must be on or
 * nothing happens. An outgoing-call broadcast is recognised by its action; every other broadcast
 * is classified by the current TelephonyManager call state. A package-restart broadcast also
 * starts the service before that check.
 */
package com.welnelio.newyellowpage.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.service.PhoneStateListenerService;
import com.welnelio.newyellowpage.utils.SharedUtils;
import com.lidroid.xutils.util.LogUtils;

public class ContactsShowBroadcastReceiver extends BroadcastReceiver {
	public final static String CALLER_RECEIVER_ACTION = "com.welnelio.csreceiver.action";
	private Context context = null;

	/**
	 * Last number seen from a ringing or outgoing call; each new call overwrites it and hang-up
	 * does not clear it.
	 */
	public static String PHONE_NUMBER = null;

	public static final String CALLER_RECEIVER_PHONE_STATE_KEY = "key_phone_state";
	public static final int PHONE_SERVICE_LISTENER = 0xfff3;
	public static final int CALLER_RECEIVER_ANSWER_COAE = 0xffF1;
	public static final int CALLER_RECEIVER_HANG_UP_CODE = 0xffF2;

	public static final String EP_INFOR_INTENT_KEY = "key_info";

	@Override
	public void onReceive(Context context, Intent intent) {
		// startAction builds its intent from this field, so it is set before any branch below.
		this.context = context;

		boolean isOpenPhoneShow = SharedUtils.getBoolean(context,
				"isOpenPhoneShow", true);
		if (isOpenPhoneShow == false) {
			LogUtils.d("来电显示功能关闭");
			return;
		}

		// No return follows, so a package-restart broadcast is also classified by call state
		// below.
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_RESTARTED)) {
			Intent i = new Intent(context, PhoneStateListenerService.class);
			context.startService(i);
		}

		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			MyApplication.getMyApplication().setHasCalled(true);
			// For an outgoing-call broadcast the result data holds the dialled number.
			PHONE_NUMBER = getResultData();
			startAction("exhaled", PHONE_NUMBER);
		} else {
			TelephonyManager tManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			switch (tManager.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				MyApplication.getMyApplication().setHasCalled(true);
				MyApplication.isCommingCall = true;
				// Only the ringing state carries the caller's number; answer and hang-up send a
				// null info extra.
				PHONE_NUMBER = intent.getExtras().getString("incoming_number");
				Toast.makeText(context, "电话号码是+" + PHONE_NUMBER,
						Toast.LENGTH_LONG).show();
				startAction("incoming", PHONE_NUMBER);

				LogUtils.d("响铃" + PHONE_NUMBER);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				MyApplication.getMyApplication().setHasCalled(true);
				MyApplication.isCommingCall = true;
				startAction("answer", null);
				LogUtils.d("接听电话");
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				startAction("hangup", null);
				LogUtils.d("挂断电话");
				break;
			}
		}
	}

	/** 响应消息 **/
	private void startAction(String action, String info) {
		// startService delivers the intent to the running service or creates it first; the action
		// string is the event name the service receives.
		Intent intent = new Intent(context, PhoneStateListenerService.class);
		intent.setAction(action);
		Bundle b = new Bundle();
		b.putString(EP_INFOR_INTENT_KEY, info);
		intent.putExtras(b);
		context.startService(intent);
	}

}
