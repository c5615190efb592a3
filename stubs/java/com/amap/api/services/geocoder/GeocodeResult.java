package com.amap.api.services.geocoder;

import java.util.List;

/**
 * Stand-in for the old AMap search SDK's GeocodeResult (not served by any registry): the
 * matches of an address lookup.
 */
public class GeocodeResult {
	private final List<GeocodeAddress> addresses;

	GeocodeResult(List<GeocodeAddress> addresses) {
		this.addresses = addresses;
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return addresses;
	}
}
