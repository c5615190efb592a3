/*
 * Creates the User table in UserInfo.db the first time the database is opened, using one
 * create-if-not-exists statement. The statement lists user, address, stock-watch, privilege,
 * payment and profile columns.
 */
package com.welnelio.newyellowpage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserInfoDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "UserInfo.db"; // 数据库名称
	
	public static final String TABLE_NAME = "User";
	public static final int VERSION = 1; // 数据库版本

	/**
	 * USER_ID is the only INTEGER column; every other field, times included, is stored as TEXT,
	 * and none is declared a key.
	 */
	private String sql = "create table if not exists "
			+ TABLE_NAME
			+ " ("
			+ "USER_ID INTEGER,USER_NAME TEXT,USER_PASSWORD TEXT,REGISTER_TIME TEXT, ACCOUNT_TYPE TEXT," +
			"ACCOUNT_NAME TEXT,OFTEN_ADDRESS TEXT,OFTEN_NAME TEXT, OFTEN_NUMBER TEXT,POST_CODE TEXT," +
			"SHOP_ID TEXT,CONCERN_STOCK_CODE TEXT,CONCERN_TIME TEXT, CANCEL_TIME TEXT, CONCERN_PRICE TEXT," +
			" CLASSIFY_CODE_ORDER TEXT, " +
			"PRIVILEGE_SOURCE TEXT, PRIVILEGE_CODE TEXT, VALID_TIME TEXT, VALID_STATE TEXT," +
			" PAY_SOURCE TEXT, PAY_NUMBER TEXT, CREATE_TIME TEXT, PAY_STATE TEXT," +
			" PHONE_NUMBER TEXT, NAME TEXT, GENDER TEXT, PRESENTATION TEXT, EMAIL TEXT" + ");";

	public UserInfoDBHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql);
	}

	/**
	 * Does nothing, so raising VERSION leaves the existing User table and its columns as they
	 * were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
