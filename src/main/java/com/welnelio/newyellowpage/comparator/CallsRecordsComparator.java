/*
 * Orders PhoneNumberModel records by descending dial time, because the second argument's dial time
 * is compared against the first's.
 */
package com.welnelio.newyellowpage.comparator;

import com.welnelio.newyellowpage.model.PhoneNumberModel;

import java.util.Comparator;

public class CallsRecordsComparator implements Comparator<PhoneNumberModel> {

	@Override
	public int compare(PhoneNumberModel model1, PhoneNumberModel model2) {

		return model2.getDialTime().compareTo(model1.getDialTime());
	}

}
