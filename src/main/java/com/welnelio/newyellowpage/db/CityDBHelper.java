/*
 * Reads region rows from the city table of the SQLite database city.db. onCreate creates no table,
 * so queries depend on the table already being in that file. Queries return either an open Cursor
 * for the caller to read and close, or a CityModel or short name string built from the first
 * matching row. Writable access may reuse the handle that onCreate captured.
 */
package com.welnelio.newyellowpage.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welnelio.newyellowpage.model.CityModel;
import com.welnelio.newyellowpage.utils.StringUtils;

public class CityDBHelper extends SQLiteOpenHelper {

	public static final String TABLE_NAME = "city";
	public static final String DATABASE_NAME = "city.db";
	public static final int DATABASE_VERSION = 2;
	public static final String CODE1 = "REGION_CODE1";
	public static final String CODE = "REGION_CODE2";
	public static final String NAME = "SHORT_NAME";
	public static final String JP = "ABBR_NAME";
	public static final String REGION_NAME1 = "REGION_NAME1";
	/**
	 * Static, so it is shared by all instances. It is set only in onCreate, and
	 * getWritableDatabase then returns it in place of a fresh handle.
	 */
	private static SQLiteDatabase mDefaultWritableDatabase = null;
	public static final String HOT = "HOT";

	public CityDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		mDefaultWritableDatabase = db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		return (mDefaultWritableDatabase != null ? mDefaultWritableDatabase
				: super.getWritableDatabase());
	}
	
	public Cursor selectHot(){
		Cursor c = null;
		String[] columns = { CODE1, NAME, CODE };
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		// Matches rows flagged HOT = '1' that also have an ABBR_NAME. The cursor is returned open
		// and unsorted.
		String selection = HOT + "=? and " + JP + " IS NOT NULL ";
		String[] selectionArgs = { "1" };

		c = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null,
				null);

		db.setTransactionSuccessful();
		db.endTransaction();
		return c;
	}

	public Cursor selectAll() {
		Cursor c = null;
		String[] columns = { CODE1, NAME, JP, CODE };
		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		// Rows without ABBR_NAME are excluded, and the rest are sorted by ABBR_NAME.
		String selection = " "+ JP + " IS NOT NULL ";
		c = db
				.query(TABLE_NAME, columns, selection, null, null, null,
						JP);

		db.setTransactionSuccessful();
		db.endTransaction();

		return c;
	}

	public CityModel searchCityModleByCityName(String cityName) {
		
		//修正字符串
		cityName = cityName.replace("市", "");
		cityName = cityName.replace("省", "");
		cityName = cityName.replace("自治区", "");
		CityModel aCity = new CityModel();
		Cursor c = null;
		String[] columns = { CODE1, NAME, JP, CODE };
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		String selection = " "+ JP + " IS NOT NULL " + " AND "
				 + NAME + " = ?";
		c = db
				.query(TABLE_NAME, columns, selection, new String[]{cityName},
						null, null, JP);
		db.setTransactionSuccessful();
		db.endTransaction();
		// Only the first matching row is used, and the stripped name must equal SHORT_NAME
		// exactly. With no match, the fresh, unfilled CityModel is returned rather than null.
		if (c!=null && c.moveToFirst()) {
			aCity.setCode(c.getString(c.getColumnIndex(CODE1)));
			aCity.setName(c.getString(c.getColumnIndex(NAME)));
			String code = c.getString(c.getColumnIndex(CODE));
			// A REGION_CODE2 of "0" is widened to "000000" before it is stored as the city code.
			if(code.equals("0"))
				code = "000000";
			aCity.setCityCode(code);
		}
		return aCity;
	}
	
	public String selectCityNameByCityCode(String cityCode) {
		// This value is returned unchanged when the code is shorter than two characters or when no
		// row matches.
		String CityName = "QG";
		String[] columns = { REGION_NAME1 };
		SQLiteDatabase db = this.getWritableDatabase();
		if(cityCode.length()<2)
			return CityName;
		cityCode = cityCode.substring(0, 2);
		
		String selection = CODE1 + " = ?";
		Cursor c = null;
		// The code's first two characters plus "0000" form the REGION_CODE1 key, e.g. "320583"
		// becomes "32" and then "320000".
		c = db.query(TABLE_NAME, columns, selection, new String[]{cityCode+"0000"},
						null, null, null);
		if (c!=null && c.moveToFirst()) {
			String cityc = c.getString(c.getColumnIndex(REGION_NAME1));
			cityc = StringUtils.getJianPinOfName(cityc);
			if (c != null)
				c.close();
			// Keeps only the first two characters of the StringUtils.getJianPinOfName result.
			CityName = cityc.substring(0, 2);
		}
		return CityName;
	}

}
