package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the old AMap search SDK's GeocodeAddress (not served by any registry): one match
 * of an address lookup.
 */
public class GeocodeAddress {
	private final LatLonPoint point;

	GeocodeAddress(LatLonPoint point) {
		this.point = point;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}
}
