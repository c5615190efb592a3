/*
 * Shows a web page whose address arrives in the "url" intent extra, inside an in-app WebView with
 * JavaScript enabled. A WebViewClient keeps each followed link in the same view and shows the
 * PRO_dig progress view while a page loads, hiding it when the page finishes.
 */
package com.welnelio.newyellowpage.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnelio.newyellowpage.R;

/**
 * 官网入口
 */
public class OfficialActivity extends BaseActivity {

	private String Url;
	private WebView webview;
	private View proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_official);
		initParams();
		initUI();
		initWeb();

	}

	private void initParams() {
		this.Url = getIntent().getStringExtra("url");
	}

	private void initUI() {
		initBackView();
		webview = (WebView) findViewById(R.id.WEB_View);
		// Loading starts here, before initWeb sets the JavaScript options and the client that
		// drives the progress view.
		webview.loadUrl(Url);
		proDialog = findViewById(R.id.PRO_dig);

	}

	private void initWeb() {
		// 设置web属性
		WebSettings setting = webview.getSettings();
		// 启用JS并允许JS弹窗
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 进度条控制
				proDialog.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link here keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// INVISIBLE hides the progress view but keeps its layout space.
				proDialog.setVisibility(View.INVISIBLE);
				super.onPageFinished(view, url);
			}
		});
	}
}
