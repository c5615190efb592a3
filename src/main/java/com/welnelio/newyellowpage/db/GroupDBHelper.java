/*
 * Lookups over the group1 table of group.db that filter by product class, group id or a digit
 * string, most of them sorted by LIST_ORDER or PY_NAME. getBrandByClassCode and searchByNum also
 * limit results to the region or city saved through SharedUtils. createPyNameAndNum fills the
 * PY_NAME and SP_NAME columns that both number searches match and sort on, so it must have run
 * once before rows can be found by pinyin digits. onCreate builds no schema, so every query
 * expects the table to already exist in the database file. Writable handles are cached in one
 * static field that all instances share.
 */
package com.welnelio.newyellowpage.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welnelio.newyellowpage.utils.SharedUtils;
import com.welnelio.newyellowpage.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class GroupDBHelper extends SQLiteOpenHelper {

	public final static String DATABASE_NAME = "group.db";

	public final static String TABLE_NAME = "group1";

	public static final String GROUP_ID = "GROUP_ID";

	public static final String NAME = "NAME1";

	public static final String SUB_NAME = "SUBNAME1";

	public static final String TEL = "TEL";

	public static final String CITY_CODE = "CITY_CODE";

	public static final String PY_NAME = "PY_NAME";

	public static final String PY_NAME_NUM = "SP_NAME";

	public static final String URL = "URL";

	public static final String LOGO = "LOGO";

	public static final String AREA_CODE = "AREA_CODE";

	/**
	 * WEIBO holds the column name WEIBO_NAME and WEIBO_NAME holds WEIBO, and the projections list
	 * both, so read cursor columns by the string and not by the constant name.
	 */
	public static final String WEIBO = "WEIBO_NAME";
	public static final String WEIBO_NAME = "WEIBO";
	public static final String WEIXIN = "WEIXIN";
	public static final String YIXIN = "YIXIN";

	public final static int DATABASE_VERSION = 14;

	public static final String CLASS_CODE = "PROD_CLASS_CODE2";

	public static final String LIST_ORDER = "LIST_ORDER";

	public static final String CLASS_CODE1 = "PROD_CLASS_CODE1";

	public static final String CLASS_NAME1 = "PROD_CLASS_NAME1";

	public static final String CLASS_NAME = "PROD_CLASS_NAME2";

	public static final String GROUP_DETAIL = "GROUP_DETAIL";
	
	public static final String SAFE_STATUS = "SAFE_STATUS";

	private static final String REGION_CODE = "REGION_CODE"; //地区编码

	/**
	 * Static, so the first writable handle opened by any instance is returned by every later
	 * getWritableDatabase call in the process.
	 */
	private static SQLiteDatabase mDefaultWritableDatabase = null;

	private Context mContext;

	public GroupDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;

	}
	


	/**
	 * 根据分类获取类别下的brand
	 * @param classCode
	 * @return
	 */
	public Cursor getBrandByClassCode(String classCode ,String size) {
		String[] groupColums = new String[] { GROUP_ID, NAME, SUB_NAME, TEL,
				LOGO, AREA_CODE, WEIBO_NAME,WEIBO, GROUP_DETAIL };
		SQLiteDatabase db = getReadableDatabase();
		
		String region = SharedUtils.getString(mContext, "RIGION_CODE", "000000");
		String cityCode = SharedUtils.getString(mContext, "CITY_CODE", "000000");
		
		Cursor cur =null;
		// Five region codes, including the default 000000 used when nothing is saved, match
		// REGION_CODE exactly. Any other region matches CITY_CODE by its first four characters.
		// Example: a saved CITY_CODE of 320100 gives the pattern %3201%. The saved city code
		// therefore needs at least four characters, or substring throws.
		if(region.equals("110000")||region.equals("310000")||region.equals("500000")
				||region.equals("120000")||region.equals("000000")){
			cur=db.query(
					TABLE_NAME,
					groupColums,
					CLASS_CODE
					+ " = ? AND "
					+ REGION_CODE
					+ " = ?",
					new String[] { classCode, SharedUtils.getString(mContext,
							"RIGION_CODE", "000000") },
					null, null, LIST_ORDER);
		}else{
			cur=db.query(
					TABLE_NAME,
					groupColums,
					CLASS_CODE
					+ " = ? AND "
					+ CITY_CODE+" like ?",
					new String[] { classCode, "%"+SharedUtils.getString(mContext, "CITY_CODE", "000000").substring(0,4)+"%" },
					null, null, LIST_ORDER);
		}
		return cur;
	}
	
	
	/**
	 * 获取分类下全国范围的group
	 * @param classCode
	 * @return
	 */
	public Cursor getCountryGroup(String classCode){
		String[] groupColums = new String[] { GROUP_ID, NAME, SUB_NAME, TEL,
				LOGO, AREA_CODE, WEIBO_NAME,WEIBO, GROUP_DETAIL };
		SQLiteDatabase db = getReadableDatabase();
		// Returns rows whose REGION_CODE is 000000 whatever location is saved, ordered the same
		// way as getBrandByClassCode.
		return db.query(
				TABLE_NAME,
				groupColums,
				CLASS_CODE
				+ " = ? AND "
				+ REGION_CODE
				+ " = '000000'", new String[] { classCode },
				null, null, LIST_ORDER);
	}

	/**
	 * 根据groupID获取group
	 * 
	 * @param groupid
	 * @return
	 */
	public Cursor getGroupModelByGroupId(String groupid) {
		String[] groupColums = new String[] { GROUP_ID, NAME, SUB_NAME, TEL,
				LOGO, AREA_CODE, WEIBO_NAME,WEIBO, GROUP_DETAIL };
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = db.query(TABLE_NAME, groupColums, GROUP_ID + " = ?",
				new String[] { groupid }, null, null, null);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

	/**
	 * 根据group去搜索brand
	 * 
	 * @param groupCode
	 * @return
	 */
	public Cursor getBrandByGroupCode(String groupCode) {

		SQLiteDatabase db = getReadableDatabase();
		String selection=" GROUP_ID  =? ";
		String[] selectionArgs = { groupCode };
		// Unlike the other lookups it returns every column, ordered by LIST_ORDER.
		return db.query(TABLE_NAME, null, selection,selectionArgs, null, null,
				LIST_ORDER);
	}

	public void createPyNameAndNum() {
		// Once the hasGroupPyNameNum flag has been set after the update transaction, later calls
		// return at once, so rows added after that never get codes from this method.
		boolean hasPyName = SharedUtils.getBoolean(mContext, "hasGroupPyNameNum", false);
		if(hasPyName)return;
		Log.v("GroupDBHelper", "生成拼音码");
		// 第一步获取数据库里所有的name1
		SQLiteDatabase db = getReadableDatabase();
		String[] searchColumns = new String[] { NAME };
		Cursor cursor = db.query(TABLE_NAME, searchColumns,
				null, null, null, null, null);
		// Keyed by name, so a duplicate name is converted only once. The UPDATE below matches on
		// NAME, so it writes the same codes to every row that shares that name. Null and empty
		// names get no codes.
		Map<String, MyNode> pyMap = new HashMap<String, MyNode>();
		// 遍历并加入pyMap这个map里
		while (cursor.moveToNext()) {
			String name = cursor.getString(0);
			if (name != null && !"".equals(name)) {
				String pyname = StringUtils.getJianPinOfName(name);
				// The digit code is built from the lowercased jianpin, while PY_NAME keeps the
				// jianpin exactly as it was returned.
				String pynum = StringUtils.getNumFromLetter(pyname
						.toLowerCase());
				pyMap.put(name, new MyNode(pyname, pynum));
			}
		}
		if (cursor != null)
			cursor.close();
		// 更新数据库
		String sql = "update " + TABLE_NAME + " set " + PY_NAME + "= ? , "
				+ PY_NAME_NUM + " =? where " + NAME + "=?";
		// One transaction wraps all updates so they commit together, and the flag below is set
		// only after setTransactionSuccessful has run.
		db.beginTransaction();
		for (Map.Entry<String, MyNode> entry : pyMap.entrySet()) {
			MyNode node = entry.getValue();
			db.execSQL(sql, new Object[] { node.pyName, node.pyNameNum,
					entry.getKey() });
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		SharedUtils.setBoolean(mContext, "hasGroupPyNameNum", true);
	}

	public Cursor searchByNum(String number) {
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		String[] searchColumns = new String[] { GROUP_ID, NAME,AREA_CODE ,TEL,
				PY_NAME_NUM, WEIBO_NAME,WEIBO, GROUP_DETAIL };

		String selection = null;
		String[] selectionArgs = null;
		String region = SharedUtils.getString(mContext, "RIGION_CODE", "000000");
		String cityCode = SharedUtils.getString(mContext, "CITY_CODE", "000000");
		if(region.equals("110000")||region.equals("310000")||region.equals("500000")||region.equals("120000")||region.equals("000000")){
			// The parentheses keep the OR together. Without them AND binds tighter, and the region
			// filter would apply to the SP_NAME match alone. Both LIKE arguments wrap the number
			// in %, so 123 matches any TEL or digit code that contains 123.
			selection = "(" + TEL + " like? or " + PY_NAME_NUM
			+ " like?) AND " + REGION_CODE + " = ?";
	selectionArgs = new String[] { "%" + number + "%", "%" + number + "%",
			region };
		}else{
			selection = "(" + TEL + " like? or " + PY_NAME_NUM
			+ " like?) AND "+CITY_CODE+" like ?";
	// Uses the same four-character city prefix as getBrandByClassCode, so a saved CITY_CODE
	// shorter than four characters throws here too.
	selectionArgs = new String[] { "%" + number + "%", "%" + number + "%",
			"%"+cityCode.substring(0,4)+"%"};
		}
		Cursor cursor = db.query(TABLE_NAME, searchColumns,
				selection, selectionArgs, null, null, PY_NAME);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

	public Cursor searchGloableByNum(String number) {
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		String[] searchColumns = new String[] { GROUP_ID, NAME,AREA_CODE ,TEL,
				PY_NAME_NUM, WEIBO_NAME, WEIBO,GROUP_DETAIL };

		String selection = null;
		String[] selectionArgs = null;
		// Fixed to the 000000 region, so results ignore the saved location and come from the same
		// rows getCountryGroup reads.
		String region = "000000";
		selection = "(" + TEL + " like? or " + PY_NAME_NUM
				+ " like?) AND " + REGION_CODE + " = ?";
		selectionArgs = new String[] { "%" + number + "%", "%" + number + "%",
				region };
		Cursor cursor = db.query(TABLE_NAME, searchColumns, selection,
				selectionArgs, null, null, PY_NAME);
		db.setTransactionSuccessful();
		db.endTransaction();
		
		return cursor;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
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
	/**
	 * Holds the jianpin of one name with its digit code until the update loop in
	 * createPyNameAndNum writes them.
	 */
	class MyNode {
		String pyName;
		String pyNameNum;

		public MyNode(String pyName, String pyNameNum) {
			this.pyName = pyName;
			this.pyNameNum = pyNameNum;
		}

	}

}
