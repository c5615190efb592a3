package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HttpException (not served by any registry): the failure handed to
 * RequestCallBack.onFailure.
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * No status code is kept, unlike xUtils' getExceptionCode.
	 */
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
