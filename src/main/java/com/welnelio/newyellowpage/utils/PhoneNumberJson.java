/*
 * Sends a phone number to a remote service on a background thread and turns the JSON reply into a
 * PhoneNumberModel. doInBackground checks the network, posts a form through geJson and the
 * doRequestForString/doRequestForEntity chain, parses the body with JsonToListToModel, then
 * onPostExecute reports the outcome through DoneCallBacks. The chosen model goes into a static
 * field that callers read with getModel after loadSuccess fires. The JSON helpers are public and
 * static, so other code can also turn replies into lists sorted by DistanceComparator.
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

/**
 * Takes no input and reports no progress; the Boolean result decides which callback runs on the UI
 * thread.
 */
public class PhoneNumberJson extends AsyncTask<Void, Void, Boolean> {
	/**
	 * Request type selectors compared in doRequestForEntity.
	 */
	private static final int HTTP_POST = 0;
	private static final int HTTP_GET = 1;

	/**
	 * Both timeouts are in milliseconds and are used by the short doRequestForString overload.
	 */
	private static final int mTimeoutConnection = 3000;
	private static final int mTimeoutSocket = 3000;

	/**
	 * Shared by all instances, so a later lookup overwrites an earlier one. It is set to null when
	 * parsing yields nothing, but keeps its old value if parsing throws.
	 */
	private static PhoneNumberModel model;

	private DoneCallBacks doneCallBacks;

	private String number;
	private MyApplication mApp;
	private Context mContext;

	public PhoneNumberJson(Context context, String number, DoneCallBacks doneCallBacks) {
		this.doneCallBacks = doneCallBacks;
		this.number = number;
		mContext = context;
	}

	public static PhoneNumberModel getModel() {
		return model;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// With no network, no request is sent and failure is reported.
		if (!PhoneUtil.isNetworkAvailable(mContext)) {
			return false;
		}
		// geJson returns null if the request throws, and "" if the response had no entity (for
		// example on a 401). The isEmpty check below catches both.
		String result = geJson(mContext,number);
		Log.v("UserUtil", String.valueOf(result));
		if (TextUtils.isEmpty(result)) {
			return false;
		}
		try {
			JSONObject Json = new JSONObject(result);
			// Passing true parses the full detail fields, and the application instance supplies
			// the current location used for distances.
			model = JsonToListToModel(mContext,Json, true, number, MyApplication.getMyApplication());
			if (model != null) {
				// The number is set to the queried one, so even when the first entry is picked as
				// a fallback, the model carries the number that was searched.
				model.setFrom(mContext.getString(R.string.net_tag));
				model.setNumber(number);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Runs on the UI thread, and doneCallBacks is used without a null check, so the
		// constructor must receive one.
		if (result) {
			doneCallBacks.loadSuccess();
		} else {
			doneCallBacks.loadFailure();
		}
	}
	/**
	 * Posts a form of constant fields plus the queried number as "id" to a URL built by joining
	 * two string resources.
	 */
	private String geJson(Context mContext, String num) {
		String url = mContext.getString(R.string.service_shop)+ mContext.getString(R.string.get_detail_bynum);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id",num);
		params.put("interfaceUserName", "IOSwangmengdetail");
		params.put("queryNum", "2");
		params.put("timemstamp", "3");
		params.put("sign", "4");
		params.put("imei", "5");
		params.put("imsi", "6");
		params.put("remark", "7");
		String result;
		try {
			result = doRequestForString(mContext,
					url,
					HTTP_POST, params, true);
		} catch (Exception e) {
			Log.e("Exception", e.toString());
			return null;
		}
		return result.toString();
	}
	/**
	 * Convenience overload that applies the 3000 ms connection and socket timeouts.
	 */
	public static String doRequestForString(Context context,
			String urlString, int type,
			Map<String, String> hashMap, boolean isLog) throws Exception {
		return doRequestForString(context,
				urlString, type,
				hashMap, mTimeoutConnection, mTimeoutSocket, isLog);
	}

	/**
	 * Decodes the body as UTF-8. It returns "" when there is no entity, so a 401 and an empty body
	 * look the same to callers.
	 */
	public static String doRequestForString(Context context,
			String urlString, int type,
			Map<String, String> hashMap,
			int timeoutConnection, int timeoutSocket, boolean isLog)
					throws Exception {
		String result = "";
		HttpEntity httpEntity = doRequestForEntity(context, urlString, type,
				hashMap, timeoutConnection, timeoutSocket, isLog);
		if (httpEntity != null) {
			result = EntityUtils.toString(httpEntity, "UTF-8");
			if (isLog) {
				Log.i("=====", urlString + "    \u7487\u950b\u7730\u7f01\u64b4\u7049:" + result);
			}

		} else {
			if (isLog) {
				Log.i("=====", urlString + "    \u7487\u950b\u7730\u7f01\u64b4\u7049\u6d93\u8679\u2516");
			}
		}
		return result;
	}

	/**
	 * Builds either a POST with a URL-encoded UTF-8 form or a GET with the parameters appended to
	 * the URL. It returns the response entity for any status except 401, so other error statuses
	 * still hand back their body.
	 */
	public static HttpEntity doRequestForEntity(Context context,
			String urlString, int type,
			Map<String, String> hashMap,
			int timeoutConnection, int timeoutSocket, boolean isLog)
					throws Exception {
		StringBuilder str = new StringBuilder(urlString);
		if (isLog) {
			Log.d("====", str + "    \u9359\u6223\u6363\u7f03\u6220\u7cb6\u7487\u950b\u7730");
		}
		HttpUriRequest httpRequest = null;
		HttpEntity httpEntity = null;
		if (type == HTTP_POST) {
			if (hashMap != null) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				for (Map.Entry<String, String> entry : hashMap.entrySet()) {
					params.add(new BasicNameValuePair(entry.getKey(), entry
							.getValue()));
				}
				HttpPost httpPost = new HttpPost(urlString);
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
						"UTF-8");
				httpPost.setEntity(entity);
				httpRequest = httpPost;
			} else {
				httpRequest = new HttpPost(urlString);
			}
		} else if (type == HTTP_GET) {
			if (hashMap != null) {
				for (Map.Entry<String, String> entry : hashMap.entrySet()) {
					if (!urlString.contains("?")) {
						urlString += "?" + entry.getKey() + "="
								+ entry.getValue();
					} else {
						urlString += "&" + entry.getKey() + "="
								+ entry.getValue();
					}
				}
			}
			httpRequest = new HttpGet(urlString);
		}
		// Each call creates a new client that carries the two timeouts.
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
		HttpConnectionParams.setSoTimeout(params, timeoutSocket);
		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		HttpResponse httpResponse = httpClient.execute(httpRequest);
		int httpCode = httpResponse.getStatusLine().getStatusCode();
		if (httpCode != HttpStatus.SC_UNAUTHORIZED) {
			httpEntity = httpResponse.getEntity();
		}
		return httpEntity;
	}

	/**
	 * Returns true only when the string parses, "flag" is false or missing, and "errorCode" is
	 * exactly "010008". Malformed JSON yields false.
	 */
	public static boolean isErrorCodeExist(String jString) {
		boolean isKickForUserlogin = false;
		try {
			JSONObject Json = new JSONObject(jString);
			boolean flag = Json.optBoolean("flag", false);
			if (!flag) {
				String errorCode = Json.optString("errorCode");
				if (!TextUtils.isEmpty(errorCode)
						&& errorCode.equals("010008")) {
					isKickForUserlogin = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isKickForUserlogin;
	}

	/**
	 * Returns null when JsonToList gives null or an empty list. number must not be null, because
	 * equals is called on it.
	 */
	public static PhoneNumberModel JsonToListToModel(Context mContext, JSONObject Json,boolean fromPageList, String number, MyApplication mApp) throws JSONException {
		List<PhoneNumberModel> jsonToList = JsonToList(mContext, Json, fromPageList,mApp);
		PhoneNumberModel model = null;
		if (jsonToList != null && jsonToList.size() != 0) {
			// Prefer the entry with the requested number, otherwise the first one
			for (PhoneNumberModel t : jsonToList) {
				// Example: with the sorted list [A tel 111, B tel 222] and number 222, B is
				// returned even though A sorts first.
				if (number.equals(t.getNumber())) {
					model = t;
					break;
				}
			}
			if (model == null) {
				model = jsonToList.get(0);
			}
		}
		return model;
	}

	/**
	 * Delegates with isFromMoreCate set to false.
	 */
	public static List<PhoneNumberModel> JsonToList(Context mContext, JSONObject Json,boolean fromPageList, MyApplication mApp) throws JSONException {
		return JsonToList(mContext, Json, fromPageList, mApp, false);
	}

	/**
	 * Returns null rather than an empty list when "flag" is false or "data" is missing or empty.
	 * Basic fields are always filled; the detail fields, coordinates and distance are filled only
	 * when fromPageList is true.
	 */
	public static List<PhoneNumberModel> JsonToList(Context mContext, JSONObject Json,boolean fromPageList, MyApplication mApp,Boolean isFromMoreCate) throws JSONException {
		List<PhoneNumberModel> list = new ArrayList<PhoneNumberModel>();
		PhoneNumberModel model;
		JSONObject obj;
		boolean flag = Json.optBoolean("flag", false);
		if (!flag) {
			return null;
		}
		JSONArray data = Json.optJSONArray("data");
		if (data == null || data.length() == 0) {
			return null;
		}
		for (int i = 0; i < data.length(); i++) {
			model = new PhoneNumberModel();
			// getJSONObject throws if an element is not an object, which aborts the whole parse.
			obj = data.getJSONObject(i);
			model.setCustId(obj.optString("custId"));
			model.setId(obj.optString("id"));
			model.setName(obj.optString("custName"));
			model.setLogo(obj.optString("logo"));
			model.setNumber(obj.optString("tel"));
			model.setFrom(mContext.getString(R.string.net_tag));
			if (fromPageList) {
				model.setPyName(obj.optString("pyName"));
				model.setAddress(obj.optString("addr"));
				System.out.println("getAddress"+model.getAddress());
				model.setRegionName(obj.optString("regionName"));
				model.setRegionCode(obj.optString("regionCode"));
				model.setBgUrl(obj.optString("backgroup"));
				model.setGroupId(obj.optString("custGroupId"));
				model.setGroupName(obj.optString("custGroupName"));
				model.setClassCode1(obj.optString("classCode1"));
				model.setClassName1(obj.optString("classname1"));
				model.setClassCode(obj.optString("classCode2"));
				model.setClassName(obj.optString("classname2"));
				model.setCityCode(obj.optString("cityCode"));
				model.setCity(obj.optString("cityName"));
				model.setLogo(obj.optString("logo"));
				model.setDestrictCode(obj.optString("destrictCode"));
				model.setDestrict(obj.optString("destrictName"));			
				model.setAreaCode(obj.optString("areaCode"));
				model.setZip(obj.optString("zip"));
				model.setWeixin(obj.optString("weixin"));
				model.setWeibo(obj.optString("weibo"));
				model.setYixin(obj.optString("yixin"));
				model.setUrl(obj.optString("url"));
				model.setSafe_status(obj.optString("safeStatus"));
				String poiX = obj.optString("poiX");
				// Cleans poiX: "null", "0", "" or non-numeric text become "". For example, "113.2"
				// is kept as a string and "abc" becomes "". "0.0" passes because only the literal
				// "0" is rejected.
				if (!"null".equals(poiX) && !"0".equals(poiX)) {
					if(!TextUtils.isEmpty(poiX)){
						try{
							Double.parseDouble(poiX);
							model.setPoiX(poiX);
						}catch(Exception e){
							model.setPoiX("");
						}
					}else{
						model.setPoiX("");
					}
				} else {
					model.setPoiX("");
				}
				String poiY = obj.optString("poiY");
				// Applies the same cleaning to poiY.
				if (!"null".equals(poiY) && !"0".equals(poiY)) {
					if(!TextUtils.isEmpty(poiY)){
						try{
							Double.parseDouble(poiY);
							model.setPoiY(poiY);
						}catch(Exception e){
							model.setPoiY("");
						}
					}else{
						model.setPoiY("");
					}
				} else {
					model.setPoiY("");
				}


				// Distance is computed only when a location is known and both coordinates survived
				// cleaning; otherwise juLi keeps the model's default. poiX is passed as latitude
				// and poiY as longitude.
				if (mApp != null && mApp.getLocModel() != null) {
					LatLng startPoint=new LatLng(mApp.getLocModel().getLatitude(), mApp.getLocModel().getLongitude());
					// The cleaned values: "" for a missing, zero or unreadable coordinate.
					if (!TextUtils.isEmpty(model.getPoiX()) && !TextUtils.isEmpty(model.getPoiY())&&startPoint!=null) {
						Double juLi = LocUtil
								.getdistance(startPoint,
										new LatLng(Double.parseDouble(model.getPoiX()),
												Double.parseDouble(model.getPoiY())), mApp.getApplicationContext());
						model.setJuLi(juLi);
					}
					// source is set only inside this block, so it stays unset when no location
					// model exists.
					model.setSource(obj.optString("source"));
				}
			}
			// isFromMoreCate is a boxed Boolean that is unboxed here, so it must not be null.
			if(isFromMoreCate){
				model.setFromMoreCates(true);
			}
			list.add(model);
		}
		// Sorts once after all entries are built. This happens even when fromPageList is false and
		// no distances were set.
		Collections.sort(list, new DistanceComparator());
		return list;
	}	


	/**
	 * Exactly one of these is called per task run, on the UI thread.
	 */
	public interface DoneCallBacks {
		public void loadSuccess();
		public void loadFailure();
	}

}
