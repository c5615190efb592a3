/*
 * Shows a web page for one securities item in a WebView, sending extra headers, then loads it
 * again once a location fix arrives. initParams reads the item name, URL and source text from the
 * Intent, and initUI loads the URL as given. The location listener later replaces the url field
 * with String.format(url, latitude, longitude), loads that, and stops LocUtil. The WebViewClient
 * shows a progress view while a page loads and turns tel: and sms: links into a dial dialog or an
 * SMS instead of navigating to them.
 */
package com.welnelio.newyellowpage.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.utils.LocUtil;
import com.welnelio.newyellowpage.utils.PhoneUtil;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class SecurityPageActivity extends BaseActivity {

	private WebView webView;
	private TextView textView;
	private String itemName;
	private String url;
	private String data;
	private View prDialog;
	private LocUtil locUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_security_page);
		initParams();
		initUI();

		// Created after initUI, so webView already exists when a fix arrives.
		locUtil = new LocUtil(this);
		locUtil.setmListener(new AMapLocationListener() {

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onLocationChanged(Location location) {

			}

			@Override
			public void onLocationChanged(AMapLocation locModel) {
				// The same two headers as the first load in initUI, so both loads send them.
				HashMap<String, String> additionalHttpHeaders = new HashMap<String, String>();
				additionalHttpHeaders.put("UA", "YP114-ANDROID2.0");
				additionalHttpHeaders.put("Referer", "YellowPage");
				if (locModel != null) {
					// The URL is used as a format string with two slots, filled with latitude then
					// longitude, each made a String by + "".
					url = String.format(url, locModel.getLatitude() + "",
							locModel.getLongitude() + "");
					webView.loadUrl(url, additionalHttpHeaders);
				}
				LogUtils.d(url);
				// Called even when locModel is null, so the first callback ends location updates
				// whether or not a reload happened.
				locUtil.stop();
			}
		});
		locUtil.startLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initUI() {
		initBackView();
		textView = (TextView) findViewById(R.id.security_info_title);
		webView = (WebView) findViewById(R.id.web_view);
		prDialog = findViewById(R.id.pro_dig);
		textView.setText(itemName);
		webView.getSettings().setJavaScriptEnabled(true);

		TextView dataFrom = (TextView) findViewById(R.id.database_content_provider);
		dataFrom.setText(data);

		HashMap<String, String> additionalHttpHeaders = new HashMap<String, String>();
		additionalHttpHeaders.put("UA", "YP114-ANDROID2.0");
		additionalHttpHeaders.put("Referer", "YellowPage");
		webView.loadUrl(url, additionalHttpHeaders);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				prDialog.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// substring(4) keeps what follows the leading "tel:", e.g. "tel:10086" gives
				// "10086".
				if (url.contains("tel:")) {// 识别拨打电话并拨号
					PhoneUtil.DialDialog(LayoutInflater.from(mContext),
							mContext, url.substring(4), "");
				} else if (url.contains("sms:")) {// 识别发短信并发短信
					// A link may have no query part ("sms:95338") or no body.
					String tel = url.substring(url.indexOf(":") + 1,
							url.indexOf("?") < 0 ? url.length() : url.indexOf("?"));
					// Everything after the first '=' is URL-decoded as the body, e.g.
					// "sms:95338?body=hi%20there" gives tel "95338" (from index 4 up to the '?' at
					// 9) and message "hi there"; with no '=' the body is empty.
					String message = url.indexOf("=") < 0 ? "" : URLDecoder.decode(url.substring(url
							.indexOf("=") + 1));
					PhoneUtil.sendSMS(mContext, message, tel);
				} else {
					view.loadUrl(url);
				}
				// Returning true tells the WebView the app handled every URL, including the plain
				// ones it loads itself.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				prDialog.setVisibility(View.INVISIBLE);
				super.onPageFinished(view, url);
			}
		});
	}

	private void initParams() {
		itemName = getIntent().getStringExtra("itemName");
		url = getIntent().getStringExtra("url");
		data = getIntent().getStringExtra("data");

		// The item name is sent under "type", and the event goes out only when the caller passed a
		// non-empty mobKey; SecurityActivity passes none.
		Map<String, String> status = new HashMap<String, String>();
		status.put("type", itemName);

		String mobKey = getIntent().getStringExtra("mobKey");
		if (!TextUtils.isEmpty(mobKey)) {
			MobclickAgent.onEvent(mContext, mobKey, status);
		}
	}

}
