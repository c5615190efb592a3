/*
 * Shows the call display as a floating window by driving the PhoneShowManager singleton with the
 * number the base handler stored.
 */
package com.welnelio.newyellowpage.phoneshow;

import android.app.Activity;
import android.content.Intent;

import com.welnelio.newyellowpage.service.PhoneStateListenerService;
import com.lidroid.xutils.util.LogUtils;

public class CallActionHandleImpl extends AbstractCallActionHandle {

	public CallActionHandleImpl(PhoneStateListenerService service) {
		super(service);
	}

	@Override
	public void startPhoneShowActivity(Class<? extends Activity> activity) {
		LogUtils.d("创建悬浮的来电秀");
		// createManager finishes any existing display before it installs the float-window manager,
		// so this order keeps a new call from stacking a second window.
		PhoneShowManager.getInstance(context).createManager(PhoneShowManager.DisplayViewType.TYPE_FLOAT_WINDOW);
		PhoneShowManager.getInstance(context).createView(curNumber);
	}

	private Intent getLocalIntent(Class<? extends Activity> activity) {
		Intent intent = new Intent(context, activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("key_info", curNumber);
		return intent;
	}

}
