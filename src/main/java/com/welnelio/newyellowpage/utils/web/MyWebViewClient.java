package com.welnelio.newyellowpage.utils.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnelio.newyellowpage.activity.WebActivity;
import com.welnelio.newyellowpage.utils.PhoneUtil;

public class MyWebViewClient extends WebViewClient {
	
	private final WebActivity mContext;

	public MyWebViewClient(WebActivity context) {
		this.mContext = context;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The history is read after the load completes, so the flags include the page that just
		// finished.
		if (view.canGoBack()) {
			mContext.setLeft(true);
		} else {
			mContext.setLeft(false);
		}
		if (view.canGoForward()) {
			mContext.setRight(true);
		} else {
			mContext.setRight(false);
		}

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if(url.endsWith(".apk")) {
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Cancelling aborts the load of any page whose certificate check fails, so such pages are
		// not shown.
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("tyjf://Login")) {
			// Returning true without loading makes the WebView ignore this URL entirely.
			return true;
		}
		if (!PhoneUtil.isNetworkAvailable(mContext)) {
			try {

				// The dialog needs the activity as its context. A failure to build or show it is
				// only logged, and the current page stays as it is.
				new AlertDialog.Builder(mContext)
						.setCancelable(false)
						.setTitle("提示")
						.setMessage("网络异常，请检查网络设置并重试")

						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {

									}
								})
						.setPositiveButton("检查网络",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										Intent intent = new Intent(
												android.provider.Settings.ACTION_WIRELESS_SETTINGS);
										mContext.startActivity(intent);

									}
								}).show();
			} catch (Exception e) {
				Log.e("Error", "AlertDialog Error");
			}

		} else {
			// The URL is loaded explicitly because the method returns true on every path, which
			// tells the WebView not to navigate by itself.
			view.loadUrl(url);
		}
		return true;

	}

}
