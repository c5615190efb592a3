/*
 * Mutable holder for one user's account, contact, subscription, privilege and payment details.
 * Apart from the int userId, every value is kept as an unparsed String. It can be filled at once
 * through the 24-argument constructor, or built empty and set field by field, with no validation
 * either way.
 */
package com.welnelio.newyellowpage.model;

public class UserInfoModel {

	private int userId;
	private String userName;
	/**
	 * Stored and returned exactly as passed in; this class applies no hashing or masking to it.
	 */
	private String userPassword;
	/**
	 * This and the other time fields (concernTime, cancelTime, validTime, createTime) are plain
	 * Strings. Their format is whatever the caller supplies, and nothing here parses or compares
	 * them.
	 */
	private String registerTime;
	private String accountType;
	private String accountName;
	private String oftenAddress;
	private String oftenName;
	private String oftenNumber;
	private String postCode;
	private String shopId;
	private String concernStockCode;
	private String concernTime;
	private String cancelTime;
	/**
	 * Kept as a String, so no numeric parsing or rounding happens in this class.
	 */
	private String concernPrice;
	private String classifyCodeOrder;
	private String privilegeSource;
	private String privilegeCode;
	private String validTime;
	/**
	 * validState and payState are free-form Strings; this class defines no allowed values for
	 * them.
	 */
	private String validState;
	private String paySource;
	private String payNumber;
	private String createTime;
	private String payState;

	/**
	 * Arguments are assigned by position in declaration order. Because 23 of the 24 are Strings,
	 * swapping two of them, such as concernTime and cancelTime, still compiles and silently stores
	 * each value in the other's field.
	 */
	public UserInfoModel(int userId, String userName, String userPassword,
			String registerTime, String accountType, String accountName,
			String oftenAddress, String oftenName, String oftenNumber,
			String postCode, String shopId, String concernStockCode,
			String concernTime, String cancelTime, String concernPrice,
			String classifyCodeOrder, String privilegeSource,
			String privilegeCode, String validTime, String validState,
			String paySource, String payNumber, String createTime,
			String payState) {
		super();
		this.userId = userId;
		this.userName = userName;
		this.userPassword = userPassword;
		this.registerTime = registerTime;
		this.accountType = accountType;
		this.accountName = accountName;
		this.oftenAddress = oftenAddress;
		this.oftenName = oftenName;
		this.oftenNumber = oftenNumber;
		this.postCode = postCode;
		this.shopId = shopId;
		this.concernStockCode = concernStockCode;
		this.concernTime = concernTime;
		this.cancelTime = cancelTime;
		this.concernPrice = concernPrice;
		this.classifyCodeOrder = classifyCodeOrder;
		this.privilegeSource = privilegeSource;
		this.privilegeCode = privilegeCode;
		this.validTime = validTime;
		this.validState = validState;
		this.paySource = paySource;
		this.payNumber = payNumber;
		this.createTime = createTime;
		this.payState = payState;
	}

	/**
	 * Leaves userId at 0 and every String null until setters run, so readers of any field must
	 * allow for null.
	 */
	public UserInfoModel() {
		super();
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getOftenAddress() {
		return oftenAddress;
	}

	public void setOftenAddress(String oftenAddress) {
		this.oftenAddress = oftenAddress;
	}

	public String getOftenName() {
		return oftenName;
	}

	public void setOftenName(String oftenName) {
		this.oftenName = oftenName;
	}

	public String getOftenNumber() {
		return oftenNumber;
	}

	public void setOftenNumber(String oftenNumber) {
		this.oftenNumber = oftenNumber;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getConcernStockCode() {
		return concernStockCode;
	}

	public void setConcernStockCode(String concernStockCode) {
		this.concernStockCode = concernStockCode;
	}

	public String getConcernTime() {
		return concernTime;
	}

	public void setConcernTime(String concernTime) {
		this.concernTime = concernTime;
	}

	public String getCancelTime() {
		return cancelTime;
	}

	public void setCancelTime(String cancelTime) {
		this.cancelTime = cancelTime;
	}

	public String getConcernPrice() {
		return concernPrice;
	}

	public void setConcernPrice(String concernPrice) {
		this.concernPrice = concernPrice;
	}

	public String getClassifyCodeOrder() {
		return classifyCodeOrder;
	}

	public void setClassifyCodeOrder(String classifyCodeOrder) {
		this.classifyCodeOrder = classifyCodeOrder;
	}

	public String getPrivilegeSource() {
		return privilegeSource;
	}

	public void setPrivilegeSource(String privilegeSource) {
		this.privilegeSource = privilegeSource;
	}

	public String getPrivilegeCode() {
		return privilegeCode;
	}

	public void setPrivilegeCode(String privilegeCode) {
		this.privilegeCode = privilegeCode;
	}

	public String getValidTime() {
		return validTime;
	}

	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}

	public String getValidState() {
		return validState;
	}

	public void setValidState(String validState) {
		this.validState = validState;
	}

	public String getPaySource() {
		return paySource;
	}

	public void setPaySource(String paySource) {
		this.paySource = paySource;
	}

	public String getPayNumber() {
		return payNumber;
	}

	public void setPayNumber(String payNumber) {
		this.payNumber = payNumber;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPayState() {
		return payState;
	}

	public void setPayState(String payState) {
		this.payState = payState;
	}

}
