/*
 * Looks up one phone number's business details on a server in the background and reports the
 * outcome to a caller-supplied callback. doInBackground checks connectivity and posts a form
 * through geJson, doRequestForString and doRequestForEntity. It parses the reply with
 * JsonToListToModel and JsonToList and stores the chosen record in the static model field. That
 * field is shared by every instance, so getModel returns whatever the latest parse left there,
 * which can be null. The static request and parsing helpers are public and can be used without
 * running the task.
 */
package com.welnelio.newyellowpage.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.comparator.DistanceComparator;
import com.welnelio.newyellowpage.model.PhoneNumberModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NumberDetailAsynTask extends
		AsyncTask<String, Integer, Boolean> {

	private Context mContext;
	/**
	 * Overwritten by each doInBackground that gets parseable JSON, with null when no record
	 * results. It is left untouched when the network is down or the reply is empty or not JSON.
	 */
	private static PhoneNumberModel model;
	/**
	 * Default connect and read timeouts in milliseconds, used by the five-argument
	 * doRequestForString.
	 */
	private static final int mTimeoutConnection = 3000;
	private static final int mTimeoutSocket = 3000;
	/**
	 * Request-type codes checked by doRequestForEntity: 0 sends a form POST, 1 a GET with the
	 * parameters in the query string.
	 */
	private static final int HTTP_POST = 0;
	private static final int HTTP_GET = 1;
	private String number;

	public static PhoneNumberModel getModel() {
		return model;
	}

	private DoneCallBacks doneCallBacks;

	public static interface DoneCallBacks {
		void loadSuccess();

		void loadFailure();

	}

	/**
	 * Runs on the worker thread, and its result goes to onPostExecute. It returns true only when a
	 * non-null record was parsed. That record's number is then overwritten with the number looked
	 * up, because JsonToListToModel may fall back to a record with a different tel.
	 */
	protected Boolean doInBackground(String... params) {
		if (!PhoneUtil.isNetworkAvailable(mContext)) {

			return false;
		} else {

			// params[0], when given, is the number looked up. It replaces any number given to the
			// constructor, which is looked up otherwise.
			if (params.length > 0) {
				number = params[0];
			}

			// A 401 reply or a missing body makes this an empty string, and a thrown request makes
			// it null, so both end in false below.
			String result = geJson(mContext, number);

			if (!TextUtils.isEmpty(result)) {
				JSONObject json;

				try {
					json = new JSONObject(result);
					model = JsonToListToModel(mContext, json, true,
							number, MyApplication.getMyApplication());
					if (model != null) {
						model.setFrom(mContext.getString(R.string.net_tag));
						model.setNumber(number);
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return false;
		}

	}

	/**
	 * Runs on the main thread after doInBackground and calls exactly one of the two callbacks.
	 */
	protected void onPostExecute(Boolean result) {
		if (result) {

			doneCallBacks.loadSuccess();
		} else {

			doneCallBacks.loadFailure();
		}
	};

	/**
	 * Leaves number null, so the number should then be passed as the first argument to execute.
	 */
	public NumberDetailAsynTask(Context context, DoneCallBacks doneCallBacks) {
		this.mContext = context;
		this.doneCallBacks = doneCallBacks;

	}

	public NumberDetailAsynTask(Context context, String number,
			DoneCallBacks doneCallBacks) {
		this(context, doneCallBacks);
		this.number = number;
	}

	/**
	 * The URL is built by joining two string resources. The number goes out as id alongside fixed
	 * values for the other fields, as a POST with logging. Any exception is logged and turned into
	 * a null return.
	 */
	private String geJson(Context context, String number) {
		String path = context.getString(R.string.service_shop)
				+ context.getString(R.string.get_detail_bynum);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", number);
		params.put("interfaceUserName", "IOSwangmengdetail");
		params.put("queryNum", "2");
		params.put("timemstamp", "3");
		params.put("sign", "4");
		params.put("imei", "5");
		params.put("imsi", "6");
		params.put("remark", "7");
		String ret = null;
		try {
			ret = doRequestForString(context, path, HTTP_POST, params, true);
		} catch (Exception e) {

			Log.e("Exception", e.toString());
			return null;
		}

		return ret.toString();
	}

	/**
	 * 请求url返回字符串
	 */
	public static String doRequestForString(final Context context,
			String serverUrl, int remoteType, Map<String, String> hashMap,
			boolean log) throws Exception {
		// Delegates with the 3000 ms default connect and socket timeouts.
		return doRequestForString(context, serverUrl, remoteType, hashMap,
				mTimeoutConnection, mTimeoutSocket, log);
	}

	/**
	 * 请求url返回字符串
	 */
	public static String doRequestForString(final Context context,
			String serverUrl, int remoteType, Map<String, String> hashMap,
			int timeoutConnection, int timeoutSocket, boolean log)
			throws Exception {
		// Starts empty, so a null entity yields "" rather than null. A present body is decoded as
		// UTF-8.
		String retString = "";
		HttpEntity retEntity = doRequestForEntity(context, serverUrl,
				remoteType, hashMap, timeoutConnection, timeoutSocket, log);
		if (retEntity != null) {
			retString = EntityUtils.toString(retEntity, "UTF-8");
			if (log) {
				Log.i("=====", serverUrl + "    请求结果:" + retString);
			}
		} else {
			if (log) {
				Log.i("=====", serverUrl + "    请求结果为空");
			}
		}

		return retString;

	}

	/**
	 * 获取URL结果
	 * 
	 * @throws Exception
	 */
	public static HttpEntity doRequestForEntity(Context context,
			String serverUrl, int remoteType, Map<String, String> hashMap,
			int timeoutConnection, int timeoutSocket, boolean log)
			throws Exception {

		HttpUriRequest uriRequest = null;
		HttpResponse httpResponse;

		if (log) {
			Log.d("====", serverUrl + "    发起网络请求");
		}
		// For POST, a non-null map becomes a UTF-8 form-encoded body. A null map sends a POST with
		// no body.
		if (remoteType == HTTP_POST) {
			List<NameValuePair> nameValuePairs;
			if (hashMap != null) {
				nameValuePairs = new ArrayList<NameValuePair>();
				Set<Entry<String, String>> entrys = hashMap.entrySet();
				for (Entry<String, String> entry : entrys) {
					nameValuePairs.add(new BasicNameValuePair(entry.getKey(),
							entry.getValue()));
				}
				HttpPost post = new HttpPost(serverUrl);
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));

				uriRequest = post;
			} else {

				uriRequest = new HttpPost(serverUrl);
			}

		} else if (remoteType == HTTP_GET) {

			if (hashMap != null) {
				Set<Entry<String, String>> entrys = hashMap.entrySet();
				for (Entry<String, String> entry : entrys) {
					if (!serverUrl.contains("?")) {
						serverUrl = serverUrl + "?" + entry.getKey() + "="
								+ entry.getValue();
					} else {
						serverUrl = serverUrl + "&" + entry.getKey() + "="
								+ entry.getValue();
					}
				}
			}
			uriRequest = new HttpGet(serverUrl);

		}

		// A new client carrying these timeouts is built on every call.
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		httpResponse = client.execute(uriRequest);
		HttpEntity retEntity = null;
		// Only a 401 discards the body. Any other status, including other errors, returns the
		// entity for the caller to read.
		if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_UNAUTHORIZED) {
			retEntity = httpResponse.getEntity();
		}

		return retEntity;
	}

	/**
	 * Returns the record whose tel equals number. With no match it returns the first element of
	 * the sorted list. It returns null when JsonToList yields null or an empty list.
	 */
	public static PhoneNumberModel JsonToListToModel(Context mContext,
			JSONObject Json, boolean fromPageList, String number,
			MyApplication mApp) throws JSONException {
		List<PhoneNumberModel> list = JsonToList(mContext, Json, fromPageList,
				mApp);
		if (list != null && list.size() != 0) {
			for (PhoneNumberModel model : list) {
				if (number.equals(model.getNumber())) {
					return model;
				}
			}
			return list.get(0);
		}
		return null;
	}

	/**
	 * 返回从webservice中读取的企业信息，加载到页面上
	 * 
	 * @param mContext
	 * @param Json
	 * @param fromPage
	 * @return
	 */
	public static List<PhoneNumberModel> JsonToList(Context mContext,
			JSONObject Json, boolean fromPage, MyApplication mApp)
			throws JSONException {

		// Same as the five-argument form with isFromMoreCate false.
		return JsonToList(mContext, Json, fromPage, mApp, false);
	}

	/**
	 * 返回从webservice中读取的企业信息，加载到页面上
	 * 
	 * @param mContext
	 * @param Json
	 * @param fromPage
	 * @return
	 */
	public static List<PhoneNumberModel> JsonToList(Context mContext,
			JSONObject Json, boolean fromPage, MyApplication mApp,
			Boolean isFromMoreCate) throws JSONException {
		List<PhoneNumberModel> list = new ArrayList<PhoneNumberModel>();

		// Returns null, never an empty list, when flag is missing or false, or when data is absent
		// or empty.
		boolean flag = Json.optBoolean("flag", false);
		if (flag == false) {
			return null;
		}
		JSONArray array = Json.optJSONArray("data");
		if (array == null || array.length() == 0) {
			return null;
		}
		for (int i = 0; i < array.length(); i++) {
			// Every record gets custId, id, name, logo, tel and the net_tag source label. The
			// remaining fields are read only when fromPage is true. optString gives "" for absent
			// keys.
			PhoneNumberModel model = new PhoneNumberModel();
			JSONObject object = array.getJSONObject(i);

			model.setCustId(object.optString("custId"));

			model.setId(object.optString("id"));

			model.setName(object.optString("custName"));

			model.setLogo(object.optString("logo"));

			model.setNumber(object.optString("tel"));

			model.setFrom(mContext.getString(R.string.net_tag));

			if (fromPage) {
				model.setPyName(object.optString("pyName"));
				model.setAddress(object.optString("addr"));
				System.out.println("getAddress" + model.getAddress());
				model.setRegionName(object.optString("regionName"));
				model.setRegionCode(object.optString("regionCode"));
				model.setBgUrl(object.optString("backgroup"));
				model.setGroupId(object.optString("custGroupId"));
				model.setGroupName(object.optString("custGroupName"));
				model.setClassCode1(object.optString("classCode1"));
				model.setClassName1(object.optString("classname1"));
				model.setClassCode(object.optString("classCode2"));
				model.setClassName(object.optString("classname2"));

				model.setCityCode(object.optString("cityCode"));
				model.setCity(object.optString("cityName"));
				model.setLogo(object.optString("logo"));

				model.setDestrictCode(object.optString("destrictCode"));
				model.setDestrict(object.optString("destrictName"));
				model.setAreaCode(object.optString("areaCode"));
				model.setZip(object.optString("zip"));

				model.setWeixin(object.optString("weixin"));
				model.setWeibo(object.optString("weibo"));
				model.setYixin(object.optString("yixin"));
				model.setUrl(object.optString("url"));

				model.setSafe_status(object.optString("safeStatus"));
				// A coordinate that is blank, the text "null", "0" or not a parseable double is
				// stored as "". An empty coordinate later skips the distance calculation.
				String poiString = object.optString("poiX");
				if (poiString == null || "null".equals(poiString)
						|| "0".equals(poiString)
						|| TextUtils.isEmpty(poiString)) {
					model.setPoiX("");
				} else {
					try {
						Double.parseDouble(poiString);
						model.setPoiX(poiString);
					} catch (Exception e) {
						model.setPoiX("");
					}
				}
				poiString = object.optString("poiY");
				if (poiString == null || "null".equals(poiString)
						|| "0".equals(poiString)
						|| TextUtils.isEmpty(poiString)) {
					model.setPoiY("");
				} else {
					try {
						Double.parseDouble(poiString);
						model.setPoiY(poiString);
					} catch (Exception e) {
						model.setPoiY("");
					}
				}

				// Distance and source are set only when the application holds a location model.
				// The distance treats poiX as latitude and poiY as longitude, in the same order as
				// the start point.
				if (mApp != null && mApp.getLocModel() != null) {
					LatLng start = new LatLng(mApp.getLocModel().getLatitude(),
							mApp.getLocModel().getLongitude());

					if (!TextUtils.isEmpty(model.getPoiX())
							&& !TextUtils.isEmpty(model.getPoiY())
							&& start != null) {
						Double juLi = LocUtil.getdistance(start, new LatLng(
								Double.parseDouble(model.getPoiX()),
								Double.parseDouble(model.getPoiY())),
								mApp.getApplicationContext());
						model.setJuLi(juLi);
					}
					model.setSource(object.optString("source"));
				}

			}
			if (isFromMoreCate) {
				model.setFromMoreCates(true);
			}
			list.add(model);
		}

		// The list is ordered by DistanceComparator before returning, and JsonToListToModel's
		// fallback takes the first element of that order.
		Collections.sort(list, new DistanceComparator());
		return list;
	}
}
