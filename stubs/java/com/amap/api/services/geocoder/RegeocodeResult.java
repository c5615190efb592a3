package com.amap.api.services.geocoder;

/**
 * Stand-in for the old AMap search SDK's RegeocodeResult (not served by any registry): the
 * answer to a RegeocodeQuery, with the query itself.
 */
public class RegeocodeResult {
	private final RegeocodeQuery query;
	private final RegeocodeAddress address;

	RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
		this.query = query;
		this.address = address;
	}

	public RegeocodeQuery getRegeocodeQuery() {
		return query;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
