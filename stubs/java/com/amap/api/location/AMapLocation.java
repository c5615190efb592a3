package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the old AMap location SDK's AMapLocation (not served by any registry): an
 * android Location with the city and address found for it, and the outcome of the request
 * (getAMapException().getErrorCode(), 0 = success).
 */
public class AMapLocation extends Location {
	private final String city;
	private final String address;
	private final AMapLocException exception;

	AMapLocation(Location location, String city, String address, int errorCode) {
		super(location);
		this.city = city;
		this.address = address;
		this.exception = new AMapLocException(errorCode);
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
