/*
 * Maps a phone number string to a PhoneNumberLocationModel holding area and type text read from
 * the Dm_Mobile table of numlocation.db. getInfoByNumber reduces the input to digits and chooses a
 * lookup key by the number's shape: a seven-digit mobile prefix, or a three- or four-digit area
 * code. When no row matches, it falls back to fixed labels. The writable handle is cached in a
 * static field that getInfoByNumber reads directly.
 */
package com.welnelio.newyellowpage.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.welnelio.newyellowpage.model.PhoneNumberLocationModel;
import com.welnelio.newyellowpage.utils.StringUtils;

public class NumberLocationDBHelper extends SQLiteOpenHelper {

	public final static String DATABASE_NAME = "numlocation.db";

	public final static String TABLE_NAME = "Dm_Mobile";

	public final static int DATABASE_VERSION = 1;
	
	private static SQLiteDatabase mDefaultWritableDatabase = null;
	
	
	private static NumberLocationDBHelper dbHelper = null;
	/**
	 * Creates one shared helper on first use, and the first caller's context is kept for every
	 * later call.
	 */
	public static NumberLocationDBHelper getInstance(Context context){
		if(dbHelper==null){
			dbHelper = new NumberLocationDBHelper(context);
		}
		return dbHelper;
	}

	/**
	 * 电话号码 归属地 号码类型
	 * 
	 */
	public interface NumberLocationColums extends BaseColumns {
		public static final String MOBILE_NUMBER = "MobileNumber";
		public static final String MOBILE_AREA = "MobileArea";
		public static final String MOBILE_TYPE = "MobileType";
	}

	public NumberLocationDBHelper(Context context) {
		this(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	public NumberLocationDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// Always passes DATABASE_NAME and DATABASE_VERSION, so the name and version arguments have
		// no effect.
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	@Override
	public SQLiteDatabase getWritableDatabase() {
		if (mDefaultWritableDatabase == null) {
			mDefaultWritableDatabase = super.getWritableDatabase();
		}
		return mDefaultWritableDatabase;
	}
	
	/**
	 * 根据电话号码去查询 电话号码的地理位置等信息
	 * @param phoneNumber
	 * @return
	 */
	public PhoneNumberLocationModel getInfoByNumber(String phoneNumber) {
		// The queries below go through the cached static handle, so it is filled here first.
		if (mDefaultWritableDatabase == null) {
			mDefaultWritableDatabase = getWritableDatabase();
		}
		// 移除空格
		String preparephoneNumber = phoneNumber.replaceAll(" ", "");
		// A number of the shape +86 or 86 followed by 1 and ten digits passes through get11Number
		// before the digit filter below.
		if(preparephoneNumber.matches("^[+]?861[\\d]{10}$")){
			preparephoneNumber =  StringUtils.get11Number(preparephoneNumber);
		}
		// 去掉非数字字符，只留下数字
		String digits=preparephoneNumber.replaceAll("[^\\d]", "");
		// Fewer than five digits returns 未知 without querying. Exactly five digits goes on, and
		// ends as 全国热线 if no row matches.
		if(digits.length()<5){
			PhoneNumberLocationModel model = new PhoneNumberLocationModel();
			model.setMobileArea("未知");
			model.setMobileType("");
			return model;
		}
		Cursor cursor = null;
		// Mobile numbers key on their first seven digits. Otherwise a leading 01 or 02 takes a
		// three-digit area code and any other leading 0 takes four. Example: 0571 8888 8888
		// becomes 057188888888 and queries AreaCode 0571. 01088888888, if it is not a mobile
		// number, queries 010.
		if(StringUtils.isMobileNO(digits)) {
			cursor = mDefaultWritableDatabase.rawQuery(
					"select MobileArea,MobileType from Dm_Mobile where MobileNumber=?",
					new String[] { digits.substring(0, 7) });

		} else if(digits.startsWith("01",0)||digits.startsWith("02", 0)){
				cursor = mDefaultWritableDatabase
						.rawQuery(
								"select MobileArea,MobileType from Dm_Mobile where AreaCode=?",
								new String[] { digits.substring(0,3) });
		}else if(digits.startsWith("0")){
			cursor = mDefaultWritableDatabase
			.rawQuery(
					"select MobileArea,MobileType from Dm_Mobile where AreaCode=?",
					new String[] { digits.substring(0,4) });
		}
		
		PhoneNumberLocationModel model;
		// cursor stays null for numbers that are neither mobile nor start with 0, so those go
		// straight to the fallback.
		if (cursor != null && cursor.moveToFirst()) {
			model = new PhoneNumberLocationModel();
			model.setMobileArea(cursor.getString(cursor
					.getColumnIndex(NumberLocationColums.MOBILE_AREA)));
			model.setMobileType(cursor.getString(cursor
					.getColumnIndex(NumberLocationColums.MOBILE_TYPE)));
		} else {
			model = new PhoneNumberLocationModel();
			// Checked only after the lookup fails, so a matching row always wins over these fixed
			// labels.
			if(digits.startsWith("400")||digits.length() == 5||digits.equals("118114")){
				model.setMobileArea("全国热线");	//设置归属地
			}
			else{
				model.setMobileArea("未知");
			}
			model.setMobileType("");
		}
		if(cursor!=null)cursor.close();
		return model ;
	}

}
