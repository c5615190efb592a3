/*
 * Stores the device's contacts in a local SQLite table and answers lookups by contact id, by
 * number and by pinyin text, either as an exact match or a substring match. Reads and writes share
 * one static database handle, which onCreate, onUpgrade or the first getWritableDatabase call
 * fills in. Once that handle is set, getReadableDatabase returns it, so later reads and writes go
 * through the same connection. Phone numbers are stored as Gson JSON text in one column, so number
 * searches match against that text. Each select method returns an open Cursor, which the caller
 * must close.
 */
package com.welnelio.newyellowpage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.locallist.ContactsUtil;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.google.gson.Gson;

import java.util.List;

public class ContactsDBHelper extends SQLiteOpenHelper {

	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "contacts.db";

	public static final String TABLE_NAME = "contacts";
	public static final String ID = "ID";
	public static final String CONTACT_ID = "CONTACT_ID";
	public static final String NAME = "NAME";
	public static final String NUMBER = "NUMBER";
	public static final String PY_NAME = "PY_NAME";
	public static final String PY_NAME_NUM = "PY_NAME_NUM";
	public static final String EMAIL = "EMAIL";
	public static final String VERSION = "VERSION";

	/**
	 * Static, so every instance of this class shares it; once set, both getWritableDatabase and
	 * getReadableDatabase hand back this same connection.
	 */
	private static SQLiteDatabase mDefaultWritableDatabase = null;

	private Context mContext;
	private MyApplication mApp;

	public ContactsDBHelper(Context context, MyApplication app) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
		this.mApp = app;
	}

	public ContactsDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Stored before the table is filled, so any use of this helper inside setContacts gets the
		// handle that is being created instead of asking the framework to open the database again
		// while it is still opening.
		mDefaultWritableDatabase = db;
		// CONTACT_ID and VERSION are INTEGER columns; NUMBER holds a JSON array as text.
		String createTable = "create table if not exists " + TABLE_NAME + " (" + ID
				+ " INTEGER primary key autoincrement, " + CONTACT_ID
				+ " INTEGER, "+VERSION+" INTEGER, " + NAME + " text, " + NUMBER
				+ " text, " + PY_NAME + " text, " + PY_NAME_NUM + " text, " + EMAIL
				+ " text);";
		db.execSQL(createTable);
		// Runs only after the table exists, because it is handed this helper to fill the new
		// table.
		ContactsUtil.setContacts(mContext, this, mApp);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		mDefaultWritableDatabase = db;
		String createTable = "create table if not exists " + TABLE_NAME + " (" + ID
				+ " INTEGER primary key autoincrement, " + CONTACT_ID
				+ " text, " + NAME + " text, " + NUMBER
				+ " text, " + PY_NAME + " text, " + PY_NAME_NUM + " text, " + EMAIL
				+ " text);";
		db.execSQL(createTable);
		ContactsUtil.setContacts(mContext, this, mApp);
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase database;
		if (mDefaultWritableDatabase != null) {
			database = mDefaultWritableDatabase;
		} else {
			database = super.getWritableDatabase();
			mDefaultWritableDatabase = database;
		}
		return database;
	}

	public void insertOne(PhoneNumberModel model){
		// Writes go through the shared handle, because getReadableDatabase returns the cached
		// writable database once one exists.
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues values = new ContentValues();
		Gson gson = new Gson();
		values.put(CONTACT_ID, model.getContactId());
		values.put(NAME, model.getName());
		// Numbers are saved as one Gson JSON string, so later number searches compare against that
		// JSON text.
		values.put(NUMBER, gson.toJson(model.getNumbers()));
		values.put(PY_NAME, model.getPyName());
		values.put(PY_NAME_NUM, model.getPyNameNum());
		values.put(EMAIL, model.getEmail());
		db.insert(TABLE_NAME, null, values);
	}
	
	public void insertMany(List<PhoneNumberModel> models) {
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues values;
		// All rows are inserted in one transaction, which avoids a separate commit for each row.
		db.beginTransaction();
		for (PhoneNumberModel model : models) {
			values = new ContentValues();
			values.put(CONTACT_ID, model.getContactId());

			// A null name is stored as "", and null numbers are stored as "" rather than JSON, so
			// later text matching never sees null in these columns.
			values.put(NAME, model.getName() == null ? "" : model.getName());
			Gson gson = new Gson();
			if (model.getNumbers() == null) {
				values.put(NUMBER, "");
			} else
				values.put(NUMBER, gson.toJson(model.getNumbers()));
			values.put(PY_NAME, model.getPyName());
			values.put(PY_NAME_NUM, model.getPyNameNum());
			values.put(EMAIL, model.getEmail());
			values.put(VERSION, model.getVersion());
			// SQLiteDatabase.insert returns -1 for a row that fails and does not throw, so the
			// loop carries on with the rest.
			db.insert(TABLE_NAME, null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Matches on CONTACT_ID, not on the row's own ID; the caller owns the returned cursor.
	 */
	public Cursor selectById(String contactId){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		db.beginTransaction();
		cursor = db.query(TABLE_NAME, null, CONTACT_ID + " = ?", new String[]{contactId}, null, null, null);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

	public Cursor selectAll() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		db.beginTransaction();
		cursor = db.query(TABLE_NAME, null, null,
				null, null, null, PY_NAME);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

	public Cursor select(String number){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		db.beginTransaction();
		// Compares the whole stored JSON text, so a lookup only succeeds when the argument equals
		// that text exactly.
		cursor = db.query(TABLE_NAME, null, NUMBER + " = ?", new String[]{number}, null, null, null);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}
	
	/**
	 * 根据号码模糊查询
	 */
	public Cursor selectContainsNum(String number){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		db.beginTransaction();
		// Substring match over the JSON text; for example "138" becomes "%138%" and matches a row
		// whose text is ["13800000000"].
		cursor = db.query(TABLE_NAME, null, NUMBER + " like ?", new String[]{"%"+number+"%"}, null, null, null);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}
	
	/**
	 * 根据拼音模糊查询
	 */
	public Cursor selectContainsPinYin(String pinyin){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		db.beginTransaction();
		cursor = db.query(TABLE_NAME, null, PY_NAME+ " like ?", new String[]{"%" + pinyin + "%"}, null, null,
				null);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

	/**
	 * 根据拼音号码模糊查询
	 */
	public Cursor selectContainsPinYinNumber(String pinyinNumber) {
		 System.out.println("selectBypinyinNumber");
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		db.beginTransaction();
		cursor = db.query(TABLE_NAME, null, PY_NAME_NUM + " like ?",
				new String[] { "%" + pinyinNumber + "%" }, null, null, null);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

	public void delete(String id){
		SQLiteDatabase db = this.getReadableDatabase();
		// Deletes by the autoincrement row ID, not by CONTACT_ID.
		db.delete(TABLE_NAME, ID + " = ?", new String[]{id});
	}

	public Cursor selectByNum(String keyWord) {
		// The keyword is bound twice, once for each placeholder; for example "26" becomes "%26%"
		// and matches digits in either the number JSON or PY_NAME_NUM, with results sorted by
		// PY_NAME.
		String sel = NUMBER + " like ?" + " or " + PY_NAME_NUM + " like ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		db.beginTransaction();
		cursor = db.query(TABLE_NAME, null, sel, new String[] { "%" + keyWord + "%",
				"%" + keyWord + "%" }, null, null, PY_NAME);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

	public Cursor selectByLetter(String keyWord) {
		String sel = PY_NAME + " like ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		db.beginTransaction();
		cursor = db.query(TABLE_NAME, null, sel, new String[]{"%"+keyWord+"%"}, null, null, PY_NAME);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

	public int getDBSize(){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		db.beginTransaction();
		// Returns a single count(*) row, which is 0 for an empty table, so moveToFirst always
		// finds a row.
		cursor = db.query(TABLE_NAME, new String[] { "count(*)" }, null,
				null, null, null, null);
		cursor.moveToFirst();
		db.setTransactionSuccessful();
		db.endTransaction();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}
	
	public void updateMany(List<PhoneNumberModel> models){
		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		for(PhoneNumberModel model : models){
			Gson gson = new Gson();
			ContentValues values = new ContentValues();
			values.put(NAME, model.getName());
			values.put(NUMBER, gson.toJson(model.getNumbers()));
			values.put(PY_NAME, model.getPyName());
			values.put(PY_NAME_NUM, model.getPyNameNum());
			values.put(EMAIL, model.getEmail());
			values.put(VERSION, model.getVersion());
			// Matches rows by CONTACT_ID as text; models with no matching row change nothing and
			// are not inserted. Null numbers are written as Gson's "null" text.
			db.update(TABLE_NAME, values, CONTACT_ID+" =? ", new String[]{model.getContactId()+""});
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		return mDefaultWritableDatabase != null ? mDefaultWritableDatabase
				: super.getReadableDatabase();
	}

}
