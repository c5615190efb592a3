/*
 * Shared record for a phone number wherever the app shows one, where each source fills only the
 * fields it needs and Gson can fill fields by name. setNumber accepts either plain text or a JSON
 * object of typed numbers, and keeps both forms in number and numbers. Identity follows contactId:
 * equals and hashCode treat models with the same non-zero contactId as one contact and otherwise
 * fall back to object identity. setContactId takes either an int or its text form.
 */
package com.welnelio.newyellowpage.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 号码信息：联系人、通话记录、黄页商户、股票等各处共用的数据模型。
 * name、poiX、poiY、latLng 由 MapModel 持有，这里不能再声明同名字段（Gson 会报重复字段）。
 */
public class PhoneNumberModel extends MapModel {

	/**
	 * Explicit, so Java serialization keeps the same class version id when fields are added.
	 */
	private static final long serialVersionUID = 3547617218454392081L;

	/** 股票搜索结果时不为空 */
	public StockModel stockModel;

	private String number;// 号码，多个时以";"分隔
	/**
	 * Set only by setNumber when it parses a JSON object; null until then, and left unchanged when
	 * plain text is set later.
	 */
	private HashMap<String, String> numbers;// 联系人号码：类型 -> 号码
	/**
	 * Zero means no contact; this value decides equality and the hash code below.
	 */
	private int contactId;
	private String dialTime;// 通话时间（毫秒）
	private String dialType;// 已接/呼出/取消/未接/呼入/未知
	private String duration;// 通话时长（秒）
	private int callscount;// 通话次数
	private String numberLocation;// 号码归属地
	/**
	 * Boxed, so it stays null until a distance is set.
	 */
	private Double juLi;// 距离
	private boolean fromLocal;
	private boolean fromMoreCates;
	private int fromTag;// 取值为 ShopModel.FROM_TAG_*
	private ShopModel shopModel;
	private String pageId;
	private String fromID;
	private String groupName;
	private String source;
	private String address;
	private String areaCode;
	private String bgUrl;
	private String city;
	private String cityCode;
	private String classCode;
	private String classCode1;
	private String className;
	private String className1;
	private String custId;
	private String destrict;
	private String destrictCode;
	private String email;
	private String from;
	private String groupId;
	private String group_detail;
	private String id;
	private String logo;
	private String newId;
	private String origin;
	private String originId;
	private String pyFirst;
	private String pyFirstNum;
	private String pyName;
	private String pyNameNum;
	private String regionCode;
	private String regionName;
	private String safe_status;
	private String subName;
	private String url;
	private String version;
	private String weibo;
	private String weibo_name;
	private String weixin;
	private String yixin;
	private String zip;

	public String getNumber() {
		return number;
	}

	/**
	 * 联系人号码以 JSON 对象（类型 -> 号码）传入时，存入 numbers，number 为各号码以";"连接；
	 * 其他文本原样保存。
	 */
	public void setNumber(String number) {
		// Only text whose first non-blank character is '{' is tried as JSON, so leading spaces are
		// allowed and plain numbers skip parsing.
		if (number != null && number.trim().startsWith("{")) {
			try {
				// LinkedHashMap keeps the JSON key order, and the numbers are joined below in that
				// order.
				LinkedHashMap<String, String> map = new Gson().fromJson(number,
						new TypeToken<LinkedHashMap<String, String>>() {
						}.getType());
				if (map != null) {
					numbers = map;
					// For {"home":"111","work":"222"}, numbers becomes home=111, work=222 and
					// number becomes "111;222".
					this.number = TextUtils.join(";", map.values());
					return;
				}
			} catch (JsonParseException e) {
				// 不是 JSON，按普通号码保存
			}
		}
		// Reached for plain text, null, malformed JSON or a null parse result: the text is kept as
		// given and numbers is left as it was, so "111" stores "111".
		this.number = number;
	}

	/**
	 * Returns the stored map itself, so a caller's edits change this model but not number.
	 */
	public Map<String, String> getNumbers() {
		return numbers;
	}

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	/** null 或空串为 0 */
	public void setContactId(String contactId) {
		// parseInt accepts only an optional sign and digits: "12" gives 12, while "abc" throws
		// NumberFormatException to the caller.
		this.contactId = TextUtils.isEmpty(contactId) ? 0 : Integer
				.parseInt(contactId);
	}

	public String getDialTime() {
		return dialTime;
	}

	public void setDialTime(String dialTime) {
		this.dialTime = dialTime;
	}

	public String getDialType() {
		return dialType;
	}

	public void setDialType(String dialType) {
		this.dialType = dialType;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getCallscount() {
		return callscount;
	}

	public void setCallscount(int callscount) {
		this.callscount = callscount;
	}

	public String getNumberLocation() {
		return numberLocation;
	}

	public void setNumberLocation(String numberLocation) {
		this.numberLocation = numberLocation;
	}

	/**
	 * May return null, so unboxing the result to double without a check throws
	 * NullPointerException.
	 */
	public Double getJuLi() {
		return juLi;
	}

	public void setJuLi(Double juLi) {
		this.juLi = juLi;
	}

	public boolean isFromLocal() {
		return fromLocal;
	}

	public void setFromLocal(boolean fromLocal) {
		this.fromLocal = fromLocal;
	}

	public void setFromMoreCates(boolean fromMoreCates) {
		this.fromMoreCates = fromMoreCates;
	}

	public void setFromTag(int fromTag) {
		this.fromTag = fromTag;
	}

	public ShopModel getShopModel() {
		return shopModel;
	}

	public void setShopModel(ShopModel shopModel) {
		this.shopModel = shopModel;
	}

	public String getPageId() {
		return pageId;
	}

	public void setFromID(String fromID) {
		this.fromID = fromID;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getBgUrl() {
		return bgUrl;
	}

	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public String getClassCode1() {
		return classCode1;
	}

	public void setClassCode1(String classCode1) {
		this.classCode1 = classCode1;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassName1() {
		return className1;
	}

	public void setClassName1(String className1) {
		this.className1 = className1;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getDestrict() {
		return destrict;
	}

	public void setDestrict(String destrict) {
		this.destrict = destrict;
	}

	public String getDestrictCode() {
		return destrictCode;
	}

	public void setDestrictCode(String destrictCode) {
		this.destrictCode = destrictCode;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroup_detail() {
		return group_detail;
	}

	public void setGroup_detail(String group_detail) {
		this.group_detail = group_detail;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getNewId() {
		return newId;
	}

	public void setNewId(String newId) {
		this.newId = newId;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getOriginId() {
		return originId;
	}

	public void setOriginId(String originId) {
		this.originId = originId;
	}

	public String getPyFirst() {
		return pyFirst;
	}

	public void setPyFirst(String pyFirst) {
		this.pyFirst = pyFirst;
	}

	public String getPyFirstNum() {
		return pyFirstNum;
	}

	public void setPyFirstNum(String pyFirstNum) {
		this.pyFirstNum = pyFirstNum;
	}

	public String getPyName() {
		return pyName;
	}

	public void setPyName(String pyName) {
		this.pyName = pyName;
	}

	public String getPyNameNum() {
		return pyNameNum;
	}

	public void setPyNameNum(String pyNameNum) {
		this.pyNameNum = pyNameNum;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getSafe_status() {
		return safe_status;
	}

	public void setSafe_status(String safe_status) {
		this.safe_status = safe_status;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getWeibo_name() {
		return weibo_name;
	}

	public void setWeibo_name(String weibo_name) {
		this.weibo_name = weibo_name;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getYixin() {
		return yixin;
	}

	public void setYixin(String yixin) {
		this.yixin = yixin;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	/** contactId 不为 0 时按 contactId 比较，否则按对象本身比较 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// A zero contactId leaves nothing to compare by, so such a model equals only itself; two
		// models with contactId 7 are equal even if every other field differs.
		if (contactId == 0 || !(o instanceof PhoneNumberModel)) {
			return false;
		}
		return contactId == ((PhoneNumberModel) o).contactId;
	}

	@Override
	public int hashCode() {
		// Matches equals: equal contactIds give equal hashes, and zero falls back to the identity
		// hash. Set contactId before putting the model in a HashSet or HashMap, because a later
		// change moves its hash.
		return contactId != 0 ? contactId : System.identityHashCode(this);
	}

	@Override
	public String toString() {
		// Lists only the identifying and location fields, and reads name, poiX and poiY through
		// the MapModel getters.
		return "PhoneNumberModel [name=" + getName() + ", number=" + number
				+ ", contactId=" + contactId + ", id=" + id + ", custId="
				+ custId + ", classCode=" + classCode + ", address=" + address
				+ ", from=" + from + ", fromTag=" + fromTag + ", poiX="
				+ getPoiX() + ", poiY=" + getPoiY() + "]";
	}
}
