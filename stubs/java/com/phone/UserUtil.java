package com.phone;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the account service client's UserUtil (not served by any registry; the sign-in
 * service is not rebuilt). Accounts and issued check codes live in memory for the life of the
 * process. There is no SMS: getCheckCode writes the code to the log (tag "UserUtil"). Replies
 * are small JSON texts {"result":"0","msg":...} for success and {"result":"1","msg":...} for
 * failure, which parseJson tells apart.
 */
public class UserUtil {
	private static final String TAG = "UserUtil";
	private static final int TIMEOUT_MS = 5000;
	private static final SecureRandom RANDOM = new SecureRandom();
	/** phone → password of registered accounts. */
	private static final Map<String, String> ACCOUNTS = new HashMap<String, String>();
	/** phone → the last check code issued for it. */
	private static final Map<String, String> CHECK_CODES = new HashMap<String, String>();

	/** Issues a 6-digit code for an unregistered phone and "sends" it to the log. */
	public static synchronized String getCheckCode(String phone) {
		if (phone == null || ACCOUNTS.containsKey(phone)) {
			return reply(false, "该手机号已注册");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		CHECK_CODES.put(phone, code);
		Log.i(TAG, "验证码短信 -> " + phone + ": " + code);
		return reply(true, "验证码已发送");
	}

	/** Registers the phone when the check code is the one issued for it. */
	public static synchronized String register(User user) {
		String code = CHECK_CODES.get(user.phone);
		if (code == null || !code.equals(user.checkCode)) {
			return reply(false, "验证码错误");
		}
		if (ACCOUNTS.containsKey(user.phone)) {
			return reply(false, "该手机号已注册");
		}
		CHECK_CODES.remove(user.phone);
		ACCOUNTS.put(user.phone, user.password);
		return reply(true, "注册成功");
	}

	public static synchronized String login(User user) {
		String password = ACCOUNTS.get(user.phone);
		if (password == null || !password.equals(user.password)) {
			return reply(false, "手机号或密码错误");
		}
		return reply(true, "登录成功");
	}

	/** True exactly for a success reply; false for "", null and text that is not such JSON. */
	public static boolean parseJson(String json) {
		if (json == null) {
			return false;
		}
		try {
			return "0".equals(new JSONObject(json).optString("result"));
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * GET of url, with params (may be null) appended as a query string. Returns the body, or ""
	 * when the request fails.
	 */
	public static String doRequest(Map<String, String> params, String url) {
		try {
			StringBuilder target = new StringBuilder(url);
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					target.append(target.indexOf("?") < 0 ? '?' : '&')
							.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(target.toString())
					.openConnection();
			try {
				conn.setConnectTimeout(TIMEOUT_MS);
				conn.setReadTimeout(TIMEOUT_MS);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "";
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) != -1;) {
					buf.write(b, 0, n);
				}
				in.close();
				return buf.toString("UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			Log.w(TAG, "request failed: " + url, e);
			return "";
		}
	}

	/** Deletes everything under the app's cache directory, keeping the directory itself. */
	public static void clearCaches(Context context) {
		deleteChildren(context.getCacheDir());
	}

	private static void deleteChildren(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			deleteChildren(f);
			f.delete();
		}
	}

	private static String reply(boolean ok, String msg) {
		try {
			return new JSONObject().put("result", ok ? "0" : "1").put("msg", msg).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
