package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Stand-in for the old AMap map SDK's CameraUpdate (not served by any registry): a camera move,
 * either to a whole CameraPosition or to a zoom level only (position null).
 */
public class CameraUpdate {
	final CameraPosition position;
	final float zoom;

	CameraUpdate(CameraPosition position, float zoom) {
		this.position = position;
		this.zoom = zoom;
	}
}
