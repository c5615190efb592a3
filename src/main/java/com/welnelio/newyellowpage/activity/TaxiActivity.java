/*
 * Taxi screen: DaiJiaActivity's web page, with the taxi address and its own title.
 */
package com.welnelio.newyellowpage.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;

/**
 * 打车页面：DaiJiaActivity 的定位网页，打开打车网址（R.string.taxi_url）。
 */
public class TaxiActivity extends DaiJiaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// DaiJiaActivity reads its page from the "url" extra; this screen is started without one.
		getIntent().putExtra("url", getString(R.string.taxi_url));
		// The title view belongs to the layout set inside super.onCreate, so it can be found only
		// after this call.
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.dai_jia_title)).setText("打车");
	}
}
