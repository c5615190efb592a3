package com.amap.api.services.geocoder;

/**
 * Stand-in for the old AMap search SDK's RegeocodeAddress (not served by any registry): the
 * address found for a point and the telephone area code of its city (e.g. "0571").
 */
public class RegeocodeAddress {
	private final String formatAddress;
	private final String cityCode;

	RegeocodeAddress(String formatAddress, String cityCode) {
		this.formatAddress = formatAddress;
		this.cityCode = cityCode;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getCityCode() {
		return cityCode;
	}
}
