/*
 * Reads a two-level classification from the pro_class table in pro_class.db. First-level rows
 * supply CODE1/NAME1 pairs, and a chosen CODE1 then selects the second-level CODE/NAME rows
 * beneath it. There are two query families: one filters on TYPE "OFF" plus a fixed CITY_CODE, and
 * the other on TYPE "ON" with no city filter. The helper never creates or migrates the table, so
 * every query assumes the database file already holds it.
 */
package com.welnelio.newyellowpage.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProClassDBHelper extends SQLiteOpenHelper {

	// the database name is pro_class.db
	public static final String DATABASE_NAME = "pro_class.db";
	// the database version is 10
	public static final int DATABASE_VERSION = 10;

	public static final String TABLE_NAME = "pro_class";
	public static final String CLASS_ID = "CLASS_ID";
	public static final String CODE = "CODE";
	public static final String NAME = "NAME";
	public static final String CODE1 = "CODE1";
	public static final String NAME1 = "NAME1";
	public static final String LEVEL = "LEVEL";
	private static final String CITY_CODE = "CITY_CODE";
	public static final String TYPE = "TYPE";

	private SQLiteDatabase mDefaultWritableDatabase = null;

	public ProClassDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Left empty, so a freshly created database has no pro_class table and the queries below fail
	 * until one exists.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = null;
		if (mDefaultWritableDatabase != null) {
			db = mDefaultWritableDatabase;
		} else {
			db = super.getWritableDatabase();
		}
		return db;
	}

	/**
	 * Each query runs inside a transaction that is committed before returning. The caller owns the
	 * returned cursor and must close it. Rows come back in CLASS_ID order.
	 */
	public Cursor getFirst() {

		String[] columns = { CODE1, NAME1 };
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		String sel = LEVEL + "=? AND " + TYPE + "=? AND " + CITY_CODE + "=?";
		String[] args = { "1", "OFF", "310000" };
		Cursor cursor = db
				.query(TABLE_NAME, columns, sel, args, null, null, CLASS_ID);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

	/**
	 * Pass a CODE1 value taken from getFirst. For example, code1 "A" returns only LEVEL 2 rows
	 * whose CODE1 is "A" and that also match TYPE "OFF" and the same CITY_CODE as getFirst.
	 */
	public Cursor getSecond(String code1) {
		String[] columns = { CODE, NAME };
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		String sel = LEVEL + "=? AND " + CODE1 + "=? AND " + TYPE + "=? AND " + CITY_CODE + "=?";
		String[] args = { "2", code1, "OFF", "310000" };
		Cursor cursor = db
				.query(TABLE_NAME, columns, sel, args, null, null,CLASS_ID);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

	/**
	 * Same shape as getFirst, but selects TYPE "ON" rows across every CITY_CODE.
	 */
	public Cursor getWholeFirst() {

		String[] columns = { CODE1, NAME1 };
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		String sel = LEVEL + "=? AND " + TYPE + "=?";
		String[] args = { "1", "ON" };
		Cursor cursor = db
				.query(TABLE_NAME, columns, sel, args, null, null, CLASS_ID);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

	/**
	 * Pair with getWholeFirst: the CODE1 passed here should come from an "ON" first-level row,
	 * since TYPE is fixed to "ON".
	 */
	public Cursor getWholeSecond(String code1) {
		String[] columns = { CODE, NAME };
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		String sel = LEVEL + "=? AND " + CODE1 + "=? AND " + TYPE + "=?";
		String[] args = { "2", code1, "ON" };
		Cursor cursor = db
				.query(TABLE_NAME, columns, sel, args, null, null, CLASS_ID);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

}
