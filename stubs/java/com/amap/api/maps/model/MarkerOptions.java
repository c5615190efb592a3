package com.amap.api.maps.model;

/**
 * Stand-in for the old AMap map SDK's MarkerOptions (not served by any registry): a marker's
 * position and icon, set by chained calls.
 */
public class MarkerOptions {
	private LatLng position;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
