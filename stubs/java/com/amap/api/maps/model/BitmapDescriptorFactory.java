package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the old AMap map SDK's BitmapDescriptorFactory (not served by any registry):
 * makes marker icons from a drawable resource or a bitmap.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId, null);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(0, bitmap);
	}
}
