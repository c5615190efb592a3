/*
 * Sends HTTP requests and wraps common phone actions: dialing, SMS, sharing, email, network
 * checks, input checks and confirmation dialogs. doRequestForEntity builds a GET or POST with
 * Apache HttpClient and returns the response body. doRequestForString decodes that body as UTF-8,
 * and requestShopModle parses that text into a ShopModel. The dial dialogs end in Dial, and
 * LocationDialog hands the user's choice back through DialogBack.
 */
package com.welnelio.newyellowpage.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.locallist.CallRecordsUtil;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.model.ShopModel;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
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
import org.json.JSONObject;

public class PhoneUtil {
	/**
	 * Default connect and read timeouts in milliseconds, used by the overloads that take no
	 * timeout arguments.
	 */
	private static final int mTimeoutConnection = 5000;
	private static final int mTimeoutSocket = 5000;
	/**
	 * Values for remoteType; doRequestForEntity builds a request only for these two.
	 */
	public final static int HTTP_POST = 0;
	public final static int HTTP_GET = 1;

	public static String doRequestForString(Context context, String url, int remoteType,
			Map<String, String> hashMap, boolean log) throws Exception {
		return doRequestForString(context, url, remoteType, hashMap,
				mTimeoutConnection, mTimeoutSocket, log);
	}

	public static String doRequestForString(Context context, String url, int remoteType,
			Map<String, String> hashMap, int TimeoutConnection,
			int TimeoutSocket, boolean log) throws Exception {
		// Stays empty when the entity is null, so a 401 reply reaches the caller as "" rather than
		// null.
		String requestResultString = "";
		HttpEntity mHttpEntity = doRequestForEntity(context, url, remoteType,
				hashMap, TimeoutConnection, TimeoutSocket, log);// 获取结果
		if (mHttpEntity != null) {
			// Reads the whole body into memory and decodes it as UTF-8.
			requestResultString = EntityUtils.toString(mHttpEntity, "UTF-8");
			if (log) {
				Log.i("=====", url + "    " + "请求结果:" + requestResultString);
			}
		} else {

			if (log) {
				Log.i("=====", url + "    " + "请求结果为空");
			}
		}
		return requestResultString;
	}

	public static HttpEntity doRequestForEntity(Context context, String url, int remoteType,
			Map<String, String> hashMap, boolean log) throws Exception {
		return doRequestForEntity(context, url, remoteType, hashMap,
				mTimeoutConnection, mTimeoutSocket, log);
	}

	public static HttpEntity doRequestForEntity(Context context, String url, int remoteType,
			Map<String, String> hashMap, int TimeoutConnection,
			int TimeoutSocket, boolean log) throws Exception {

		// This copy of the URL with the map as a query string feeds only the log line below; the
		// request itself is built separately for each method.
		StringBuilder sb = new StringBuilder(url);
		if (hashMap != null) {
			for (Map.Entry<String, String> entry : hashMap.entrySet()) {
				if (!sb.toString().contains("?")) {
					sb.append("?" + entry.getKey() + "=" + entry.getValue());
				} else {
					sb.append("&" + entry.getKey() + "=" + entry.getValue());
				}
			}
		}

		if (log)
			Log.d("====", sb + "    " + "发起网络请求");


		HttpEntity httpEntity = null;
		HttpUriRequest request = null;
		// For POST the pairs go in a form-encoded UTF-8 body, and the URL is left as given.
		if (remoteType == HTTP_POST) {
			if (hashMap != null) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				for (Map.Entry<String, String> entry : hashMap.entrySet()) {
					params.add(new BasicNameValuePair(entry.getKey(), entry
							.getValue()));
				}

				HttpPost postRequest = new HttpPost(url);
				postRequest
						.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				request = postRequest;

			} else {
				request = new HttpPost(url);
			}

		} else if (remoteType == HTTP_GET) {
			if (hashMap != null) {
				for (Map.Entry<String, String> entry : hashMap.entrySet()) {
					if (!url.contains("?")) {
						url += "?" + entry.getKey() + "=" + entry.getValue();
					} else {
						url += "&" + entry.getKey() + "=" + entry.getValue();
					}

				}
			}
			request = new HttpGet(url);
		}

		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters,TimeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, TimeoutSocket);

		// A new client is made on every call, carrying the timeouts set above.
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		// Blocks until a response arrives or a timeout throws, so callers must run this off the
		// Android main thread.
		HttpResponse httpResponse = httpClient.execute(request);

		// Only 401 is mapped to null; any other status, errors included, returns its body.
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
			httpEntity = null;
		} else {
			httpEntity = httpResponse.getEntity();
		}

		return httpEntity;
	}

	/**
	 * Returns true whenever some active network exists, whether or not it is connected; a null
	 * context gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) (context
					.getSystemService(Context.CONNECTIVITY_SERVICE));
			if (connectivity != null) {
				NetworkInfo activeNetworkInfo = connectivity
						.getActiveNetworkInfo();
				if (activeNetworkInfo != null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Unlike isNetworkAvailable, this dereferences context without a null check, so context must
	 * be non-null.
	 */
	public static boolean isWifiAvailable(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			// 响应的获取网络状态的类，是NetworkInfo
			NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null) {
				if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					return true;
				}
			}
		}
		return false;
	}

	public static void sendSMS(Context mContext, String sms, String number) {
		// The number goes into an "smsto:" URI and the text into the "sms_body" extra, so the
		// messaging app opens prefilled and the user still sends it.
		Uri smsToUri = Uri.parse("smsto:"+number);
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		mIntent.putExtra("sms_body", sms);
		mContext.startActivity(mIntent);
	}

	public static void DialDialog(LayoutInflater inflater,
			final Context mContext, final String number, String name) {
		// Several numbers can be packed into one string with ";", e.g. "123;456" opens a list of
		// two. split drops trailing empty parts, so "123;" gives only "123".
		if(number.contains(";")){
			String[] dialNumbers = number.split(";");
			DialManyNumDialog(inflater, mContext, dialNumbers);
		}else{
			DialOneDialog(inflater,mContext,number,name);
		}

	}

	public static void Dial(final Context mContext, final String number) {
		// ACTION_CALL places the call at once, without showing the dialer, so the app needs the
		// CALL_PHONE permission.
		Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		mContext.startActivity(phoneIntent);
	}
	public static void DialOneDialog(LayoutInflater inflater, final Context mContext, final String number, String name){

		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_dial, null);
		TextView tvNumber = (TextView) view.findViewById(R.id.dialog_dia_number);
		TextView dialog_cancel = (TextView) view.findViewById(R.id.dialog_cancel);
		TextView dialog_dial = (TextView) view.findViewById(R.id.dialog_dial);
		StringBuilder mTel = new StringBuilder();
		// With a name the dialog shows two lines, name then number; otherwise it shows the number
		// alone.
		if(!TextUtils.isEmpty(name)){
			mTel.append(name).append("\n").append(number);
		}else{
			mTel.append(number);
		}
		tvNumber.setText(mTel.toString());

		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog_dial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Dial(mContext, number);
			}
		});
		// The close button and a touch outside both dismiss without dialing.
		view.findViewById(R.id.dial_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public static void DialManyNumDialog(LayoutInflater inflater, final Context mContext, final String[] numbers){

		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_dial_many, null);

		ListView listView = (ListView) view.findViewById(R.id.dial_many_list);
		// The adapter is backed by the same array, so the list position clicked below indexes
		// straight into numbers.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,R.layout.dial_many_list_item,numbers);
		listView.setAdapter(adapter);

		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				Dial(mContext,numbers[position]);
			}
		});
	}

	// 分享
	public static void share(Context mContext, String title, String msg) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// Add data to the intent, the receiving app will decide
		// what to do with it.
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
		mContext.startActivity(Intent.createChooser(shareIntent, "选择分享方式"));
	}

	/**
	 * 发邮件
	 *
	 */
	public static void sendEmail(Context mContext, String address) {
		String subject = "";
		String body = "";
		address = "mailto:" + address + "?subject=" + subject + "&body=" + body;
		address = address.replace(" ", "%20");
		Intent email = new Intent(android.content.Intent.ACTION_SENDTO);
		Uri uri = Uri.parse(address);
		email.setData(uri);
		mContext.startActivity(Intent.createChooser(email, "Send mail..."));
	}

	public static String getLocalNumber(Context context){
		TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number may return null or empty when the SIM does not store the number; both are
		// normalised to "".
		String number = phoneManager.getLine1Number();
		if(TextUtils.isEmpty(number)){
			number = "";
		}
		return number;
	}

	/**
	 *  删除对应号码的通话记录
	 */
	public static void deleteDialRecords(MyApplication mApp,String number){
		// Deletes the stored call log entries first, then the cached copies held by the
		// application.
		CallRecordsUtil.deleteCallsByNumber(mApp,number);
		if(mApp.getCallRecords() != null){
			// Removing through the iterator avoids the ConcurrentModificationException a plain
			// for-each removal would throw. Each model's number must be non-null, since equals is
			// called on it.
			for(ListIterator<PhoneNumberModel> iterator = mApp.getCallRecords().listIterator(); iterator.hasNext();){
				PhoneNumberModel model = iterator.next();
				if(model.getNumber().equals(number)){
					iterator.remove();
				}
			}
		}
	}
	/**
	 * Accepts 6 to 18 ASCII letters or digits, e.g. "abc12" (5) and "abc_123" fail. pass must be
	 * non-null.
	 */
	public static boolean checkPassword(String pass) {
		String regex = "^[a-zA-Z0-9]{6,18}$";
		int len = pass.length();
		if (len < 6 || len > 18 || !pass.matches(regex)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 请求网络,并得到商铺ShopModel
	 */
	public static ShopModel requestShopModle(Context context, String url, int remoteType,
											 Map<String, String> hashMap, boolean log) {
		ShopModel result = null;
		try {
			// Uses the default 5-second timeouts and always logs the request.
			String stringResult = doRequestForString(context, url, remoteType, hashMap, true);
			// A cheap substring check skips JSON parsing when the reply cannot hold a shop. Only
			// the first element of "data" is read, taking its "tel" and "custName" fields.
			if (!TextUtils.isEmpty(stringResult)
					&& stringResult.contains("data") && stringResult.contains("custName")) {
				result = new ShopModel();
				JSONObject json = new JSONObject(stringResult);
				json = json.getJSONArray("data").getJSONObject(0);
				result.setTel(json.getString("tel"));
				result.setName(json.getString("custName"));
				result.setFromTag(ShopModel.FROM_TAG_NETWORK);
				result.setFromID("");
			}
			LogUtils.d(stringResult);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;// a half-read reply is no shop
		}
		return result;
	}

	public static boolean checkphone(String phoneNum) {
		// Matches exactly 11 characters: a leading 1, one character from the bracketed set, then
		// nine digits, e.g. "13812345678".
		String regex = "^1[3,5,8][0-9]{9}$";

		if (!TextUtils.isEmpty(phoneNum)
				&& phoneNum.matches(regex)) {
			return true;
		}
		return false;
	}


	/**
	 * Reuses the dial dialog layout with its buttons relabelled as no and yes, showing the city to
	 * switch to.
	 */
	public static void LocationDialog(LayoutInflater inflater,final Context mContext,String city, final DialogBack dialogBack){

		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_dial, null);
		TextView tvNumber = (TextView) view.findViewById(R.id.dialog_dia_number);
		TextView dialog_cancel = (TextView) view.findViewById(R.id.dialog_cancel);
		dialog_cancel.setText("否");
		TextView dialog_dial = (TextView) view.findViewById(R.id.dialog_dial);
		dialog_dial.setText("是");

		tvNumber.setText("将城市切换到:"+city);

		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialogBack.onCancle();
			}
		});
		dialog_dial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialogBack.onOk();
			}
		});
		// Closing this way, or by touching outside, dismisses without calling either DialogBack
		// method.
		view.findViewById(R.id.dial_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Receives the user's choice from LocationDialog; each method is called after the dialog is
	 * dismissed.
	 */
	public interface DialogBack{
		public void onOk();
		public void onCancle();
	}
}
