/*
 * Opens a web page from the intent's "url" extra and reloads it once the device location is known.
 * The extra is first loaded as is. On the first AMap location fix, it is used as a format string
 * filled with city, latitude, longitude, address and a timestamp, then loaded again, and location
 * updates stop. The WebView runs JavaScript, grants page geolocation requests, and shows a
 * progress view until loading reaches 100.
 */
package com.welnelio.newyellowpage.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.utils.LocUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;

public class DaiJiaActivity extends BaseActivity {
	/**
	 * Starts as the raw intent extra; after the first location fix it holds the formatted address.
	 */
	private String Url;
	private WebView webView;
	private View proDialog;
	private LocUtil locUtil;
	private AMapLocation locationModel = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView ( R.layout.activity_dai_jia);
        intitparams();
        initUI();
        locUtil = new LocUtil(this);
		locUtil.setmListener(new AMapLocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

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

			// The eight format arguments are, in order: city, the literal "baidu", latitude,
			// longitude, address, two empty strings and the current time in milliseconds.
			@Override
			public void onLocationChanged(AMapLocation locModel) {
				locationModel = locModel;
				HashMap<String, String> additionalHttpHeaders = new HashMap<String, String>();
				additionalHttpHeaders.put("User-Agent","Mozilla/5.0 (Windows NT 6.3; WOW64; rv:32.0) Gecko/20100101 Firefox/32.0");
				additionalHttpHeaders.put("Content-Type","text/html; charset=utf-8");
				if (locationModel != null) {
					Url = String.format(Url, locationModel.getCity(), "baidu", locationModel.getLatitude() + "",
							locationModel.getLongitude() + "", locationModel.getAddress(), "", "",
							System.currentTimeMillis() + "");
					webView.loadUrl(Url);

				}
				LogUtils.d(Url);

				// Stopping after the first fix means the Url is formatted only once.
				locUtil.stopLocation();
			}

		});
		// Location starts before initWeb, so the settings below are applied while the first page
		// from initUI may already be loading.
		locUtil.startLocation();
        initWeb();
    }

    
	private void intitparams() {
		Url = getIntent().getStringExtra("url");

	}

	private void initUI() {
		initBackView();
		webView = (WebView) findViewById(R.id.Web_view);
		proDialog = findViewById(R.id.Pro_Dig);
		webView.loadUrl(Url);

	}

	private void initWeb() {
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);// 支持js功能
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDatabaseEnabled(true);
		// 设置定位的数据库路径
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webView.getSettings().setGeolocationEnabled(true);

		webView.getSettings().setGeolocationDatabasePath(dir);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {

			@SuppressLint("NewApi")
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

				super.onGeolocationPermissionsShowPrompt(origin, callback);
				// 允许网页使用定位
				callback.invoke(origin, true, false);

			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				super.onProgressChanged(view, newProgress);

				// The progress view is shown while progress is below 100 and hidden at 100.
				if (newProgress < 100) {

					proDialog.setVisibility(View.VISIBLE);
				} else {

					proDialog.setVisibility(View.GONE);

				}

			}

		});
	}
    
	

}
