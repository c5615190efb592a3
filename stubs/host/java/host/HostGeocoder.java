package host;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Host side, not part of the app: the phone's geocoding service. Robolectric's own Geocoder shadow
 * keeps its answers per Geocoder instance; this one answers every instance from the places the
 * phone knows ({@link Phone#setLocation}), as a location service would. Installed for all runs by
 * src/test/resources/robolectric.properties ({@code shadows=host.HostGeocoder}).
 */
@Implements(Geocoder.class)
public class HostGeocoder {

	/** The known places: latitude, longitude, locality (city), address line 0, phone (area code). */
	static final List<Address> places = new CopyOnWriteArrayList<Address>();

	/** A place farther than this from the asked position is not its address. */
	private static final float RANGE_METRES = 50000;

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	/** The nearest known place within range, if any. */
	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		// maxResults is ignored here: at most one address comes back, the nearest place within 50
		// km. The real Geocoder can return up to maxResults.
		List<Address> found = new ArrayList<Address>();
		float best = RANGE_METRES;
		float[] distance = new float[1];
		for (Address place : places) {
			Location.distanceBetween(latitude, longitude, place.getLatitude(), place.getLongitude(),
					distance);
			if (distance[0] <= best) {
				best = distance[0];
				found.clear();
				found.add(place);
			}
		}
		return found;
	}

	/** The known places whose address line the name contains (or that contain the name). */
	@Implementation
	protected List<Address> getFromLocationName(String name, int maxResults) {
		List<Address> found = new ArrayList<Address>();
		for (Address place : places) {
			String line = place.getAddressLine(0);
			if (found.size() < maxResults && name != null && line != null
					&& (name.contains(line) || line.contains(name))) {
				found.add(place);
			}
		}
		return found;
	}
}
