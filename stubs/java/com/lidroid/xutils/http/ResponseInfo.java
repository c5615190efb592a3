package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's ResponseInfo (not served by any registry): carries the response body
 * in the public field result.
 */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
