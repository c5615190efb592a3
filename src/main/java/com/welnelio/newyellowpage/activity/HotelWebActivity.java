/*
 * Web page screen that relabels the back button and the title after WebActivity has set them up.
 */
package com.welnelio.newyellowpage.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 酒店等网页页面：与 WebActivity 相同，但 "title" 是返回按钮的文字，"webtitle" 是页面标题。
 */
public class HotelWebActivity extends WebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) mBack).setText(getIntent().getStringExtra("title"));
		// Replaces the "title" text that WebActivity.onCreate put in mTitle.
		mTitle.setText(getIntent().getStringExtra("webtitle"));
	}
}
