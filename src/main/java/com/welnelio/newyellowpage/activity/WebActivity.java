/*
 * In-app browser: onCreate builds the layout, shows the "title" extra, turns on JavaScript and
 * loads the "url" extra. Load progress flows from the chrome client to setWebProgress, and the two
 * history buttons call goBack and goForward on the WebView.
 */
package com.welnelio.newyellowpage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.utils.web.MyWebViewClient;

/**
 * 网页页面。extras: "url" 要打开的网址，"title" 标题。
 * The back and forward buttons follow the page history (MyWebViewClient calls setLeft/setRight).
 */
public class WebActivity extends BaseWebActivity {
	protected TextView mTitle;
	private Button mGoBack, mGoForward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs first, so a subclass that edits its intent before calling this onCreate has its new
		// extras read below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initBackView();
		mTitle = (TextView) findViewById(R.id.web_title);
		// mProgress and mWebView are inherited from BaseWebActivity and are assigned here from
		// this layout.
		mProgress = (ProgressBar) findViewById(R.id.web_progress);
		mWebView = (WebView) findViewById(R.id.web_view);
		mGoBack = (Button) findViewById(R.id.web_go_back);
		mGoForward = (Button) findViewById(R.id.web_go_forward);
		mGoBack.setOnClickListener(this);
		mGoForward.setOnClickListener(this);

		mTitle.setText(getIntent().getStringExtra("title"));
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new MyWebViewClient(this));
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				setWebProgress(newProgress);
			}
		});
		// StockActivity may come without a page.
		String url = getIntent().getStringExtra("url");
		// TextUtils.isEmpty covers both null and the empty string, so either one leaves the
		// WebView blank.
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	public void setLeft(boolean canGoBack) {
		mGoBack.setEnabled(canGoBack);
	}

	public void setRight(boolean canGoForward) {
		mGoForward.setEnabled(canGoForward);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web_go_back:
			mWebView.goBack();
			break;
		case R.id.web_go_forward:
			mWebView.goForward();
			break;
		default:
			break;
		}
		// Ends with the base onClick, as BaseActivity expects of its subclasses.
		super.onClick(v);
	}
}
