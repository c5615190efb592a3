package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2's HttpRequest (not served by any registry): only the method enum that
 * HttpUtils.send takes is used.
 */
public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
