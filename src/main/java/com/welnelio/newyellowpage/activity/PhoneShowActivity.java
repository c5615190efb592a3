/*
 * Extends plain Activity rather than BaseActivity, so it only inflates the phone show layout and
 * sets up no back view.
 */
package com.welnelio.newyellowpage.activity;

import android.app.Activity;
import android.os.Bundle;

import com.welnelio.newyellowpage.R;

public class PhoneShowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_show);
	}

}
