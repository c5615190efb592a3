/*
 * Stock quote screen built on WebActivity, which shows the stock code as title and loads the quote
 * page.
 */
package com.welnelio.newyellowpage.activity;

import android.os.Bundle;

/**
 * 股票行情页面。extras: "stockNum" 股票代码（显示在标题），"stockUrl" 行情网页（可为空串，此时不加载）。
 * Same screen as WebActivity; the extras are copied to its "title" and "url" before it reads them.
 */
public class StockActivity extends WebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("title", getIntent().getStringExtra("stockNum"));
		getIntent().putExtra("url", getIntent().getStringExtra("stockUrl"));
		// Must follow the putExtra calls, because WebActivity.onCreate reads those extras.
		super.onCreate(savedInstanceState);
	}
}
