package com.amap.api.location;

/**
 * Stand-in for the old AMap location SDK's error object (not served by any registry): the
 * outcome of a location request, error code 0 on success.
 */
public class AMapLocException {
	private final int errorCode;

	AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
