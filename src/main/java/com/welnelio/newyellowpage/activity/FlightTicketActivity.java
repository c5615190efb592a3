/*
 * Shows the page from the intent's "url" extra in a WebView with JavaScript on. Every link the
 * page follows is loaded in the same WebView instead of leaving the app. A progress view is
 * visible from the start of each page load until it finishes.
 */
package com.welnelio.newyellowpage.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnelio.newyellowpage.R;
import com.lidroid.xutils.util.LogUtils;

public class FlightTicketActivity extends BaseActivity {
	private String Url;
	private WebView webView;
	private View proDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView ( R.layout.activity_flight_ticket);
        initparams();
        initUI();
        initWeb();
	}
	private void initparams() {
		Url = getIntent().getStringExtra("url");
	}
	private void initUI() {
		initBackView();
		webView=(WebView) findViewById(R.id.web_View);
		proDialog = findViewById(R.id.pro_Dig);
		// The first load starts before initWeb installs the WebViewClient and the JavaScript
		// settings.
		webView.loadUrl(Url);
	}
	private void initWeb() {
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);// 支持js功能
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
	
		webView.setWebViewClient(new WebViewClient() {
			// Returning true after loadUrl keeps every navigation inside this WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.d("---------------"+url);
				view.loadUrl(url);
				return true;
			}
			// The progress view is shown at each page start and hidden, but still laid out, at
			// each finish.
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				proDialog.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			};
			public void onPageFinished(WebView view, String url) {
				proDialog.setVisibility(View.INVISIBLE);
				super.onPageFinished(view, url);
			};
		});
	}

}
