package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Stand-in for xUtils 2's RequestParams (not served by any registry): collects form fields and
 * gives them as an application/x-www-form-urlencoded body (UTF-8).
 */
public class RequestParams {
	private final StringBuilder body = new StringBuilder();

	public void addBodyParameter(String name, String value) {
		try {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The url-encoded form body built so far ("" when no field was added). */
	public String getFormBody() {
		return body.toString();
	}
}
