package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the old AMap map SDK's AMapUtils (not served by any registry).
 */
public class AMapUtils {

	/** Distance in metres between two points, by android.location.Location.distanceBetween. */
	public static float calculateLineDistance(LatLng start, LatLng end) {
		float[] result = new float[1];
		Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude,
				result);
		return result[0];
	}
}
