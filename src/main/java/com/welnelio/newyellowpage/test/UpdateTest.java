/*
 * Android instrumentation tests that drive the update check and the shop lookup against the URLs
 * in the app's resources. One starts UpdateManager.getInfoFromServer on a new thread and returns
 * at once, without waiting for it or checking what it did. The other builds a JSON query, puts it
 * as a string into a single "info" parameter and hands it to PhoneUtil.requestShopModle as a GET
 * with logging on. Neither asserts anything, and a JSONException is only printed.
 */
package com.welnelio.newyellowpage.test;

import android.support.v4.util.LruCache;
import android.test.AndroidTestCase;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.utils.PhoneUtil;
import com.welnelio.newyellowpage.utils.UpdateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTest extends AndroidTestCase {
	private UpdateManager manager;
	LruCache<String, String> cache=new LruCache<String, String>(100);
	public void TestUpdateInfo() {
		manager = new UpdateManager(getContext());
		new Thread() {
			public void run() {
				manager.getInfoFromServer();
			};
		}.start();
	}

	public void testGetShopModel() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("interfaceUserName", "12345678900987654321");
			jsonObject.put("queryNum", "02500000000");
			jsonObject.put("timestamp",
					System.currentTimeMillis() + "");
			jsonObject.put("sign", "4");
			jsonObject.put("imsi", "12345678900987654321");
			jsonObject.put("imei", "12345678900987654321");
			jsonObject.put("subjectNum", "02500000000");
			jsonObject.put("subjectPro", "123456");
			jsonObject.put("remark", "4");
			// The whole JSON object travels as one string value under the "info" key.
			Map<String, String> params = new HashMap<String, String>();
			params.put("info", jsonObject.toString());
			PhoneUtil.requestShopModle(getContext(),
					getContext().getString(R.string.tel_info_url),
					PhoneUtil.HTTP_GET, params, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
