package com.amap.api.maps;

/**
 * Stand-in for the old AMap map SDK's UiSettings (not served by any registry): the map's control
 * switches. The placeholder map draws no controls, so the switch is only kept.
 */
public class UiSettings {
	private boolean zoomControlsEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
