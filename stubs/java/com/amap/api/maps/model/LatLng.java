package com.amap.api.maps.model;

import java.io.Serializable;

/**
 * Stand-in for the old AMap map SDK's LatLng (not served by any registry): a point in degrees.
 */
public class LatLng implements Serializable {
	private static final long serialVersionUID = 1L;
	public final double latitude;
	public final double longitude;

	/**
	 * No equals or hashCode is defined here, so two points with the same coordinates compare
	 * unequal, unlike the SDK's LatLng.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
