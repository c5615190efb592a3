package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old AMap map SDK's AMap (not served by any registry): the state of one
 * MapView (markers, camera, map type, traffic switch). There is no map engine: camera moves take
 * effect at once and the MapView redraws its placeholder with the markers.
 */
public class AMap {
	public static final int MAP_TYPE_NORMAL = 1;
	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	/** Starts over Beijing at city zoom. */
	CameraPosition camera = new CameraPosition(new LatLng(39.9, 116.4), 10, 0, 0);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean trafficEnabled;

	/** Called when an animated camera move has finished. */
	public interface CancelableCallback {
		/**
		 * Only onFinish is declared in this stub, while the AMap SDK's CancelableCallback also has
		 * onCancel for a move that is interrupted.
		 */
		void onFinish();
	}

	AMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	/** Adds the marker to the map; the options are returned as the marker. */
	public MarkerOptions addMarker(MarkerOptions options) {
		markers.add(options);
		view.invalidate();
		return options;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position != null ? update.position : new CameraPosition(camera.target,
				update.zoom, camera.tilt, camera.bearing);
		view.invalidate();
	}

	/** Moves at once (nothing to animate) and then reports the move finished. */
	public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	@Override
	public String toString() {
		return "AMap[type=" + mapType + ", traffic=" + trafficEnabled + ", markers="
				+ markers.size() + ", target=" + camera.target + ", zoom=" + camera.zoom + "]";
	}
}
