/*
 * Shows the phone modify layout, with only BaseActivity's back control set up and no other logic.
 */
package com.welnelio.newyellowpage.activity;

import android.os.Bundle;

import com.welnelio.newyellowpage.R;

public class PhoneModifyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_modify);
		initBackView();
	}

}
