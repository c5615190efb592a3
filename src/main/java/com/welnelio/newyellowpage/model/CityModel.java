/*
 * Serializable holder for one city in the city list and the search results, so it can be passed in
 * an Intent or Bundle.
 */
package com.welnelio.newyellowpage.model;

import java.io.Serializable;

/**
 * 城市
 */
public class CityModel implements Serializable {

	/**
	 * Explicit, so Java serialization keeps the same class version id for this class.
	 */
	private static final long serialVersionUID = 6894362187740163911L;
	private String code;// 地区编码（REGION_CODE1）
	private String cityCode;// 城市编码（REGION_CODE2）
	private String name;// 城市简称
	private String jp;// 简拼，或分组标题
	private String tag;// "GPS定位城市"、"热门城市"、"normal"

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * CityAdapter reads this value for both the group headers and the letter index.
	 */
	public String getJP() {
		return jp;
	}

	public void setJP(String jp) {
		this.jp = jp;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
