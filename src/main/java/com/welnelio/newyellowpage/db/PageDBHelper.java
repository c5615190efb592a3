/*
 * Stores page rows (customer, name, phone, location, class and pinyin fields) in the page table of
 * page.db and returns cursors over them. The region code saved through SharedUtils is read once,
 * in the constructor. The class and keyword lookups and selectAll add a REGION_CODE filter when
 * that code is non-empty and search all rows when it is empty. The phone, pinyin and customer
 * lookups never filter by region. insert fills PY_NAME_NUM, which searchByNum matches, and derives
 * it from the pinyin when the model has none. No schema is created, so the table must already
 * exist.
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
import com.welnelio.newyellowpage.utils.StringUtils;

public class PageDBHelper extends SQLiteOpenHelper {
	public final static String DATABASE_NAME = "page.db";

	public final static String TABLE_NAME = "page";

	/**
	 * 数据库版本号
	 */
	public final static int DATABASE_VERSION = 1;

	/**
	 * 客户编码
	 */
	public static final String CUST_ID = "CUST_ID";

	/**
	 * 组号
	 */
	public static final String GROUP_ID = "GROUP_ID";

	/**
	 * 名称
	 */
	public static final String NAME = "NAME";
	
	/**
	 * 电话
	 */
	public static final String TEL = "TEL";
	
	/**
	 * 省
	 */
	public static final String REGION_NAME = "REGION_NAME";

	/**
	 * 省代码
	 */
	public static final String REGION_CODE = "REGION_CODE";
	
	/**
	 * 地级市
	 */
	public static final String CITY_NAME = "CITY_NAME";
	
	
	/**
	 * 地级市代码
	 */
	public static final String CITY_CODE = "CITY_CODE";
	
	
	/**
	 * 县
	 */
	public static final String DESTRICT_NAME = "DESTRICT_NAME";
	
	
	/**
	 * 县代码
	 */
	public static final String DESTRICT_CODE = "DESTRICT_CODE";
	
	/**
	 * 区号
	 */
	public static final String AREA_CODE = "AREA_CODE";
	
	/**
	 * 地址
	 */
	public static final String ADDR = "ADDR";
	
	/**
	 * 邮编
	 */
	public static final String ZIP = "ZIP";
	
	/**
	 * 经度
	 */
	public static final String POIX = "POIX";
	
	/**
	 * 纬度
	 */
	public static final String POIY = "POIY";
	
	/**
	 * URL
	 */
	public static final String URL = "URL";
	
	
	/**
	 * 微博名称
	 */
	public static final String WEIBO = "WEIBO";
	
	/**
	 * weixin
	 */
	public static final String WEIXIN = "WEIXIN";
	
	/**
	 * yixin
	 */
	public static final String YIXIN = "YIXIN";
	
	/**
	 * logo地址
	 */
	public static final String LOGO = "LOGO";
	
	/**
	 * bgurl
	 */
	public static final String BG_URL = "BG_URL";
	
	
	/**
	 * safe_status
	 */
	public static final String SAFE_STATUS = "SAFE_STATUS";
	
	/**
	 * 拼音
	 */
	public static final String PY_NAME = "PY_NAME";
	
	/**
	 * 拼音码
	 */
	public static final String PY_NAME_NUM = "PY_NAME_NUM";
	
	/**
	 * 一级分类代码
	 */
	public static final String PROD_CLASS_CODE1="PROD_CLASS_CODE1";
	
	/**
	 * 一级分类名称
	 */
	public static final String PROD_CLASS_NAME1="PROD_CLASS_NAME1";
	
	/**
	 * 二级分类代码
	 */
	public static final String PROD_CLASS_CODE2="PROD_CLASS_CODE2";
	
	/**
	 * 二级分类名称
	 */
	public static final String PROD_CLASS_NAME2="PROD_CLASS_NAME2";
	
	
	
	/**
	 * Nothing in this class assigns this instance field, so getWritableDatabase always opens
	 * through the superclass.
	 */
	private SQLiteDatabase mDefaultWritableDatabase = null;
	
	/**
	 * Projection shared by searchByNum and searchByLetter. The other lookups return all columns,
	 * or CUST_ID, NAME, TEL and LOGO.
	 */
	private final String[] searchColumns = new String[] {
			CUST_ID, NAME, TEL};

	/**
	 * Read once, so a region saved after this helper is constructed is not seen until a new
	 * instance is made. A null or empty value means no region filter.
	 */
	private String areaCode;

	public PageDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		areaCode = SharedUtils.getString(context, "RIGION_CODE");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db ;
		if(mDefaultWritableDatabase!=null){
			db = mDefaultWritableDatabase;
		}
		else{
			db = super.getWritableDatabase();
		}
		return db;
	}
	
	/**
	 * 根据类别搜索
	 * @param classCode
	 * @return
	 */
	public Cursor selectPageByCode(String classCode,String sort) {
		// sort is passed as the ORDER BY text, so it must be a valid column expression such as
		// NAME or NAME DESC. null leaves the order to SQLite.
		String[] columns = new String[] { CUST_ID, NAME, TEL, LOGO };
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		
		String selection=null;
		String[] selectionArgs=null;
		if(!TextUtils.isEmpty(areaCode)){
			selection= PROD_CLASS_CODE2 +" =? AND "+ REGION_CODE+" =?" ;
			selectionArgs = new String[]{classCode,areaCode};
		}
		else {
			selection= PROD_CLASS_CODE2+" =?";
			selectionArgs= new String[]{classCode};
		}
		Cursor cursor = db.query(TABLE_NAME, columns, selection,selectionArgs, null, null, sort);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}
	
	public Cursor selectPageByCode(String classCode) {
		// Uses the same region-aware filter as the two-argument overload, but with no ORDER BY.
		String[] columns = new String[] { CUST_ID, NAME, TEL, LOGO };
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		String selection=null;
		String[] selectionArgs=null;
		if(!TextUtils.isEmpty(areaCode)){
			selection= PROD_CLASS_CODE2 +" =? AND "+ REGION_CODE+" =?" ;
			selectionArgs = new String[]{classCode,areaCode};
		}
		else {
			selection= PROD_CLASS_CODE2+" =?";
			selectionArgs= new String[]{classCode};
		}
		Cursor cursor = db.query(TABLE_NAME, columns, selection,selectionArgs, null, null, null);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

	public Cursor selectAll() {
		// Returns all columns, limited to the saved region when one is set and covering every row
		// otherwise.
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		String selection = null;
		String[] selectionArgs = null;
		if (!TextUtils.isEmpty(areaCode)) {
			selection = REGION_CODE +" =?";
			selectionArgs = new String[]{areaCode};
			Cursor cursor = db.query(TABLE_NAME,null,selection, selectionArgs, null, null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			return cursor;
		} else {
			Cursor cursor = db.query(TABLE_NAME, null, selection, selectionArgs,
					null, null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			return cursor;
		}
	}
	
	/**
	 * 根据电话号码查找page
	 * @param number
	 * @return
	 */
	 public Cursor selectByNum(String number) {
		 SQLiteDatabase db = getReadableDatabase();
		 db.beginTransaction();
		 // Exact match on TEL, so the formatting must match the stored number: 010-1234 does not
		 // find 0101234.
		 String selection = "TEL = ?";
		 String[]selectionArgs = new String[]{number};
		 Cursor cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}
	 
	 /**
	  * 根据关键字搜索
	  * @param keyWord
	  * @return
	  */
	 public Cursor selectByKeyWord(String keyWord) {
			SQLiteDatabase db = getReadableDatabase();
			db.beginTransaction();
			String selection = null;
			// The keyword is wrapped in %, so it matches anywhere in NAME. When a region is saved,
			// only that region's rows come back.
			String[] selectionArgs = new String[] { "%" + keyWord + "%", areaCode };
			if (!TextUtils.isEmpty(areaCode)) {
				selection = NAME + " like? AND "+REGION_CODE+" =?";
				selectionArgs = new String[] { "%" + keyWord + "%", areaCode };
			} else {
				selection = NAME + " like?"; 
				selectionArgs = new String[] { "%" + keyWord + "%" };

			}
			Cursor cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			return cursor;
		}
	 
	 
	 
	/**
	 * 根据电话号码、拼音去搜索page信息
	 * @param number
	 * @return
	 */
	public Cursor searchByNum(String number) {
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		
		// No parentheses are needed because there is no AND. Unlike the group search, results are
		// not limited to the saved region. The number matches anywhere in TEL or PY_NAME_NUM.
		String selection = TEL + " like? or " + PY_NAME_NUM + " like?";
		String sortOrder = PY_NAME;
		String[] selectionArgs = new String[] { "%" + number + "%",
				"%" + number + "%" };
		Cursor cursor = db.query(TABLE_NAME, searchColumns, selection,
				selectionArgs, null, null, sortOrder);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}
	
	public Cursor searchByLetter(String letter) {
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		
		// Matches the letters anywhere in PY_NAME, so zy finds azyb as well as zyx. SQLite LIKE
		// ignores ASCII case, so ZY finds the same rows.
		String selection = PY_NAME + " like?" ;
		String sortOrder = PY_NAME;
		String[] selectionArgs = new String[] { "%" + letter + "%"};
		Cursor cursor = db.query(TABLE_NAME, searchColumns, selection,
				selectionArgs, null, null, sortOrder);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}
	
	
	 /**
	  * 插入page单条数据
	  * @param page
	  */
	 public long insert(PhoneNumberModel page) {
		 // Each call opens through the superclass, and the transaction wraps just this single
		 // insert.
		 SQLiteDatabase db = getWritableDatabase();
		 db.beginTransaction();
		 ContentValues values = new ContentValues();
		 values.put(CUST_ID, page.getPageId());
		 //分组信息
		 values.put(GROUP_ID, page.getGroupId());
		 
		 values.put(NAME, page.getName());
		 
		 values.put(TEL, page.getNumber());
		 
		 values.put(REGION_NAME, page.getRegionName());
		 
		 values.put(REGION_CODE, page.getRegionCode());
		 
		 values.put(CITY_NAME, page.getCity());
		 
		 values.put(CITY_CODE, page.getCityCode());
		 
		 values.put(DESTRICT_NAME, page.getDestrict());
		 
		 values.put(DESTRICT_CODE, page.getDestrictCode());
		 
		 values.put(AREA_CODE, page.getAreaCode());
		 
		 values.put(ADDR, page.getAddress());
		 
		 values.put(ZIP, page.getZip());
		 
		 values.put(POIX, page.getPoiX());
		 
		 values.put(POIY, page.getPoiY());
		 
		 values.put(URL, page.getUrl());
		 
		 values.put(WEIBO, page.getWeibo());
		 
		 values.put(WEIXIN, page.getWeixin());
		 
		 values.put(YIXIN, page.getYixin());
		 
		 values.put(LOGO, page.getLogo());
		 
		 values.put(BG_URL, page.getBgUrl());
		 
		 values.put(SAFE_STATUS,page.getSafe_status());
		 
		 values.put(PY_NAME, page.getPyName());
		 
		 values.put(PROD_CLASS_CODE1, page.getClassCode1());
		 
		 values.put(PROD_CLASS_NAME1, page.getClassName1());
		 
		 values.put(PROD_CLASS_CODE2, page.getClassCode());
		 
		 values.put(PROD_CLASS_NAME2, page.getClassName());
		 // A non-empty PY_NAME_NUM from the model wins. Otherwise the code is derived from
		 // getPyName without the lowercasing GroupDBHelper applies, so the model's pinyin reaches
		 // getNumFromLetter unchanged.
		 String pinyin_num="";
		 if(!TextUtils.isEmpty(page.getPyNameNum())){
			 pinyin_num=page.getPyNameNum();
		 }else{
			 pinyin_num=StringUtils.getNumFromLetter(page.getPyName());
		 }
		 values.put(PY_NAME_NUM, pinyin_num);
		 // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be inserted,
		 // and that value goes back to the caller. Nothing here checks CUST_ID for duplicates.
		 long rowid=db.insert(TABLE_NAME, null, values);
		 db.setTransactionSuccessful();
		 db.endTransaction();
		 
		 return rowid;
	 }
	 
	 /**
	  * 根据customID查找page
	  * @param custId
	  * @return
	  */
	 public Cursor searchByCustId(String custId) {
		 SQLiteDatabase db = getReadableDatabase();
		 db.beginTransaction();
		 // Exact CUST_ID match returning all columns. A page inserted twice comes back as several
		 // rows.
		 String selection = CUST_ID + " =?";
		 String[]selectionArgs = new String[]{custId};
		 Cursor cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
		 db.setTransactionSuccessful();
		 db.endTransaction();
		 return cursor;
	 }

}
