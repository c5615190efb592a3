package com.amap.api.services.geocoder;

/**
 * Stand-in for the old AMap search SDK's GeocodeQuery (not served by any registry): an address
 * to look up, within a city.
 */
public class GeocodeQuery {
	final String locationName;
	final String city;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
		this.city = city;
	}
}
