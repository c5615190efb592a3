/*
 * Holder for one stock quote, filled by Gson from JSON keys; price, ptime and url have no setters,
 * so they come only from the parsed data.
 */
package com.welnelio.newyellowpage.model;

import java.io.Serializable;

/**
 * 股票行情。由 Gson 填充，字段名即 JSON 键名。
 */
public class StockModel implements Serializable {

	private static final long serialVersionUID = -2475148012698516370L;
	private String sname;// 股票名称
	private String scode;// 股票代码
	private String price;// 现价
	private String ptime;// 行情时间 yyyyMMddHHmmss
	private String url;// 详情页

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getScode() {
		return scode;
	}

	public void setScode(String scode) {
		this.scode = scode;
	}

	public String getPrice() {
		return price;
	}

	public String getPtime() {
		return ptime;
	}

	public String getUrl() {
		return url;
	}

}
