/*
 * Shows a web page whose address comes from the "url" intent extra, in a WebView with JavaScript
 * on. Links open inside the same view, and a progress view is visible while a page is loading.
 */
package com.welnelio.newyellowpage.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnelio.newyellowpage.R;

public class AdmissionTicketActivity extends BaseActivity {
	private WebView webView;
	private String Url;
	private View proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admission_ticket);
		// initParams must run before initUI, because initUI loads Url into the WebView.
		initParams();
		initUI();
		initWeb();
	}

	private void initWeb() {
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				proDialog.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
			// Loading the link here and returning true keeps navigation inside this WebView
			// instead of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				// INVISIBLE hides the progress view but keeps its space in the layout, so the page
				// does not shift.
				proDialog.setVisibility(View.INVISIBLE);
				super.onPageFinished(view, url);
			}

		});
	}

	private void initParams() {
		// getStringExtra returns null when the extra is absent.
		Url = getIntent().getStringExtra("url");
	}

	private void initUI() {
		initBackView();
		webView = (WebView) findViewById(R.id.Web_View);
		webView.loadUrl(Url);
		proDialog = findViewById(R.id.pro_dig);

	}
}
