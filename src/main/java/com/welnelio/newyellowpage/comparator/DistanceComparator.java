/*
 * Orders PhoneNumberModel records by ascending JuLi, and records without a JuLi go after those
 * that have one. Two records without JuLi are ordered by PyName when both have one, and by Name
 * otherwise.
 */
package com.welnelio.newyellowpage.comparator;

import android.text.TextUtils;

import com.welnelio.newyellowpage.model.PhoneNumberModel;

import java.util.Comparator;

public class DistanceComparator implements Comparator<PhoneNumberModel> {

	@Override
	public int compare(PhoneNumberModel p1, PhoneNumberModel p2) {

		if (p1.getJuLi() == null && p2.getJuLi() != null) {
			return 1;
		} else if (p1.getJuLi() != null && p2.getJuLi() == null) {
			return -1;
		} else if (p1.getJuLi() == null && p2.getJuLi() == null) {

			if (!TextUtils.isEmpty(p1.getPyName())
					&& !TextUtils.isEmpty(p2.getPyName())) {
				return p1.getPyName().compareTo(p2.getPyName());
			} else {
				return p1.getName().compareTo(p2.getName());
			}
		}
		// Both JuLi values are non-null at this point, so unboxing them for the subtraction cannot
		// hit a null.
		if (p1.getJuLi() - p2.getJuLi() > 0.0) {
			return 1;
		} else if (p1.getJuLi() - p2.getJuLi() < 0.0) {
			return -1;
		} else {
			return 0;
		}
	}
}
