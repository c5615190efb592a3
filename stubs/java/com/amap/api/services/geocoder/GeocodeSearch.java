package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the old AMap search SDK's GeocodeSearch (not served by any registry). Both
 * lookups run android.location.Geocoder (Chinese locale) on a worker thread and answer the
 * listener on the main thread with rCode 0 on success, NO_RESULT when nothing was found and
 * ERROR when the geocoder failed.
 * <ul>
 * <li>getFromLocationAsyn calls Geocoder.getFromLocation(lat, lng, 1). Format address = the
 * Address's lines joined; city code = the city's telephone area code, which android's Address
 * has no field for: it is taken from Address.getPhone() when set, else from the extras string
 * "citycode", else null.</li>
 * <li>getFromLocationNameAsyn calls Geocoder.getFromLocationName(city + address, 5) (the city is
 * left out when the address already names it) and lists the matches that have coordinates.</li>
 * </ul>
 * Under Robolectric the stock ShadowGeocoder keeps its answers per Geocoder instance, so a test or
 * the start installs a Geocoder shadow of its own answering those two calls, and gives each
 * Address its area code with setPhone("0571") or extras {"citycode": "0571"}.
 */
public class GeocodeSearch {
	public static final String AMAP = "autonavi";
	/**
	 * An empty answer gets this nonzero code here, while the SDK reports success with an empty
	 * list, so a caller should check the code and the list.
	 */
	static final int NO_RESULT = 1;
	static final int ERROR = 2;
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	/** Receives the answers, on the main thread; rCode 0 = success. */
	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Thread("GeocodeSearch") {
			@Override
			public void run() {
				RegeocodeAddress address = null;
				int code;
				try {
					List<Address> found = geocoder().getFromLocation(
							query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
					if (found != null && !found.isEmpty()) {
						address = toRegeocodeAddress(found.get(0));
					}
					code = address == null ? NO_RESULT : 0;
				} catch (IOException | RuntimeException e) {
					code = ERROR;
				}
				final RegeocodeResult result = new RegeocodeResult(query, address);
				final int rCode = code;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onRegeocodeSearched(result, rCode);
						}
					}
				});
			}
		}.start();
	}

	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		new Thread("GeocodeSearch") {
			@Override
			public void run() {
				List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
				int code;
				try {
					String name = query.locationName;
					if (query.city != null && (name == null || !name.contains(query.city))) {
						name = query.city + (name == null ? "" : name);
					}
					List<Address> found = geocoder().getFromLocationName(name, 5);
					if (found != null) {
						for (Address a : found) {
							if (a.hasLatitude() && a.hasLongitude()) {
								addresses.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(),
										a.getLongitude())));
							}
						}
					}
					code = addresses.isEmpty() ? NO_RESULT : 0;
				} catch (IOException | RuntimeException e) {
					code = ERROR;
				}
				final GeocodeResult result = new GeocodeResult(addresses);
				final int rCode = code;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGeocodeSearched(result, rCode);
						}
					}
				});
			}
		}.start();
	}

	private Geocoder geocoder() {
		return new Geocoder(context, Locale.CHINA);
	}

	private static RegeocodeAddress toRegeocodeAddress(Address a) {
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
			lines.append(a.getAddressLine(i));
		}
		String cityCode = a.getPhone();
		if ((cityCode == null || cityCode.length() == 0) && a.getExtras() != null) {
			cityCode = a.getExtras().getString("citycode");
		}
		return new RegeocodeAddress(lines.length() > 0 ? lines.toString() : null, cityCode);
	}
}
