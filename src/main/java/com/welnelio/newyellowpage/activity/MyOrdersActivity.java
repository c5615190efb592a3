/*
 * Shows the my-orders layout with the shared back control from initBackView and loads no data.
 */
package com.welnelio.newyellowpage.activity;

import android.os.Bundle;

import com.welnelio.newyellowpage.R;

/**
 * 我的订单
 */
public class MyOrdersActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorders);
		initBackView();
	}

}
