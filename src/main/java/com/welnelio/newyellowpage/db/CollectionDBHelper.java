/*
 * Stores collected entries in the coll table of coll.db. Each row keeps a name, a number, PY_NAME
 * and PY_NAME_NUM, an ORIGIN tag taken from string resources, and an ORIGIN_ID linking it to its
 * source record. Both insert overloads fill PY_NAME from the model or from StringUtils.nameToSP,
 * then PY_NAME_NUM from the model or from StringUtils.getNumFromLetter applied to that PY_NAME.
 * The select methods return open cursors, the exist methods count matches, and listByOrigin turns
 * rows into PhoneNumberModel objects. The origin tags are resolved through the Context and spliced
 * into SQL as quoted literals.
 */
package com.welnelio.newyellowpage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.model.StockModel;
import com.welnelio.newyellowpage.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionDBHelper extends SQLiteOpenHelper {

	public static final String TABLE_NAME = "coll";
	public static final String ID = "ID";
	public static final String NAME = "NAME";
	public static final String NUMBER = "NUMBER";
	public static final String PY_NAME = "PY_NAME";
	public static final String PY_NAME_NUM = "PY_NAME_NUM";
	public static final String ORIGIN = "ORIGIN";
	public static final String ORIGIN_ID = "ORIGIN_ID";
	public static final String DATABASE_NAME = "coll.db";
	public static final int DATABASE_VERSION = 1;
	/**
	 * Used to resolve the origin tag strings that are written to ORIGIN and matched against it.
	 */
	private Context mContext;

	public CollectionDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table if not exists " + TABLE_NAME + " (" + ID
				+ " INTEGER primary key autoincrement, " + NAME + " text, "
				+ NUMBER + " text, " + PY_NAME + " text, " + PY_NAME_NUM
				+ " text, " + ORIGIN + " text, " + ORIGIN_ID + " text);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Re-runs the create-if-not-exists statement, so an existing table and its rows are kept
		// on upgrade.
		String sql = "create table if not exists " + TABLE_NAME + " (" + ID
				+ " INTEGER primary key autoincrement, " + NAME + " text, "
				+ NUMBER + " text, " + PY_NAME + " text, " + PY_NAME_NUM
				+ " text, " + ORIGIN + " text, " + ORIGIN_ID + " text);";
		db.execSQL(sql);
	}

	/**
	 * Stores the given tag as ORIGIN and returns the new row id, or -1 when SQLiteDatabase.insert
	 * fails.
	 */
	public long insert(PhoneNumberModel user, String from, String originId) {
		long rowId = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		ContentValues cv = new ContentValues();
		cv.put(NAME, user.getName());
		cv.put(NUMBER, user.getNumber());
		cv.put(ORIGIN, from);
		// A non-empty originId wins; otherwise a non-zero contact id is used, and with neither the
		// column is left unset.
		if (TextUtils.isEmpty(originId) && user.getContactId() != 0) {
			cv.put(ORIGIN_ID, user.getContactId());
		} else if (!TextUtils.isEmpty(originId)) {
			cv.put(ORIGIN_ID, originId);
		}
		String pyname;
		// A missing PY_NAME is derived from the name, and a missing PY_NAME_NUM is derived from
		// whichever PY_NAME was chosen, so the two columns stay consistent.
		if (!TextUtils.isEmpty(user.getPyName())) {
			pyname = user.getPyName();
		} else {
			pyname = StringUtils.nameToSP(user.getName());
		}
		cv.put(PY_NAME, pyname);
		String pynamenum;
		if (!TextUtils.isEmpty(user.getPyNameNum())) {
			pynamenum = user.getPyNameNum();
		} else {
			pynamenum = StringUtils.getNumFromLetter(pyname);
		}
		cv.put(PY_NAME_NUM, pynamenum);
		rowId = db.insert(TABLE_NAME, null, cv);
		db.setTransactionSuccessful();
		db.endTransaction();
		return rowId;
	}

	/**
	 * Skips the insert and returns 0 if any row already has this ORIGIN_ID. Otherwise it stores a
	 * row tagged with contacts_tag and returns its row id.
	 */
	public long insert(PhoneNumberModel user, String originId) {
		Cursor existing = selectByOriginId(originId);
		boolean found = existing.getCount() > 0;
		existing.close();
		if (found)
			return 0;
		long rowId = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		ContentValues cv = new ContentValues();
		cv.put(NAME, user.getName());
		cv.put(NUMBER, user.getNumber());
		cv.put(ORIGIN, mContext.getResources().getString(R.string.contacts_tag));
		// Unlike the other overload, originId is stored even when it is empty, provided the
		// contact id is zero.
		if (TextUtils.isEmpty(originId) && user.getContactId() != 0) {
			cv.put(ORIGIN_ID, user.getContactId());
		} else {
			cv.put(ORIGIN_ID, originId);
		}
		String pyname;
		if (!TextUtils.isEmpty(user.getPyName())) {
			pyname = user.getPyName();
		} else {
			pyname = StringUtils.nameToSP(user.getName());
		}
		cv.put(PY_NAME, pyname);
		String pynamenum;
		if (!TextUtils.isEmpty(user.getPyNameNum())) {
			pynamenum = user.getPyNameNum();
		} else {
			pynamenum = StringUtils.getNumFromLetter(pyname);
		}
		cv.put(PY_NAME_NUM, pynamenum);
		rowId = db.insert(TABLE_NAME, null, cv);
		db.setTransactionSuccessful();
		db.endTransaction();
		return rowId;
	}

	/**
	 * Returns every row and column ordered by PY_NAME; the caller closes the cursor.
	 */
	public Cursor selectAll() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(TABLE_NAME, null, null, null, null, null, PY_NAME);
	}

	public Cursor selectById(String id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String selection = ID + " = ?";
		return db.query(TABLE_NAME, null, selection, new String[] { id }, null,
				null, null);
	}

	public Cursor selectByOriginId(String originId) {
		SQLiteDatabase db = this.getReadableDatabase();
		String selection = ORIGIN_ID + " = ?";
		return db.query(TABLE_NAME, null, selection, new String[] { originId },
				null, null, null);
	}

	/**
	 * Returns null, not an empty cursor, for an empty number, so callers must check the result
	 * before using it.
	 */
	public Cursor selectByNum(String num) {
		if (TextUtils.isEmpty(num)) {
			return null;
		} else {
			SQLiteDatabase db = this.getReadableDatabase();
			String selection = NUMBER + " = ?";
			return db.query(TABLE_NAME, null, selection, new String[] { num },
					null, null, null);
		}
	}

	/**
	 * True when at least one row has exactly this NUMBER; the cursor is closed before returning.
	 */
	public Boolean existNum(String num) {
		if (TextUtils.isEmpty(num)) {
			return false;
		} else {
			Boolean exists = false;
			SQLiteDatabase db = this.getReadableDatabase();
			String selection = NUMBER + " = ?";
			Cursor c = db.query(TABLE_NAME, null, selection, new String[] { num },
					null, null, null);
			exists = c.getCount() > 0;
			c.close();
			return exists;
		}
	}
	
	/**
	 * Returns false without querying only when both arguments are empty. Otherwise it matches rows
	 * with this NAME and NUMBER whose ORIGIN is the stock tag.
	 */
	public Boolean existStockNameAndNum(String name,String num) {
		if (TextUtils.isEmpty(name) && TextUtils.isEmpty(num)) {
			return false;
		} else {
			Boolean exists = false;
			SQLiteDatabase db = this.getReadableDatabase();
			String selection = NAME + " = ? AND "+NUMBER +" =? AND "+ORIGIN+" ='"+mContext.getString(R.string.stock_tag)+"'";
			Cursor c = db.query(TABLE_NAME, null, selection, new String[] { name,num },
					null, null, null);
			exists = c.getCount() > 0;
			c.close();
			return exists;
		}
	}

	/**
	 * Removes the row with this primary key; an id that matches no row deletes nothing.
	 */
	public void deleteBy(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, ID + " = ?", new String[] { id });
	}

	/**
	 * Removes every row that shares this ORIGIN_ID.
	 */
	public void deleteByOriginId(String originId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, ORIGIN_ID + " = ?", new String[] { originId });
	}
	
	/**
	 * Only rows tagged with the stock tag are removed, so a non-stock entry with the same name and
	 * number remains.
	 */
	public void deleteStockByNameAndNum(String name,String num) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, NAME + " = ? AND "+NUMBER +" =? AND "+ORIGIN+" ='"+mContext.getString(R.string.stock_tag)+"'", new String[] { name,num });
	}

	/**
	 * Builds models for rows whose ORIGIN is one of five resource tags, ordered by ORIGIN
	 * descending and then by NUMBER. Returns null rather than an empty list when nothing matches.
	 */
	public List<PhoneNumberModel> listByOrigin() {

		List<PhoneNumberModel> list = null;
		SQLiteDatabase db = this.getReadableDatabase();
		String selection = ORIGIN + " ='"
				+ mContext.getString(R.string.stock_tag) + "' OR " + ORIGIN
				+ " = '" + mContext.getString(R.string.contacts_tag) + "' OR "
				+ ORIGIN + " = '" + mContext.getString(R.string.group_tag)
				+ "' OR " + ORIGIN + " = '"
				+ mContext.getString(R.string.customer_tag) + "' OR "
				+ ORIGIN + " = '" + mContext.getString(R.string.net_tag) + "'";
		Cursor c = db.query(TABLE_NAME, null, selection, null, null, null,
				"ORIGIN DESC ," + NUMBER);
		if (c != null && c.getCount() > 0) {
			list = new ArrayList<PhoneNumberModel>();
			while (c.moveToNext()) {
				String origin = c.getString(c.getColumnIndex(ORIGIN));
				PhoneNumberModel user = new PhoneNumberModel();
				user.setId(c.getString(c.getColumnIndex(ID)));
				if (!TextUtils.isEmpty(origin)
						&& origin.equals(mContext.getString(R.string.stock_tag))) {
					// Stock rows put NAME and NUMBER into a StockModel as Sname and Scode instead
					// of the model's own name and number.
					StockModel stock = new StockModel();
					stock.setSname(c.getString(c.getColumnIndex(NAME)));
					stock.setScode(c.getString(c.getColumnIndex(NUMBER)));
					user.setOrigin(origin);
					user.setFrom(origin);
					user.setOriginId(c.getString(c.getColumnIndex(ORIGIN_ID)));
					// This call overrides the setFrom above, so stock entries end up with the
					// collection tag as their from value.
					user.setFrom(mContext.getString(R.string.collection_tag));
					user.stockModel = stock;
				} else if (!TextUtils.isEmpty(origin) && origin.equals(mContext.getString(R.string.group_tag))) {
					user.setName(c.getString(c.getColumnIndex(NAME)));
					user.setNumber(c.getString(c.getColumnIndex(NUMBER)));
					user.setPyName(c.getString(c.getColumnIndex(PY_NAME)));
					user.setPyNameNum(c.getString(c.getColumnIndex(PY_NAME_NUM)));
					user.setOrigin(origin);
					user.setOriginId(c.getString(c.getColumnIndex(ORIGIN_ID)));
					user.setFrom(origin);
				}else {
					user.setName(c.getString(c.getColumnIndex(NAME)));
					user.setNumber(c.getString(c.getColumnIndex(NUMBER)));
					user.setPyName(c.getString(c.getColumnIndex(PY_NAME)));
					user.setPyNameNum(c.getString(c.getColumnIndex(PY_NAME_NUM)));
					user.setOrigin(origin);
					user.setOriginId(c.getString(c.getColumnIndex(ORIGIN_ID)));
					user.setFrom(origin);
				}
				list.add(user);
			}
			c.close();
		}
		return list;
	}

}
