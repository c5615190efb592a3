/*
 * Orders records that both carry a stockModel by ascending Scode, and by descending Sname when the
 * codes are equal. If either record lacks a stockModel, the pair compares as equal.
 */
package com.welnelio.newyellowpage.comparator;

import com.welnelio.newyellowpage.model.PhoneNumberModel;

import java.util.Comparator;

public class StockListComparator implements Comparator<PhoneNumberModel> {

	@Override
	public int compare(PhoneNumberModel p1, PhoneNumberModel p2) {
		if(p1.stockModel != null && p2.stockModel != null){
			if(p1.stockModel.getScode().compareTo(p2.stockModel.getScode())==0){
				return -p1.stockModel.getSname().compareTo(p2.stockModel.getSname());
			}
			else
				return p1.stockModel.getScode().compareTo(p2.stockModel.getScode());
		}
		else
			return 0;
	}

}
