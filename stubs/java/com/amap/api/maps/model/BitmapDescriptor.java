package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for the old AMap map SDK's BitmapDescriptor (not served by any registry): a marker
 * icon, either a bitmap or a drawable resource decoded when the map first draws it.
 */
public class BitmapDescriptor {
	private final int resId;
	private Bitmap bitmap;

	BitmapDescriptor(int resId, Bitmap bitmap) {
		this.resId = resId;
		this.bitmap = bitmap;
	}

	/** The icon's bitmap; a resource icon is decoded with the given context's resources. */
	public Bitmap getBitmap(Context context) {
		if (bitmap == null && resId != 0) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		}
		return bitmap;
	}
}
