package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the old AMap location SDK's LocationManagerProxy (not served by any registry). It
 * hands on to android.location.LocationManager: provider "lbs" is NETWORK_PROVIDER (GPS_PROVIDER
 * is added after setGpsEnable(true)). A negative minTime asks for a single fix: the last known
 * location if there is one, else the first update. Otherwise the last known location is reported
 * and updates follow until removeUpdates/destory. Each fix is reverse-geocoded on a worker thread with
 * android.location.Geocoder.getFromLocation (Chinese locale): Address.getLocality() becomes
 * getCity() (e.g. "杭州市") and address line 0 getAddress(). The AMapLocation is delivered on the
 * main thread with error code 0, or with ERROR_NO_CITY when no city was found (no geocoder
 * answer, or it failed) and ERROR_NO_PROVIDER when the location service refused the request.
 * Under Robolectric a test or the start supplies fixes through the shadow LocationManager
 * (setLastKnownLocation / simulateLocation) and addresses through a Geocoder shadow.
 */
public class LocationManagerProxy {
	static final int ERROR_NO_CITY = 1;
	static final int ERROR_NO_PROVIDER = 2;
	private final Context context;
	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> requests = new HashMap<AMapLocationListener, LocationListener>();
	private boolean gpsEnable;

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Each call gives a proxy of its own, so destroying one leaves other callers' requests. */
	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		final boolean once = minTime < 0;
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (once) {
					manager.removeUpdates(this);
				}
				report(listener, this, location);
			}
		};
		requests.put(listener, forward);
		String name = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		try {
			Location last = manager.getLastKnownLocation(name);
			if (last != null) {
				report(listener, forward, last);
				if (once) {
					return;
				}
			}
			manager.requestLocationUpdates(name, Math.max(0, minTime), minDistance, forward,
					Looper.getMainLooper());
			if (gpsEnable && !LocationManager.GPS_PROVIDER.equals(name)) {
				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Math.max(0, minTime),
						minDistance, forward, Looper.getMainLooper());
			}
		} catch (SecurityException | IllegalArgumentException e) {
			manager.removeUpdates(forward);
			deliver(listener, forward, new AMapLocation(new Location(name), null, null,
					ERROR_NO_PROVIDER));
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = requests.remove(listener);
		if (forward != null) {
			manager.removeUpdates(forward);
		}
	}

	/** Ends every request of this proxy. */
	public void destory() {
		for (LocationListener forward : requests.values()) {
			manager.removeUpdates(forward);
		}
		requests.clear();
	}

	/** Looks up the city and address off the main thread, then delivers the fix. */
	private void report(final AMapLocationListener listener, final LocationListener forward,
			final Location location) {
		new Thread("LocationManagerProxy") {
			@Override
			public void run() {
				String city = null;
				String address = null;
				try {
					List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
					if (found != null && !found.isEmpty()) {
						city = found.get(0).getLocality();
						address = found.get(0).getAddressLine(0);
					}
				} catch (IOException | RuntimeException e) {
					// no address: reported below as ERROR_NO_CITY
				}
				int code = city == null || city.length() == 0 ? ERROR_NO_CITY : 0;
				deliver(listener, forward, new AMapLocation(location, city, address, code));
			}
		}.start();
	}

	/** Calls the listener on the main thread if its request is still the one that asked. */
	private void deliver(final AMapLocationListener listener, final LocationListener forward,
			final AMapLocation location) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (requests.get(listener) == forward) {
					listener.onLocationChanged(location);
				}
			}
		});
	}
}
