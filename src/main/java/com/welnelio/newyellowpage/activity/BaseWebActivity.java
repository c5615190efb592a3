/*
 * Base for web screens: it shows page-load progress in mProgress and makes the back key step
 * through the WebView's history before leaving.
 */
package com.welnelio.newyellowpage.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class BaseWebActivity extends BaseActivity {
	protected ProgressBar mProgress;
	protected WebView mWebView;

	/**
	 * Values below 100 show the bar with that progress; 100 hides it. mProgress must be assigned
	 * before the first call.
	 */
	public void setWebProgress(int newProgress) {
		if (newProgress == 100) {
			mProgress.setVisibility(View.GONE);
		} else {
			mProgress.setVisibility(View.VISIBLE);
			mProgress.setProgress(newProgress);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only navigates back when a WebView exists and has history; otherwise normal back
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}

}
