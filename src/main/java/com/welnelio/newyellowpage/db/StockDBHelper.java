/*
 * Looks up stock codes in stock.db by the numeric pinyin key held in PY_NAME_NUM. The helper
 * neither creates nor upgrades the stock table, so both lookups rely on a database that already
 * contains it. Each lookup runs its query inside a transaction that is committed before the cursor
 * is returned, and the caller must close that cursor.
 */
package com.welnelio.newyellowpage.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welnelio.newyellowpage.MyApplication;

public class StockDBHelper extends SQLiteOpenHelper {

	// the TABLE's name is stock
	public static final String TABLE_NAME = "stock";
	// the database name is stock.db
	public static final String DATABASE_NAME = "stock.db";
	// the database version is ONE
	public static final int DATABASE_VERSION = 1;

	public static final String STOCK_CODE = "STOCK_CODE";
	/**
	 * pinyin
	 */
	public static final String PY_NAME_NUM = "PY_NAME_NUM";

	private SQLiteDatabase mDefaultWritableDatabase = null;
	private Context mContext;
	private MyApplication mApp;

	public StockDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	public StockDBHelper(Context context, MyApplication mApp) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
		this.mApp = mApp;
	}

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
	 * Returns every STOCK_CODE whose PY_NAME_NUM equals pynum exactly, in no set order; no match
	 * gives an empty cursor.
	 */
	public Cursor selectByPyNum(String pynum) {
		String[] columns = { STOCK_CODE };
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		String sel = PY_NAME_NUM + "=? ";
		String[] args = { pynum};
		
		Cursor cursor = db
				.query(TABLE_NAME, columns, sel, args, null, null, null);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}
	
	/**
	 * Sorts by STOCK_CODE and caps the number of rows; a limit of 5 becomes the string "5" passed
	 * as the query's LIMIT clause.
	 */
	public Cursor selectByPyNum(String pynum, int limit) {
		String[] columns = { STOCK_CODE };
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		String sel = PY_NAME_NUM + "=? ";
		String[] args = { pynum};
		
		Cursor cursor = db
				.query(TABLE_NAME, columns, sel, args, null, null,
						STOCK_CODE, limit + "");
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

}
