/*
 * Shows the financial services screen: an advert WebView, links to the securities list and an
 * about page, and three market index rows filled from a JSON feed. doRequestForStockInfo fetches
 * the feed on a new thread, ParseStockJson turns it into name to {zx, zde, zdf} maps, and
 * updateStockUI writes these to the TextViews on the UI thread. The fetch runs from initUI during
 * onCreate and again in every onResume, so a first start makes two requests. The intent field is
 * just scratch space for onClick.
 */
package com.welnelio.newyellowpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.utils.PhoneUtil;
import com.phone.UserUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金融服务
 */
public class SecurityServiceActivity extends BaseActivity {

	private final static String TAG = "SecurityServiceActivity";

	private TextView tv_eastsecurity; // 东方证券
	private TextView tv_securityservice_hangqing; // 金融服务-行情
	private LinearLayout layout_more;// 金融服务-东方证券 更多

	private TextView tv_shangzheng_zuixin;// 上证指数 最新价
	private TextView tv_shangzheng_zde_zdf;// 上证指数 涨跌额/涨跌幅
	private TextView tv_shenzheng_zuixin;// 深证成指 最新价
	private TextView tv_shenzheng_zde_zdf;// 深证成指 涨跌额/涨跌幅
	private TextView tv_chuangyeban_zuixin;// 创业板 最新价
	private TextView tv_chuangyeban_zde_zdf;// 创业板 涨跌额/涨跌幅

	private LinearLayout layout_shangzhengzhishu;
	private LinearLayout layout_shenzhengzhishu;
	private LinearLayout layout_chuangyeban;

	private WebView iv_banner;

	private Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_securityservice);
		initBackView();
		initUI();
	}

	private void initUI() {
		tv_eastsecurity = (TextView) findViewById(R.id.tv_eastsecurity);
		tv_securityservice_hangqing = (TextView) findViewById(R.id.tv_securityservice_hangqing);

		tv_shangzheng_zuixin = (TextView) findViewById(R.id.tv_shangzheng_zuixin);
		tv_shangzheng_zde_zdf = (TextView) findViewById(R.id.tv_shangzheng_zde_zdf);
		tv_shenzheng_zuixin = (TextView) findViewById(R.id.tv_shenzheng_zuixin);
		tv_shenzheng_zde_zdf = (TextView) findViewById(R.id.tv_shenzheng_zde_zdf);
		tv_chuangyeban_zuixin = (TextView) findViewById(R.id.tv_chuangyeban_zuixin);
		tv_chuangyeban_zde_zdf = (TextView) findViewById(R.id.tv_chuangyeban_zde_zdf);
		iv_banner = (WebView) findViewById(R.id.iv_banner);
		layout_more = (LinearLayout) findViewById(R.id.layout_more);

		layout_shangzhengzhishu = (LinearLayout) findViewById(R.id.layout_shangzhengzhishu);
		layout_shenzhengzhishu = (LinearLayout) findViewById(R.id.layout_shenzhengzhishu);
		layout_chuangyeban = (LinearLayout) findViewById(R.id.layout_chuangyeban);

		// tv_eastsecurity and the three index rows get this listener, but onClick has no case for
		// their ids, so clicks on them reach default and do nothing.
		tv_eastsecurity.setOnClickListener(this);
		tv_securityservice_hangqing.setOnClickListener(this);
		layout_more.setOnClickListener(this);

		layout_shangzhengzhishu.setOnClickListener(this);
		layout_shenzhengzhishu.setOnClickListener(this);
		layout_chuangyeban.setOnClickListener(this);
		
		RelativeLayout layout_setup_about = (RelativeLayout) findViewById(R.id.layout_setup_about);
		layout_setup_about.setOnClickListener(this);

		// 广告
		iv_banner.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		iv_banner.getSettings().setJavaScriptEnabled(true);
		iv_banner.getSettings().setBuiltInZoomControls(true);
		iv_banner.loadUrl(getString(R.string.security_banner_url));
		
		// 股票指数
		doRequestForStockInfo();
	}

	private void doRequestForStockInfo() {
		// The request runs on a worker thread; the toast and the rows are set on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 检查当前手机是否已连接网络
				boolean isNetConnected = PhoneUtil
						.isNetworkAvailable(SecurityServiceActivity.this)
						| PhoneUtil.isWifiAvailable(SecurityServiceActivity.this);
				if (!isNetConnected) {
					final String txt = "网络没有打开哦,请确认!";
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast(txt);
						}
					});
				} else {
					// A null or empty response skips the update and leaves the values already on
					// screen.
					String response = UserUtil.doRequest(null, getString(R.string.market_index_url));
					if (!TextUtils.isEmpty(response)) {
						Log.v(TAG, response);
						// Parsing stays on the worker thread; only the finished map is handed to
						// the UI thread.
						final Map<String, Map<String, String>> map = ParseStockJson(response);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateStockUI(map);
							}
						});
					}
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// More and quotes fall through to the same SecurityActivity start.
		case R.id.layout_more: // 更多
		case R.id.tv_securityservice_hangqing: // 行情
			intent = new Intent(mContext, SecurityActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_setup_about: // 关于我们
			intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("url", "http://www.dfzq.com.cn/dfzq/dfhsite/process.html");
			intent.putExtra("title", "东方证券");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		doRequestForStockInfo();
		// The advert is reloaded on every resume, including the first.
		iv_banner.reload();
	}

	private void updateStockUI(Map<String, Map<String, String>> map) {
		// ParseStockJson can return an empty map, e.g. when the JSON does not parse, and this
		// guard stops there.
		if (map == null || map.size() <= 0) {
			return;
		}

		// 上证指数
		Map<String, String> szzs = map.get("上证指数");
		if (szzs != null && szzs.size() > 0) {
			tv_shangzheng_zuixin.setText(szzs.get("zx")); // 最新价
			String zde = szzs.get("zde"); // 涨跌额
			String zdf = szzs.get("zdf"); // 涨跌幅
			// A '+' is added unless the value already starts with '-', e.g. zde "12.3" and zdf
			// "-0.5" give "+12.3(-0.5%)".
			tv_shangzheng_zde_zdf.setText((zde.startsWith("-") ? "" : "+")
					+ zde + "(" + (zdf.startsWith("-") ? "" : "+") + zdf + "%)");
		}

		// 深证成指
		Map<String, String> szcz = map.get("深证成指");
		if (szcz != null && szcz.size() > 0) {
			tv_shenzheng_zuixin.setText(szcz.get("zx")); // 最新价
			String zde = szcz.get("zde"); // 涨跌额
			String zdf = szcz.get("zdf"); // 涨跌幅
			tv_shenzheng_zde_zdf.setText((zde.startsWith("-") ? "" : "+") + zde
					+ "(" + (zdf.startsWith("-") ? "" : "+") + zdf + "%)");
		}

		// 创业板
		Map<String, String> cyb = map.get("创业板指");
		if (cyb != null && cyb.size() > 0) {
			tv_chuangyeban_zuixin.setText(cyb.get("zx")); // 最新价
			String zde = cyb.get("zde"); // 涨跌额
			String zdf = cyb.get("zdf"); // 涨跌幅
			tv_chuangyeban_zde_zdf.setText((zde.startsWith("-") ? "" : "+")
					+ zde + "(" + (zdf.startsWith("-") ? "" : "+") + zdf + "%)");

		}
	}

	/**
	 * 解析指数数据
	 * 
	 * @param result
	 */
	private Map<String, Map<String, String>> ParseStockJson(String result) {
		Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
		try {
			JSONObject jobj = new JSONObject(result);
			// A missing "szList" throws here, and the catch then returns the empty map.
			JSONArray jarray = jobj.getJSONArray("szList");
			Log.v(TAG, jarray.toString());
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject object = jarray.getJSONObject(i);
				Map<String, String> item = new HashMap<String, String>();
				item.put("zde", object.getString("zde"));
				item.put("zdf", object.getString("zdf"));
				item.put("zx", object.getString("zx"));
				// Keyed by name, so a repeated name keeps only its last entry.
				map.put(object.getString("name"), item);
			}
		} catch (JSONException e) {
			// If an element is bad, entries parsed before it stay in the map and are still
			// returned.
			e.printStackTrace();
		}
		return map;
	}

}
