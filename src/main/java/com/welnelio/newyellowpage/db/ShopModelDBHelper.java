/*
 * Keeps a local call log of shops in shop.db and mirrors it into an in-memory map held by
 * MyApplication, keyed by telephone number. New calls go through insertOne and repeat calls
 * through updateOne. Both write the row, stamp the current time, then put the model into the
 * application map, creating the map if it is null. getShopMap turns the newest rows from selectFRU
 * into ShopModel objects, and writeFRU2Map installs that map in the application. A static database
 * handle is shared by every instance once the first writable handle is opened.
 */
package com.welnelio.newyellowpage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.model.ShopModel;

import java.util.HashMap;

public class ShopModelDBHelper extends SQLiteOpenHelper {

	/**
	 * Static, so the first handle opened by any instance is reused by all later instances.
	 */
	private static SQLiteDatabase mDefaultWritableDatabase = null;

	// the TABLE's name is shop
	public static final String TABLE_NAME = "shop";
	// the database name is shop.db
	public static final String DATABASE_NAME = "shop.db";
	// the database version is ONE
	public static final int DATABASE_VERSION = 1;

	public static final String ID = "_ID";
	// the FROM_ID column's name is FROM_ID
	public static final String FROM_ID = "FROM_ID";
	// the FROM_TAG column's name is FROM_TAG
	public static final String FROM_TAG = "FROM_TAG";
	// the NAME column's name is NAME
	public static final String NAME = "NAME";
	// the CALL column's name is CALL
	public static final String CALL = "CALL";
	// the LOGOURL column's name is LOGOURL
	public static final String LOGOURL = "LOGOURL";
	// the CALLTIMES column's name is CALLTIMES
	public static final String CALLTIMES = "CALLTIMES";
	// the TEL column's name is TEL
	public static final String TEL = "TEL";
	// the time stamp of the last call
	public static final String LAST_CALL_TIMESTAMP = "LAST_CALLTIME_STAMP";

	public ShopModelDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String createSql = "create table if not exists" + " " + TABLE_NAME
				+ " " + "(" + ID + " " + "INTEGER primary key autoincrement"
				+ ", " + FROM_ID + " text " + "," + FROM_TAG + " text " + ","
				+ NAME + " text, " + LAST_CALL_TIMESTAMP + " INTEGER, " + TEL
				+ " text, " + CALL + " text, " + LOGOURL + " text " + ","
				+ CALLTIMES + " INTEGER"
				+ ");";
		System.out.println(createSql);
		db.execSQL(createSql);
	}

	/**
	 * Runs the same create-if-not-exists statement as onCreate, so an existing shop table keeps
	 * its old columns and rows across a version change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String createSql = "create table if not exists" + " " + TABLE_NAME
				+ " " + "(" + ID + " " + "INTEGER primary key autoincrement"
				+ ", " + FROM_ID + " text " + "," + FROM_TAG + " text " + ","
				+ NAME + " text, " + LAST_CALL_TIMESTAMP + " INTEGER, " + TEL
				+ " text, " + CALL + " text, " + LOGOURL + " text " + ","
				+ CALLTIMES + " INTEGER"
				+ ");";
		db.execSQL(createSql);
	}

	/**
	 * Opens the writable database once and caches it in the static field; later calls return that
	 * handle without asking the superclass again.
	 */
	@Override
	public SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db;
		if (mDefaultWritableDatabase != null) {
			db = mDefaultWritableDatabase;
		} else {
			db = super.getWritableDatabase();
			mDefaultWritableDatabase = db;
		}
		return db;
	}

	// the number of recent records to search
	public static final String RECENT_RECORDS_COUNT = "100";

	// return the recently and frequently called shops
	public Cursor selectFRU() {
		// Newest call first, with ties broken by higher CALLTIMES, capped at RECENT_RECORDS_COUNT
		// rows. LAST_CALLTIME_STAMP is used for ordering but not returned.
		String[] columns = { ID, FROM_ID, FROM_TAG, NAME, CALL, LOGOURL,
				CALLTIMES, TEL };
		SQLiteDatabase db = getWritableDatabase();
		return db.query(TABLE_NAME, columns, null, null, null, null,
				LAST_CALL_TIMESTAMP + " desc ," + CALLTIMES + " desc ",
				RECENT_RECORDS_COUNT);

	}
	
	// return the call records of the given number
		public Cursor selectFRU(String tel) {
			// Returns every row for that number in the same order, with no row cap, through the
			// readable database.
			String[] columns = { ID, FROM_ID, FROM_TAG, NAME, CALL, LOGOURL,
					CALLTIMES, TEL };
			SQLiteDatabase db = getReadableDatabase();
			String sel = TEL + "=?";
			String[] args = { tel };
			return db.query(TABLE_NAME, columns, sel, args, null, null,
					LAST_CALL_TIMESTAMP + " desc ," + CALLTIMES + " desc ");

		}

	// write recent records to the Application scope
	public void writeFRU2Map(MyApplication mApp) {
		HashMap<String, ShopModel> map = getShopMap();
		mApp.setShopMap(map);
	}

	/**
	 * Rows are read in selectFRU order and stored by TEL, so duplicate numbers overwrite each
	 * other. For example, rows for one number stamped 200 then 100 leave the 100 row in the map.
	 * The cursor is closed here, and an empty table yields an empty map.
	 */
	public HashMap<String, ShopModel> getShopMap() {
		HashMap<String, ShopModel> map;
		Cursor c = selectFRU();
		map = new HashMap<String, ShopModel>();
		while (c.moveToNext()) {
			ShopModel model = new ShopModel();
			int _id = c.getInt(c.getColumnIndex(ID));
			model.set_id(_id);
			String fromID = c.getString(c.getColumnIndex(FROM_ID));
			model.setFromID(fromID);
			int fromTag = c.getInt(c.getColumnIndex(FROM_TAG));
			model.setFromTag(fromTag);
			String name = c.getString(c.getColumnIndex(NAME));
			model.setName(name);
			String call = c.getString(c.getColumnIndex(CALL));
			model.setCall(call);
			String logourl = c.getString(c.getColumnIndex(LOGOURL));
			model.setLogourl(logourl);
			int calltimes = c.getInt(c.getColumnIndex(CALLTIMES));
			model.setCalltimes(calltimes);
			String tel = c.getString(c.getColumnIndex(TEL));
			model.setTel(tel);
			map.put(tel, model);
		}
		c.close();
		return map;
	}

	// add a new call record
	public void insertOne(ShopModel model, MyApplication mApp) {
		// CALLTIMES is stored as 1 whatever the model holds, and the timestamp is taken at insert
		// time. insertOrThrow raises an exception if the row cannot be written.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		ContentValues cv = new ContentValues();
		cv.put(NAME, model.getName());
		cv.put(CALL, model.getCall());
		cv.put(LOGOURL, model.getLogourl());
		cv.put(CALLTIMES, 1);
		cv.put(TEL, model.getTel());
		cv.put(FROM_ID, model.getFromID());
		cv.put(FROM_TAG, model.getFromTag());
		cv.put(LAST_CALL_TIMESTAMP,
				Long.valueOf(System.currentTimeMillis()));
		db.insertOrThrow(TABLE_NAME, null, cv);
		db.setTransactionSuccessful();
		db.endTransaction();

		if (mApp.getShopMap() == null) {
			mApp.setShopMap(new HashMap<String, ShopModel>());
		}
		// The caller's model object goes into the map as given, so its _id and calltimes are not
		// the stored values.
		mApp.getShopMap().put(model.getTel(), model);

	}

	// update an old call record
	public void updateOne(ShopModel model, MyApplication mApp) {
		// The caller must set the row _id and the new call count first. For a model with _id 7 and
		// calltimes 3, row 7 gets CALLTIMES 3, its TEL and the current time, while NAME, CALL and
		// LOGOURL stay unchanged.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		ContentValues cv = new ContentValues();
		cv.put(CALLTIMES, model.getCalltimes());
		cv.put(TEL, model.getTel());
		cv.put(LAST_CALL_TIMESTAMP,
				Long.valueOf(System.currentTimeMillis()));
		db.update(TABLE_NAME, cv, ID + "=?",
				new String[] { model.get_id() + "" });
		db.setTransactionSuccessful();
		db.endTransaction();
		if (mApp.getShopMap() == null) {
			mApp.setShopMap(new HashMap<String, ShopModel>());
		}
		mApp.getShopMap().put(model.getTel(), model);
	}
}
