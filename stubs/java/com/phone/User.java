package com.phone;

/**
 * Stand-in for the account service client's User (not served by any registry): what one sign-in
 * request carries. type is "1" for register and "2" for login; extra is always null at the
 * callers and its meaning is unknown.
 */
public class User {
	final String type;
	final String phone;
	final String password;
	final String extra;
	final String checkCode;

	public User(String type, String phone, String password) {
		this(type, phone, password, null, null);
	}

	public User(String type, String phone, String password, String extra, String checkCode) {
		this.type = type;
		this.phone = phone;
		this.password = password;
		this.extra = extra;
		this.checkCode = checkCode;
	}
}
