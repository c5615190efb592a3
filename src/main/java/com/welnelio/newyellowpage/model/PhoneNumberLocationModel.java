/*
 * Holds a phone number's type and area strings, and toString turns the area into display text.
 */
package com.welnelio.newyellowpage.model;

import android.text.TextUtils;

public class PhoneNumberLocationModel {

	private String mobileType;
	private String mobileArea;

	public String getMobileType() {
		return mobileType;
	}

	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}

	public String getMobileArea() {
		return mobileArea;
	}

	public void setMobileArea(String mobileArea) {
		this.mobileArea = mobileArea;
	}

	@Override
	public String toString() {
		String ret;
		// The area is split on single spaces. "A A" and "A A B" both show "A", while "A B" and a
		// one-part area are returned whole. A null or empty area shows the fixed 未知 text.
		if (!TextUtils.isEmpty(mobileArea)) {
			String[] area = mobileArea.split(" ");
			if (area.length < 2) {
				ret = mobileArea;
			} else if (area[0].equals(area[1])) {
				// 前两段相同时只显示一次
				ret = area[0];
			} else {
				ret = mobileArea;
			}
		} else {
			ret = "未知";
		}
		return ret;
	}

}
