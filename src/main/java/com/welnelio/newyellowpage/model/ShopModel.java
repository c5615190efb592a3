/*
 * Serializable record of a callable shop or number entry. It carries display data, call statistics
 * and the source the entry came from, tagged by one of the FROM_TAG_* constants. It has no logic
 * beyond its accessors and a toString that lists all eleven fields, including the nested
 * PhoneNumberModel.
 */
package com.welnelio.newyellowpage.model;

import java.io.Serializable;

public class ShopModel implements Serializable {
	/**
	 * The default int 0 equals FROM_TAG_UNKOWN, so an entry whose tag is never set reads as having
	 * an unknown source.
	 */
	public static final int FROM_TAG_UNKOWN = 0;// 不明确来源
	public static final int FROM_TAG_CONTACTS = 1;// 来自通讯录
	public static final int FROM_TAG_GROUP = 2;// 来自集团
	public static final int FROM_TAG_GROUP_CUSTOMER = 3;// 集团客户
	public static final int FROM_TAG_NETWORK = 4;// 来自网络服务

	private int _id;// id
	private String call;// 电话
	private String logourl;// logo图片url
	private String name;// 店面名字
	private int calltimes;
	private String tel;
	private boolean isVip;
	private String fromID;// 在各自分类时的ID
	/**
	 * setFromTag does no range check, so values outside 0..4 are stored unchanged.
	 */
	private int fromTag;// 来自哪种分类，取值为FROM_TAG_*
	/**
	 * Kept as a String, so this class does no parsing or ordering by time.
	 */
	private String lastcalltimestamp;
	private PhoneNumberModel numberModel;

	@Override
	public String toString() {
		return "ShopModel [_id=" + _id + ", call=" + call + ", logourl="
				+ logourl + ", name=" + name + ", calltimes=" + calltimes
				+ ", tel=" + tel + ", isVip=" + isVip + ", fromID=" + fromID
				+ ", fromTag=" + fromTag + ", numberModel=" + numberModel
				+ ", lastcalltimestamp=" + lastcalltimestamp + "]";
	}

	public String getFromID() {
		return fromID;
	}

	public void setFromID(String fromID) {
		this.fromID = fromID;
	}

	public int getFromTag() {
		return fromTag;
	}

	public void setFromTag(int fromTag) {
		this.fromTag = fromTag;
	}

	public String getLastcalltimestamp() {
		return lastcalltimestamp;
	}

	public void setLastcalltimestamp(String lastcalltimestamp) {
		this.lastcalltimestamp = lastcalltimestamp;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getCalltimes() {
		return calltimes;
	}

	public void setCalltimes(int calltimes) {
		this.calltimes = calltimes;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getCall() {
		return call;
	}

	public void setCall(String call) {
		this.call = call;
	}

	public String getLogourl() {
		return logourl;
	}

	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getIsVip() {
		return isVip;
	}

	public void setIsVip(boolean isVip) {
		this.isVip = isVip;
	}

}
