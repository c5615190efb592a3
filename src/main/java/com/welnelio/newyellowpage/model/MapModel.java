/*
 * Serializable place for the AMap SDK. Only the name and the coordinate strings poiX and poiY are
 * serialized, while the LatLng built from them is transient and is rebuilt on demand by getLatLng.
 */
package com.welnelio.newyellowpage.model;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;

public class MapModel implements Serializable {

	/**
	 * 高德地图model
	 */
	private static final long serialVersionUID = -1783455562438305454L;
	private String name;
	private String poiX;
	private String poiY;
	/**
	 * Transient, so it is null after deserialization until getLatLng rebuilds it or setLatLng sets
	 * it.
	 */
	private transient LatLng latLng;

	@Override
	public String toString() {
		return "MapModel [name=" + name + ", poiX=" + poiX + ", poiY=" + poiY
				+ "]";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public LatLng getLatLng() {
		// Rebuilt only when both strings are non-empty, and then it overwrites any value from
		// setLatLng. poiX becomes latitude and poiY longitude, so "39.9" and "116.4" give
		// LatLng(39.9, 116.4). A non-numeric string throws NumberFormatException.
		if (!TextUtils.isEmpty(poiX) && !TextUtils.isEmpty(poiY)) {
			latLng = new LatLng(Double.parseDouble(poiX),
					Double.parseDouble(poiY));
		}
		return latLng;
	}

	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}

	public String getPoiX() {
		return poiX;
	}

	public void setPoiX(String poiX) {
		this.poiX = poiX;
	}

	public String getPoiY() {
		return poiY;
	}

	public void setPoiY(String poiY) {
		this.poiY = poiY;
	}

}
