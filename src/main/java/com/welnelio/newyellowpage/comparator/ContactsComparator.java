/*
 * Orders PhoneNumberModel records by their PyName in ascending natural order. Records whose PyName
 * is null or empty sort before all others, and two such records compare as equal.
 */
package com.welnelio.newyellowpage.comparator;

import android.text.TextUtils;

import com.welnelio.newyellowpage.model.PhoneNumberModel;

import java.util.Comparator;

public class ContactsComparator implements Comparator<PhoneNumberModel> {

	@Override
	public int compare(PhoneNumberModel p1, PhoneNumberModel p2) {
		if (TextUtils.isEmpty(p1.getPyName())
				&& !TextUtils.isEmpty(p2.getPyName())) {
			return -1;
		} else if (!TextUtils.isEmpty(p1.getPyName())
				&& TextUtils.isEmpty(p2.getPyName())) {
			return 1;
		} else if (TextUtils.isEmpty(p1.getPyName())
				&& TextUtils.isEmpty(p2.getPyName())) {
			return 0;
		} else {
			return p1.getPyName().compareTo(p2.getPyName());
		}
	}

}
