/*
 * Answers read queries over a group_customer table, whose rows carry a customer id, group id,
 * name, telephone, region, city and class codes, and writes single rows into it. Most group and
 * class queries are scoped to a location. If the region code saved in SharedUtils is one of four
 * listed values, the query matches REGION_CODE exactly. Otherwise it matches CITY_CODE against the
 * first four characters of the saved city code. The areaCode field is read in the constructor, set
 * to "000000" by getBVasicByGroupCode when empty, and overwritten by the getDBSize methods. This
 * means methods that branch on it depend on which calls came first. All instances share one static
 * database handle, and callers must close the cursors they receive.
 */
package com.welnelio.newyellowpage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.utils.SharedUtils;

public class GroupCustDBHelper extends SQLiteOpenHelper {

	private static final String TAG = "GroupCustDBHelper";

	public static final int DATABASE_VERSION = 16;
	public static final String DATABASE_NAME = "group_customer.db";

	public static final String TABLE_NAME = "group_customer";
	public static final String ID = "ID";
	public static final String CUST_ID = "CUST_ID";
	public static final String GROUP_ID = "GROUP_ID";
	public static final String NAME1 = "NAME1";
	public static final String TEL = "TEL";
	public static final String REGION_NAME = "REGION_NAME";
	public static final String REGION_CODE = "REGION_CODE";
	public static final String CITY_NAME = "CITY_NAME";
	public static final String CITY_CODE = "CITY_CODE";
	public static final String DESTRICT_NAME = "DESTRICT_NAME";
	public static final String DESTRICT_CODE = "DESTRICT_CODE";
	public static final String AREA_CODE = "AREA_CODE";
	public static final String ADDR = "ADDR";
	public static final String ZIP = "ZIP";
	public static final String POIX = "POIX";
	public static final String POIY = "POIY";
	public static final String URL = "URL";
	public static final String WEIBO = "WEIBO";
	public static final String WEIXIN = "WEIXIN";
	public static final String YIXIN = "YIXIN";
	public static final String LOGO = "LOGO";
	public static final String BG_URL = "BG_URL";
	public static final String SAFE_STATUS = "SAFE_STATUS";
	/**
	 * Both constants name the same SP_NAME column, so pinyin writes, searches and sort order all
	 * use SP_NAME.
	 */
	public static final String PY_NAME = "SP_NAME";
	public static final String SP_NAME = "SP_NAME";
	public static final String SUB_NAME ="SUBNAME1";

	private static final String PROD_CLASS_CODE1 = "PROD_CLASS_CODE1";
	private static final String PROD_CLASS_NAME1 = "PROD_CLASS_NAME1";
	private static final String PROD_CLASS_CODE2 = "PROD_CLASS_CODE2";
	private static final String PROD_CLASS_NAME2 = "PROD_CLASS_NAME2";

	/**
	 * Public aliases for the class columns: CLASS_CODE1/CLASS_NAME1 are the first class level, and
	 * CLASS_CODE/CLASS_NAME are the second, PROD_CLASS_CODE2/NAME2, which the queries filter on.
	 */
	public static final String CLASS_CODE1 = PROD_CLASS_CODE1;
	public static final String CLASS_NAME1 = PROD_CLASS_NAME1;
	public static final String CLASS_CODE = PROD_CLASS_CODE2;
	public static final String CLASS_NAME = PROD_CLASS_NAME2;

	/**
	 * Static, so every instance of this class shares one handle; getReadableDatabase is not
	 * overridden here.
	 */
	private static SQLiteDatabase mDefaultWritableDatabase = null;

	private Context mContext;

	/**
	 * Mutable location filter that several queries share; see the constructor and the getDBSize
	 * methods for where it changes.
	 */
	private String areaCode;

	public GroupCustDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Read once at construction with no default, so it may be empty until a later method
		// assigns it.
		areaCode = SharedUtils.getString(context, "RIGION_CODE");
		mContext = context;
	}

	/**
	 * Leaves the database schema untouched, both on creation and on a version change.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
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

	/**
	 * Projection for searchByNum and searchByLetter: CUST_ID, NAME1, TEL and ID only.
	 */
	private final String[] searchColumns = { CUST_ID, NAME1, TEL, ID };

	/**
	 * With a class code, it returns every column of the matching rows. Without one, it returns a
	 * narrower column list for the group only. In both cases the location filter comes from the
	 * region test described above.
	 */
	public Cursor getBVasicByGroupCode(String groupCode, String classCode) {
		final String[] searchColumns = { CUST_ID, NAME1, TEL, LOGO,
				AREA_CODE, ID, CITY_NAME, ADDR ,SP_NAME};
		SQLiteDatabase db = this.getReadableDatabase();
		String sel;
		String[] selArgs = null;
		Cursor cursor = null;
		// Stores "000000" into the shared field when it is empty, which later changes the branch
		// taken by selectAll, selectByKeyWord and the two-argument selectPageByCode.
		if (TextUtils.isEmpty(areaCode)) {
			areaCode = "000000";
		}
		if (!TextUtils.isEmpty(classCode)) {
			String regionCode = SharedUtils.getString(mContext,
					"RIGION_CODE", "000000");
			// The test reads the region code fresh from SharedUtils, but the bound value is the
			// areaCode field, which may differ.
			if (regionCode.equals("110000") || regionCode.equals("310000")
					|| regionCode.equals("500000") || regionCode.equals("120000")) {
				sel = GROUP_ID + "=? AND " + REGION_CODE + " =? AND "
						+ PROD_CLASS_CODE2 + "=?";
				selArgs = new String[] { groupCode, areaCode, classCode };
			} else {
				sel = GROUP_ID + "=? AND " + CITY_CODE + " like ? AND "
						+ PROD_CLASS_CODE2 + "=?";
				// City prefix example: a saved city code "330100" gives "%3301%". The saved value
				// must be at least four characters long, or substring throws.
				selArgs = new String[] {
						groupCode,
						"%"
								+ SharedUtils.getString(mContext,
										"CITY_CODE", "000000")
										.substring(0, 4) + "%", classCode };
			}
			cursor = db.query(TABLE_NAME, null, sel, selArgs, null, null, null);
		} else {
			String regionCode = SharedUtils.getString(mContext,
					"RIGION_CODE", "000000");
			if (regionCode.equals("110000") || regionCode.equals("310000")
					|| regionCode.equals("500000") || regionCode.equals("120000")) {
				sel = GROUP_ID + "=? AND " + REGION_CODE + "=?";
				selArgs = new String[] { groupCode, areaCode };
			} else {
				sel = GROUP_ID + "=? AND " + CITY_CODE + " like ?";
				selArgs = new String[] {
						groupCode,
						"%"
								+ SharedUtils.getString(mContext,
										"CITY_CODE", "000000")
										.substring(0, 4) + "%" };
			}
			// The leading distinct keyword applies to the whole selected row, so rows are merged
			// only when all seven listed columns are equal.
			cursor = db.query(TABLE_NAME, new String[] { "distinct("
					+ CUST_ID + ")", CUST_ID, NAME1, TEL, LOGO, AREA_CODE, ID },
					sel, selArgs, null, null, null);
		}

		return cursor;
	}

	public Cursor getAllByCode(String cusId) {
		SQLiteDatabase db = this.getReadableDatabase();
		String sel;
		String[] selArgs;
		
		sel = CUST_ID+"=?";
		selArgs = new String[] { cusId};
		return db.query(TABLE_NAME, null, sel,
				selArgs, null, null, null);
	}

	/**
	 * An empty class code delegates to getDBSize4Shop, which counts distinct customers. Otherwise
	 * it counts matching rows under the same location rule as getBVasicByGroupCode.
	 */
	public int getDBSize(String groupCode, String classCode) {
		if (TextUtils.isEmpty(classCode)) {
			return getDBSize4Shop(groupCode);
		}
		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor;
		String sel;
		String[] selArgs;
		// Overwrites the shared areaCode field with the saved region code, using "000000" when
		// none is saved.
		areaCode = SharedUtils.getString(mContext,
				"RIGION_CODE", "000000");
		if (areaCode.equals("110000") || areaCode.equals("310000")
				|| areaCode.equals("500000") || areaCode.equals("120000")) {
			sel = GROUP_ID + "=? AND " + REGION_CODE + " =? AND "
					+ PROD_CLASS_CODE2 + " =?";
			selArgs = new String[] { groupCode, areaCode, classCode };
			cursor = db.query(TABLE_NAME, new String[] { "count(*)" }, sel,
					selArgs, null, null, null);
			cursor.moveToFirst();
		} else {
			sel = GROUP_ID + "=? AND " + CITY_CODE + " like ? AND "
					+ PROD_CLASS_CODE2 + " =?";
			selArgs = new String[] {
					groupCode,
					"%"
							+ SharedUtils.getString(mContext,
									"CITY_CODE", "000000")
									.substring(0, 4) + "%", classCode };
			cursor = db.query(TABLE_NAME, new String[] { "count(*)" }, sel,
					selArgs, null, null, null);
			cursor.moveToFirst();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	/**
	 * Counts distinct CUST_ID values in a group; an empty group code returns 0 without querying.
	 * It filters by REGION_CODE only when the areaCode field is non-empty, and does not use the
	 * city-prefix rule.
	 */
	public int getDBSize4Shop(String groupCode) {
		int count = 0;
		if (!TextUtils.isEmpty(groupCode)) {
			SQLiteDatabase db = this.getReadableDatabase();
			db.beginTransaction();
			Cursor cursor = null;
			String sel;
			String[] selArgs = new String[] { groupCode, areaCode };;
			if (!TextUtils.isEmpty(areaCode)) {
					sel = GROUP_ID + "=? AND " + REGION_CODE + " =?";
					selArgs = new String[] { groupCode, areaCode };	
			}else{
				sel = GROUP_ID + "=?";
				selArgs = new String[] { groupCode};
			}
			// The projection holds only distinct(CUST_ID), so the row count equals the number of
			// different customers; for example, three rows for two customers give 2.
			cursor = db.query(TABLE_NAME,new String[] { "distinct("+CUST_ID+")" }, sel,
					selArgs, null, null, null);
			cursor.moveToFirst();
			db.setTransactionSuccessful();
			db.endTransaction();
			count = cursor.getCount();
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
		}
		return count;
	}

	/**
	 * Counts all rows for a group, not distinct customers, under the region-or-city-prefix rule,
	 * and also overwrites the areaCode field.
	 */
	public int getDBSize(String groupCode) {
		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor;
		String sel;
		String[] selArgs;
		areaCode = SharedUtils.getString(mContext,
				"RIGION_CODE", "000000");
		if (areaCode.equals("110000") || areaCode.equals("310000")
				|| areaCode.equals("500000") || areaCode.equals("120000")) {
			sel = GROUP_ID + "=? AND " + REGION_CODE + " =?";
			selArgs = new String[] { groupCode, areaCode };
			cursor = db.query(TABLE_NAME, new String[] { "count(*)" }, sel,
					selArgs, null, null, null);
			cursor.moveToFirst();
		} else {
			sel = GROUP_ID + "=? AND " + CITY_CODE + " like ?";
			selArgs = new String[] {
					groupCode,
					"%"
							+ SharedUtils.getString(mContext,
									"CITY_CODE", "000000")
									.substring(0, 4) + "%" };
			cursor = db.query(TABLE_NAME, new String[] { "count(*)" }, sel,
					selArgs, null, null, null);
			cursor.moveToFirst();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	/**
	 * Filters on the second-level class code, plus REGION_CODE when the areaCode field is
	 * non-empty. The orderby text goes straight into the ORDER BY clause, and null leaves the
	 * order unspecified.
	 */
	public Cursor selectPageByCode(String pageId, String orderby) {
		final String[] searchColumns = { CUST_ID, NAME1, TEL,
				LOGO };
		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor;
		String sel;
		String[] selArgs;
		if (!TextUtils.isEmpty(areaCode)) {
			sel = PROD_CLASS_CODE2 + " =? AND " + REGION_CODE + " =?";
			selArgs = new String[] { pageId, areaCode };
		} else {
			sel = PROD_CLASS_CODE2 + " =?";
			selArgs = new String[] { pageId };
		}
		cursor = db.query(TABLE_NAME, null, sel, selArgs, null,
				null, orderby);

		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

	public Cursor selectPageByCode(String pageId) {
		final String[] searchColumns = { CUST_ID, NAME1, TEL,
				LOGO };
		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor;
		String sel;
		String[] selArgs;
		// The region test uses the saved region code, while the bound value is the areaCode field.
		String regionCode = SharedUtils.getString(mContext,
				"RIGION_CODE", "000000");
		if (regionCode.equals("110000") || regionCode.equals("310000")
				|| regionCode.equals("500000") || regionCode.equals("120000")) {
			sel = PROD_CLASS_CODE2 + " =? AND " + REGION_CODE + " =?";
			selArgs = new String[] { pageId, areaCode };
		} else {
			sel = PROD_CLASS_CODE2 + " =? AND " + CITY_CODE + " like ?";
			selArgs = new String[] {
					pageId,
					"%"
							+ SharedUtils.getString(mContext,
									"CITY_CODE", "000000")
									.substring(0, 4) + "%" };
		}
		cursor = db.query(TABLE_NAME, null, sel, selArgs, null,
				null, null);

		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

	/**
	 * Limits rows to the areaCode field's region when it is set, and returns the whole table when
	 * it is empty.
	 */
	public Cursor selectAll() {
		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor;
		String sel = REGION_CODE + " =?";
		String[] selArgs = new String[] { areaCode };
		if (!TextUtils.isEmpty(areaCode)) {
			cursor = db.query(TABLE_NAME, null, sel, selArgs, null,
					null, null);
		} else {
			cursor = db
					.query(TABLE_NAME, null, null, null, null, null, null);
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

	public Cursor selectByNum(String number) {
		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = db.query(TABLE_NAME, null, TEL + " = ?",
				new String[] { number }, null, null, null);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

	/**
	 * Substring match on the name; for example "tea" becomes "%tea%". It is limited to the
	 * areaCode field's region when that field is non-empty.
	 */
	public Cursor selectByKeyWord(String key) {
		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = null;
		String sel;
		String[] selArgs = new String[] { "%" + key + "%", areaCode };
		if (!TextUtils.isEmpty(areaCode)) {
			sel = NAME1 + " like?" + " AND " + REGION_CODE + " =?";
			selArgs = new String[] { "%" + key + "%",
					areaCode };
		} else {
			sel = NAME1 + " like?";
			selArgs = new String[] { "%" + key + "%" };
		}
		cursor = db.query(TABLE_NAME, null, sel, selArgs, null,
				null, null);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

	/**
	 * Substring match on telephone anywhere in the table, with no location filter, sorted by
	 * SP_NAME.
	 */
	public Cursor searchByNum(String number) {
		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		String sel = TEL + " like? ";
		String[] selArgs = new String[] { "%" + number + "%" };
		Cursor cursor = db
				.query(TABLE_NAME, searchColumns, sel, selArgs, null, null, PY_NAME);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

	public Cursor searchByLetter(String letter) {
		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor;
		// Substring match on the SP_NAME pinyin column with no location filter; the results are
		// sorted by that same column.
		String sel = PY_NAME + " like?";
		String[] selArgs = new String[] { "%" + letter + "%" };
		cursor = db.query(TABLE_NAME, searchColumns, sel, selArgs,
				null, null, PY_NAME);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

	/**
	 * Writes one row through the shared writable handle and returns the new row id, or -1 if
	 * SQLiteDatabase.insert fails. The model's page id is stored as CUST_ID.
	 */
	public long insert(PhoneNumberModel model) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		ContentValues values = new ContentValues();
		values.put(CUST_ID, model.getPageId());
		values.put(GROUP_ID, model.getGroupId());
		values.put(NAME1, model.getName());
		values.put(TEL, model.getNumber());
		values.put(REGION_NAME, model.getRegionName());
		values.put(REGION_CODE, model.getRegionCode());
		values.put(CITY_NAME, model.getCity());
		values.put(CITY_CODE, model.getCityCode());
		values.put(DESTRICT_NAME, model.getDestrict());
		values.put(DESTRICT_CODE, model.getDestrictCode());
		values.put(AREA_CODE, model.getAreaCode());
		values.put(ADDR, model.getAddress());
		values.put(ZIP, model.getZip());
		values.put(POIX, model.getPoiX());
		values.put(POIY, model.getPoiY());
		values.put(URL, model.getUrl());
		values.put(WEIBO, model.getWeibo());
		values.put(WEIXIN, model.getWeixin());
		values.put(YIXIN, model.getYixin());
		values.put(LOGO, model.getLogo());
		values.put(BG_URL, model.getBgUrl());
		values.put(SAFE_STATUS, model.getSafe_status());
		// The pinyin name goes into SP_NAME, because PY_NAME names that column.
		values.put(PY_NAME, model.getPyName());

		values.put(PROD_CLASS_CODE1, model.getClassCode1());
		values.put(PROD_CLASS_NAME1, model.getClassName1());
		values.put(PROD_CLASS_CODE2, model.getClassCode());
		values.put(PROD_CLASS_NAME2, model.getClassName());
		long rowid = db.insert(TABLE_NAME, null, values);
		db.setTransactionSuccessful();
		db.endTransaction();
		return rowid;
	}

	/**
	 * Returns every column of all rows for a customer, as getAllByCode does, but runs the query
	 * inside a transaction.
	 */
	public Cursor searchByCustId(String custId) {
		SQLiteDatabase db = this.getReadableDatabase();
		db.beginTransaction();
		String sel = CUST_ID + " =?";
		String[] selArgs = new String[] { custId };
		Cursor cursor = db.query(TABLE_NAME, null, sel, selArgs, null, null, null);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}
}
