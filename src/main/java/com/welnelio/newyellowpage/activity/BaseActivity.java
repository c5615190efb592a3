/*
 * Gives every screen of the app the same base: onCreate stores the activity and its cast
 * application object in mContext and mApp, and initBackView makes the layout's back view finish
 * the screen. showToast and showActivity wrap short toasts and activity starts. Subclasses
 * register themselves as click listener through the implemented onClick, and their own onClick
 * ends with a call to this empty one.
 */
package com.welnelio.newyellowpage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.R;

/**
 * Base of the app's screens: the shared context and application fields, the back button, toasts
 * and activity starts.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/** This activity. Set in onCreate, so subclasses can read it right after super.onCreate. */
	protected Context mContext;
	/** The application object. Set in onCreate, like mContext. */
	protected MyApplication mApp;
	/** The btn_back view of the current layout, found by initBackView. */
	protected View mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so both fields are already set for anything that runs
		// inside it.
		mContext = this;
		// The cast requires the application class to be MyApplication; any other class throws
		// ClassCastException here.
		mApp = (MyApplication) getApplication();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Call after setContentView. The btn_back view, when the layout has one, finishes the screen.
	 * It gets its own listener because most subclasses handle onClick without calling super.
	 */
	protected void initBackView() {
		mBack = findViewById(R.id.btn_back);
		if (mBack != null) {
			mBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * Subclasses pass every click here after their own handling; the base has nothing to do.
	 */
	@Override
	public void onClick(View v) {
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	protected void showActivity(Class<?> cls, Bundle extras) {
		startActivity(new Intent(this, cls).putExtras(extras));
	}

	/**
	 * Told when the contacts or call-log cache has been loaded. Called on the loader's worker
	 * thread.
	 */
	public interface DataLoadListener {
		void onContactDataFinish();

		void onCallLogDataFinish();
	}
}
