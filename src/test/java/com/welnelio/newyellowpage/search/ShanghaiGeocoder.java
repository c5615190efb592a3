package com.welnelio.newyellowpage.search;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The phone's geocoder for the tests: every position lies in 上海市. */
@Implements(Geocoder.class)
public class ShanghaiGeocoder {

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int max) {
		Address address = new Address(Locale.CHINA);
		address.setLocality("上海市");
		address.setAddressLine(0, "上海市 " + latitude + "," + longitude);
		return Collections.singletonList(address);
	}
}
