package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for the old AMap location SDK's AMapLocationListener (not served by any registry):
 * LocationManagerProxy reports each fix, with its city and address, to
 * onLocationChanged(AMapLocation) on the main thread.
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
