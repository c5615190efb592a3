/*
 * Opens the service terms page in a WebView with JavaScript on, showing a progress view from page
 * start to page finish and keeping every followed link in the same WebView. onCreate runs
 * initparams, initUI and initWeb in that order, because the URL must be set before initUI loads it
 * and initWeb needs the webView that initUI finds.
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

// 114电话簿服务条款
public class ServiceClauseActivity extends BaseActivity {

	private WebView webView;
	private String Url;
	private View proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_clause);
		initparams();
		initUI();
		initWeb();
	}

	private void initparams() {
		Url = "http://terms.example/disclaimer/disclaimer01.html";
	}

	private void initUI() {
		initBackView();
		webView = (WebView) findViewById(R.id.View_web);
		proDialog = findViewById(R.id.web_pro_dig);
		webView.loadUrl(Url);
	}

	private void initWeb() {
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				proDialog.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.d("---------------"+url);
				// Loading here and returning true keeps navigation inside this WebView rather than
				// passing the link to another app.
				view.loadUrl(url);
				return true; 
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				proDialog.setVisibility(View.INVISIBLE);
				super.onPageFinished(view, url);
			}
		});
	}
}
