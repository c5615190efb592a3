/*
 * Resolves a phone number to a ShopModel for display by trying sources in a fixed order: the
 * application's shop map and contact list, the local shop table, the group table, then the group
 * customer table. A stage runs only while the result is still null or tagged unknown. When nothing
 * is found, numbers that are not mobile numbers are queued for an asynchronous network lookup, and
 * the caller gets a placeholder. In dial mode, a hit from the shop map or any of the three tables
 * is put into the shop map and recorded in the shop table through saveOrUpdateShopModel, which
 * keeps the call count and last-call time. The static dbHelper is created lazily and shared by
 * every method that reads the shop table.
 */
package com.welnelio.newyellowpage.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.async.AsyncLoaderExecutor;
import com.welnelio.newyellowpage.db.GroupCustDBHelper;
import com.welnelio.newyellowpage.db.GroupDBHelper;
import com.welnelio.newyellowpage.db.ShopModelDBHelper;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.model.ShopModel;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NumberQueryUtil {
	private static final String TAG = "NumberQueryUtil";
	public static final int MODE_QUERYONLY = 0;
	public static final int MODE_DAIL = 1;
	/**
	 * Shared by all instances and created on first use. saveOrUpdateShopModel uses it directly and
	 * relies on getCursorFromDBShop having created it first.
	 */
	private static ShopModelDBHelper dbHelper;
	private AsyncLoaderExecutor asyncLoaderExecutor;
	/**
	 * Refreshed from the application at the start of each queryByNumber call and read only by
	 * queryFromCache.
	 */
	private List<PhoneNumberModel> contacts;

	/**
	 * 流程：内存中获取--&--本地数据库无政企的获取--&--本地数据库有政企的获取--&--获取本地群组的数据--&--获取网络数据（数据驱动）
	 * 
	 * @param queryMode MODE_QUERYONLY 或 MODE_DAIL
	 */
	public ShopModel queryByNumber(String number, Context mContext,
			MyApplication mApp, int queryMode) {
		// Starts as null, so the first stage check below always runs the cache lookup.
		ShopModel model = null;
		contacts = mApp.getContacts();
		// A null or empty number returns the hidden-number placeholder with an empty tel, before
		// any cache, database or network access.
		if (TextUtils.isEmpty(number)) {
			model = new ShopModel();
			model.setName("隐藏号码");
			model.setCall("EasyLink，让你我沟通无限");
			model.setTel("");
			return model;
		}// 号码预处理
		// Removing dashes lets "010-1234" match keys and rows stored as "0101234".
		number = number.replaceAll("-", "");
		// Made before the dial-mode lookups put into it: a process the call receiver started has none.
		if (mApp.getShopMap() == null) {
			mApp.setShopMap(new HashMap<String, ShopModel>());
		}
		// If a stage returns null, the next stage is tried. The first stage whose model has a
		// known tag ends the chain.
		if (model == null || model.getFromTag() == ShopModel.FROM_TAG_UNKOWN) {
			model = queryFromCache(number, mApp, mContext, queryMode);
		}
		if (model == null || model.getFromTag() == ShopModel.FROM_TAG_UNKOWN) {
			model = queryFromDBShop(number, mContext, mApp, queryMode);
		}
		if (model == null || model.getFromTag() == ShopModel.FROM_TAG_UNKOWN) {
			model = queryFromDBGroup(number, mContext, mApp, queryMode);
		}
		if (model == null || model.getFromTag() == ShopModel.FROM_TAG_UNKOWN) {
			model = queryFromDBGroupCustomer(number, mContext, mApp, queryMode);
		}
		// Relative logo paths get the image service base prepended, so "a/b.png" becomes base +
		// "a/b.png". A value containing "http" anywhere is left as it is.
		if (model != null && !TextUtils.isEmpty(model.getLogourl())
				&& !model.getLogourl().contains("http")) {
			model.setLogourl(mContext.getString(R.string.image_service_url)
					+ model.getLogourl());
		}
		// 获取网络数据（数据驱动）
		if (model == null
				|| (model != null && model.getFromTag() == ShopModel.FROM_TAG_UNKOWN)) {
			// Mobile numbers are never looked up over the network; they fall through to the
			// placeholder below.
			if (!StringUtils.isMobileNO(number)) {
				if (asyncLoaderExecutor == null) {
					asyncLoaderExecutor = mApp.getAsyncLoaderExecutor();
				}
				// The task is only queued, so its result is not part of this call's return value.
				asyncLoaderExecutor.addTask(number);
			}
		}
		// The fallback has an empty name and the dash-free number as its tel.
		if (model == null) {
			model = new ShopModel();
			model.setName("");
			model.setCall("EasyLink，让你我沟通无限");
			model.setTel(number);
		}
		return model;
	}

	/**
	 * Matches rows where AREA_CODE (null treated as empty) joined to TEL equals the number. For
	 * example, AREA_CODE "010" with TEL "1234" matches "0101234". Only the first row is read.
	 */
	private ShopModel queryFromDBGroupCustomer(String number,
			Context mContext, MyApplication mApp, int queryMode) {
		ShopModel model = null;
		GroupCustDBHelper dbHelper = new GroupCustDBHelper(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		Cursor groupCursor = db.query("group_customer", null,
				" ifnull(AREA_CODE,\"\")||TEL=?", new String[] { number },
				null, null, null);
		if (groupCursor.getCount() > 0 && groupCursor.moveToFirst()) {
			model = new ShopModel();// TODO:优化：若是对模型中的某个字段操作频繁则以静态属性的形式进行封装。
			model.setFromTag(ShopModel.FROM_TAG_GROUP_CUSTOMER);

			String group_cust_id = groupCursor.getString(groupCursor
					.getColumnIndex("CUST_ID"));
			model.setFromID(group_cust_id);

			String name = groupCursor.getString(groupCursor
					.getColumnIndex("NAME1"));
			model.setName(name);

			String areacode = groupCursor.getString(groupCursor
					.getColumnIndex("AREA_CODE"));
			String tel = groupCursor.getString(groupCursor
					.getColumnIndex("TEL"));

			// Rebuilds the full number the same way the query matched it, so the model's tel
			// equals the queried key.
			if (!TextUtils.isEmpty(areacode)) {
				tel = areacode + tel;
			}
			model.setTel(tel == null ? "" : tel);

			String call = groupCursor.getString(groupCursor
					.getColumnIndex("SUBNAME1"));
			model.setCall(call == null ? "" : call);

			String logourl = groupCursor.getString(groupCursor
					.getColumnIndex("LOGO"));
			model.setLogourl(logourl);

			// Only dial mode caches the model and records a call. queryByNumber has made the
			// application's shop map before, so put is called on it directly.
			if (MODE_DAIL == queryMode) {
				mApp.getShopMap().put(model.getTel(), model);
				// If both columns are null, tel is null and saveOrUpdateShopModel writes nothing
				// to the shop table.
				saveOrUpdateShopModel(mContext, mApp, model, tel);
			}
		}
		closeCursor(groupCursor);
		return model;
	}

	/**
	 * Same match and fields as the dial-path version, but without a tag or source id, and with no
	 * caching or call recording.
	 */
	public ShopModel queryFromDBGroupCustomer(String number, Context mContext) {
		ShopModel model = null;
		GroupCustDBHelper dbHelper = new GroupCustDBHelper(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		Cursor groupCursor = db.query("group_customer", null,
				" ifnull(AREA_CODE,\"\")||TEL=?", new String[] { number },
				null, null, null);
		if (groupCursor.getCount() > 0 && groupCursor.moveToFirst()) {
			model = new ShopModel();
			String name = groupCursor.getString(groupCursor
					.getColumnIndex("NAME1"));
			model.setName(name);

			String areacode = groupCursor.getString(groupCursor
					.getColumnIndex("AREA_CODE"));
			String tel = groupCursor.getString(groupCursor
					.getColumnIndex("TEL"));

			if (!TextUtils.isEmpty(areacode)) {
				tel = areacode + tel;
			}
			model.setTel(tel == null ? "" : tel);

			String call = groupCursor.getString(groupCursor
					.getColumnIndex("SUBNAME1"));
			model.setCall(call == null ? "" : call);

			String logourl = groupCursor.getString(groupCursor
					.getColumnIndex("LOGO"));
			model.setLogourl(logourl);
		}
		closeCursor(groupCursor);
		return model;
	}

	/**
	 * Returns null when the network is unavailable or the request gives no model. In dial mode,
	 * every returned model is cached, but it is written to the shop table only when its tag is
	 * known.
	 */
	public ShopModel queryFromNet(String number, Context mContext,
			MyApplication mApp, int queryMode) {
		ShopModel model = null;
		if (!PhoneUtil.isNetworkAvailable(mContext)) {
			LogUtils.d("网络不可用...");
		} else {
			LogUtils.d("网络可用，联网查询...");
			model = GenerateRequestInfo(number, mContext, mApp);
			if (model != null) {
				Log.e(TAG, "model = =" + model.toString());
				if (MODE_DAIL == queryMode) {
					// Unlike queryByNumber, this path does not create the shop map first.
					mApp.getShopMap().put(model.getTel(), model);
					if (model.getFromTag() != ShopModel.FROM_TAG_UNKOWN) {
						saveOrUpdateShopModel(mContext, mApp, model, number);
					}
				}
			}
		}
		return model;
	}

	/**
	 * 请求字段：
	 * interfaceUserName	接口用户名
	 * queryNum	该号码为被查询得号码
	 * timestamp	时间戳,精确到毫秒
	 * sign	签名
	 * imsi	手机的imsi号
	 * imei	手机的imei号
	 * subjectNum	主叫号码
	 * subjectPro	主叫号码归属地区号
	 * remark	查询类型
	 */
	private ShopModel GenerateRequestInfo(String number, Context mContext,
			MyApplication application) {
		// A JSONException is only printed, so the request still goes out with whatever fields were
		// put before the failure.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("interfaceUserName",
					"12345678900987654321");
			jsonObject.put("queryNum", number);
			jsonObject.put("timestamp",System.currentTimeMillis()+"");
			jsonObject.put("sign", "4");
			jsonObject.put("imsi", "12345678900987654321");
			jsonObject.put("imei", "12345678900987654321");
			jsonObject.put("subjectNum", number);//主叫号码
			jsonObject.put("subjectPro", "123456");
			jsonObject.put("remark", "4");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		// The whole JSON object travels as the single "info" form field of a POST to tel_info_url.
		params.put("info", jsonObject.toString());
		ShopModel shopModel = PhoneUtil.requestShopModle(mContext, mContext.getString(R.string.tel_info_url), PhoneUtil.HTTP_POST,
				params, true);
		if(shopModel != null){
			// Overwrites whatever tel the response carried with the queried number, so cache keys
			// and shop rows line up with the lookup.
			shopModel.setTel(number);
		}
		return shopModel;
	}

	/**
	 * A key present in the shop map decides the result on its own. If its model is null or
	 * unknown, null is returned without scanning contacts. Contacts are scanned only when the key
	 * is absent.
	 */
	private ShopModel queryFromCache(String number, MyApplication mApp,
			Context mContext, int queryMode) {
		ShopModel model = null;
		HashMap<String, ShopModel> shopMap = mApp.getShopMap();
		if (shopMap != null && shopMap.containsKey(number)) {
			model = shopMap.get(number);
			if (model != null && model.getFromTag() != ShopModel.FROM_TAG_UNKOWN) {
				if (MODE_DAIL == queryMode) {
					// saveOrUpdateShopModel afterwards sets the model's tel to the queried number.
					mApp.getShopMap().put(model.getTel(), model);
					saveOrUpdateShopModel(mContext, mApp, model, number);
				}
			} else {
				model = null;
			}
		} else {
			// Contact hits are returned without being cached or recorded. The first contact whose
			// primary number or any entry in its numbers map equals the number wins.
			if (contacts != null) {
				for (PhoneNumberModel pModel : contacts) {
					if (number.equals(pModel.getNumber())) {
						model = new ShopModel();
						model.setName(pModel.getName());
						model.setTel(pModel.getNumber());
						model.setCall("EasyLink,让你我自由沟通!");
						model.setFromTag(ShopModel.FROM_TAG_CONTACTS);
						model.setFromID(pModel.getContactId() + "");
						break;
					}
					if (pModel.getNumbers() != null
							&& pModel.getNumbers().containsValue(number)) {
						model = new ShopModel();
						model.setName(pModel.getName());
						// Even on a secondary-number match, tel is the contact's primary number.
						model.setTel(pModel.getNumber());
						model.setCall("EasyLink,让你我自由沟通!");
						model.setFromTag(ShopModel.FROM_TAG_CONTACTS);
						model.setFromID(pModel.getContactId() + "");
						break;
					}
				}
			}
		}
		return model;
	}

	/**
	 * The row's stored FROM_TAG becomes the model's tag, so a row saved with the unknown tag lets
	 * queryByNumber go on to the group tables.
	 */
	private ShopModel queryFromDBShop(String number, Context mContext,
			MyApplication mApp, int queryMode) {
		ShopModel model = null;
		if (dbHelper == null) {
			dbHelper = new ShopModelDBHelper(mContext);
		}
		Cursor cursor = dbHelper.selectFRU(number);// TODO:数据库类最好只定义修改数据的方法，具体的查询可根据需要封装到多个模块中去
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			model = new ShopModel();
			int _id = cursor.getInt(cursor
					.getColumnIndex("_ID"));
			model.set_id(_id);

			String from_id = cursor.getString(cursor
					.getColumnIndex("FROM_ID"));
			model.setFromID(from_id);

			int from_tag = cursor.getInt(cursor
					.getColumnIndex("FROM_TAG"));
			model.setFromTag(from_tag);

			String name = cursor.getString(cursor
					.getColumnIndex("NAME"));
			model.setName(name);

			String tel = cursor.getString(cursor
					.getColumnIndex("TEL"));
			model.setTel(tel);

			String logourl = cursor.getString(cursor
					.getColumnIndex("LOGOURL"));
			model.setLogourl(logourl);

			String call = cursor.getString(cursor
					.getColumnIndex("CALL"));
			// An empty or null CALL column is replaced by the default slogan.
			if (TextUtils.isEmpty(call)) {
				model.setCall("EasyLink,让你我自由沟通");
			} else {
				model.setCall(call);
			}
			if (MODE_DAIL == queryMode) {
				mApp.getShopMap().put(model.getTel(), model);// 只有是拨号模式的时候才将模型放入到内存中
				saveOrUpdateShopModel(mContext, mApp, model, tel);
			}
		}
		closeCursor(cursor);
		return model;
	}

	private ShopModel queryFromDBGroup(String number, Context mContext,
			MyApplication mApp, int queryMode) {
		if (dbHelper == null) {
			dbHelper = new ShopModelDBHelper(mContext);
		}
		ShopModel model = null;
		GroupDBHelper groupDBHelper = new GroupDBHelper(mContext);
		SQLiteDatabase db = groupDBHelper.getWritableDatabase();
		// Unlike the other group queries, rows without a LOGO are skipped.
		Cursor groupCursor = db.query("group1", null,
				" ifnull(AREA_CODE,\"\")||TEL=? AND LOGO is not null",
				new String[] { number }, null, null, null);
		if (groupCursor.getCount() > 0 && groupCursor.moveToFirst()) {
			model = new ShopModel();
			String name = groupCursor.getString(groupCursor
					.getColumnIndex("NAME1"));
			model.setName(name);

			// The raw TEL column is used here, without the area code, so the cache key and shop
			// row use TEL alone.
			String tel = groupCursor.getString(groupCursor
					.getColumnIndex("TEL"));
			model.setTel(tel);

			String call = groupCursor.getString(groupCursor
					.getColumnIndex("SUBNAME1"));
			model.setCall(call);

			String logourl = groupCursor.getString(groupCursor
					.getColumnIndex("LOGO"));
			model.setLogourl(logourl);
			model.setFromTag(ShopModel.FROM_TAG_GROUP);

			String group_id = groupCursor.getString(groupCursor
					.getColumnIndex("GROUP_ID"));
			model.setFromID(group_id);
			
			if(MODE_DAIL == queryMode){
				mApp.getShopMap().put(model.getTel(), model);
				saveOrUpdateShopModel(mContext, mApp, model, tel);
			}
		}
		closeCursor(groupCursor);
		return model;
	}

	/**
	 * Stamps the current time in milliseconds on the model even when tel is empty, but only a
	 * non-empty tel reaches the database.
	 */
	public void saveOrUpdateShopModel(Context mContext, MyApplication mApp,
			ShopModel model, String tel) {
		String lastcalltimestamp = System.currentTimeMillis() + "";
		model.setLastcalltimestamp(lastcalltimestamp);
		if (!TextUtils.isEmpty(tel)) {
			model.setTel(tel);
			Cursor cursor = getCursorFromDBShop(mContext, tel);
			// An existing row keeps its _ID and has its count incremented, for example a stored
			// CALLTIMES of 3 is written back as 4. A new number is inserted with a count of 1.
			if (cursor != null && cursor.moveToFirst()) {
				int calltimes = cursor.getInt(cursor
						.getColumnIndex("CALLTIMES"));
				int shopId = cursor.getInt(cursor
						.getColumnIndex("_ID"));
				model.set_id(shopId);
				model.setCalltimes(++calltimes);// 将数据库中的号码所有数据获取出来，只需要更新时间戳与呼叫次数
				// dbHelper is non-null here because getCursorFromDBShop created it if needed.
				dbHelper.updateOne(model, mApp);
			} else {
				model.setCalltimes(1);
				dbHelper.insertOne(model, mApp);
			}
			closeCursor(cursor);
		}
	}

	/**
	 * Accepts null so callers can close without checking first.
	 */
	public void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Creates the shared helper on first use; the shop-table write paths depend on this.
	 */
	private Cursor getCursorFromDBShop(Context mContext, String number) {
		if (dbHelper == null) {
			dbHelper = new ShopModelDBHelper(mContext);
		}
		return dbHelper.selectFRU(number);
	}

	/**
	 * Joins the area code into tel like the group customer lookups, and applies no LOGO filter,
	 * tag, caching or recording.
	 */
	private ShopModel queryFromDBGroup(String number, Context mContext) {
		ShopModel model = null;
		GroupDBHelper dbHelper = new GroupDBHelper(mContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		Cursor groupCursor = db.query("group1", null,
				" ifnull(AREA_CODE,\"\")||TEL=?", new String[] { number },
				null, null, null);
		if (groupCursor.getCount() > 0 && groupCursor.moveToFirst()) {
			model = new ShopModel();
			String name = groupCursor.getString(groupCursor
					.getColumnIndex("NAME1"));
			model.setName(name);

			String areacode = groupCursor.getString(groupCursor
					.getColumnIndex("AREA_CODE"));
			String tel = groupCursor.getString(groupCursor
					.getColumnIndex("TEL"));

			if (!TextUtils.isEmpty(areacode)) {
				tel = areacode + tel;
			}
			model.setTel(tel);

			String call = groupCursor.getString(groupCursor
					.getColumnIndex("SUBNAME1"));
			model.setCall(call);

			String logourl = groupCursor.getString(groupCursor
					.getColumnIndex("LOGO"));
			model.setLogourl(logourl);
		}
		closeCursor(groupCursor);
		return model;
	}

	/**
	 * Reads only name, tel and logo, always uses the default slogan, and leaves the tag unset,
	 * with no caching or call recording.
	 */
	public ShopModel queryFromDBShop(String number, Context mContext) {
		ShopModel model = null;
		if (dbHelper == null) {
			dbHelper = new ShopModelDBHelper(mContext);
		}
		Cursor cursor = dbHelper.selectFRU(number);// TODO:数据库类最好只定义修改数据的方法，具体的查询可根据需要封装到多个模块中去
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			model = new ShopModel();
			String name = cursor.getString(cursor
					.getColumnIndex("NAME"));
			model.setName(name);

			String tel = cursor.getString(cursor
					.getColumnIndex("TEL"));
			model.setTel(tel);

			String logourl = cursor.getString(cursor
					.getColumnIndex("LOGOURL"));
			model.setTel(tel);
			model.setLogourl(logourl);
			model.setCall("EasyLink,让你我自由沟通");
		}
		closeCursor(cursor);
		return model;
	}

	/**
	 * Calls the service directly, skipping the network check, shop-map caching and shop-table
	 * recording.
	 */
	public ShopModel queryFromNet(String number, Context mContext,
			MyApplication mApp) {
		return GenerateRequestInfo(number, mContext, mApp);
	}
}
