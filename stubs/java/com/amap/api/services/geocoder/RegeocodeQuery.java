package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the old AMap search SDK's RegeocodeQuery (not served by any registry): a point
 * whose address is wanted. The radius and coordinate type are kept as given; the geocoder used
 * answers for the point itself.
 */
public class RegeocodeQuery {
	private final LatLonPoint point;
	final float radius;
	final String latLonType;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
		this.radius = radius;
		this.latLonType = latLonType;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
