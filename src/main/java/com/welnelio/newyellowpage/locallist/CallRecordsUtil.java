/*
 * Reads the device call log through the CallLog content provider and turns its rows into
 * PhoneNumberModel entries for display. The list-building queries sort newest first, keep only the
 * first row seen for each number, and add a per-number call count, a name (the cached name, or one
 * found through NumberQueryUtil), pinyin initials and a call-type label. The AppIsFirstLoad
 * preference picks the NumberQueryUtil mode; both getCallRecords overloads set it to false when
 * they finish, so only lookups before that point use MODE_DAIL. The full load and the background
 * refresh share the application's call-record list: the load appends to it in batches, while the
 * refresh merges newer rows into it by number and stores a timestamp in the lastCallsTimeStamp
 * preference for its next run. The remaining methods read one number's history, count its rows or
 * delete rows.
 */
package com.welnelio.newyellowpage.locallist;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.comparator.CallsRecordsComparator;
import com.welnelio.newyellowpage.db.NumberLocationDBHelper;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.model.ShopModel;
import com.welnelio.newyellowpage.utils.NumberQueryUtil;
import com.welnelio.newyellowpage.utils.PingYinUtil;
import com.welnelio.newyellowpage.utils.SharedUtils;
import com.welnelio.newyellowpage.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own; every method works through the Context's ContentResolver, and several
 * read or fill the list that MyApplication holds.
 */
public class CallRecordsUtil {
	private static final String CALLSLIMIT = "500";

	/**
	 * 查询通话记录<br>
	 * 
	 * @param offset
	 *            偏移量 即从第几条开始
	 * @param limit
	 *            限制 即一次查询多少条
	 */
	public static List<PhoneNumberModel> getCallRecords(Context mContext,
			MyApplication mApp, int offset, int limit) {
		Map<String, String> callsMaps = new HashMap<String, String>();// 用来做查重的
		List<PhoneNumberModel> callsList = new ArrayList<PhoneNumberModel>();
		String[] projection = { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
				CallLog.Calls.DURATION, CallLog.Calls.DATE, CallLog.Calls.TYPE };
		// The paging clause rides on the sort order, so limit 20 with offset 40 gives "date desc
		// LIMIT 20 OFFSET 40", which is rows 41 to 60 counted from the newest; callsMaps is new on
		// each call, so a number is deduplicated only within one page and can show up again on
		// another.
		String sortOrder = "date desc" + " LIMIT " + limit
				+ " OFFSET " + offset;
		Cursor mCursor = mContext.getContentResolver().query(
				CallLog.Calls.CONTENT_URI, projection, null, null, sortOrder);
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				while (mCursor.moveToNext()) {
					PhoneNumberModel callsModel = new PhoneNumberModel();// 对应一条通话记录的对象
					String dialNumber = mCursor.getString(mCursor
							.getColumnIndex(CallLog.Calls.NUMBER));
					// Rows arrive newest first, so the row kept for a number is its latest call,
					// and the duration, date and type stored below describe that call.
					if (!callsMaps.containsKey(dialNumber)) {// 查重，有重复则可以不取
						callsModel.setNumber(dialNumber);
						// This is an extra provider query for each distinct number, so the cost of
						// a page grows with how many different numbers it holds.
						int callsnumber = getCallRecordsCountByNumber(mContext,
								dialNumber);// 获取某联系人拨打的次数
						callsModel.setCallscount(callsnumber);
						String name = mCursor
								.getString(mCursor
										.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
						callsModel.setName(name);
						// A lookup runs only when the call log has no cached name; when it finds a
						// non-empty name that name replaces the empty one.
						if (TextUtils.isEmpty(name)) {
							NumberQueryUtil queryUtil = new NumberQueryUtil();
							callsModel.getNumber().startsWith("0");
							ShopModel model = null;
							// The flag defaults to true and is cleared at the end of this method,
							// so only the first run ever passes MODE_DAIL.
							if (SharedUtils.getBoolean(mContext,
									"AppIsFirstLoad", true)) {
								model = queryUtil.queryByNumber(callsModel
										.getNumber(), mContext, mApp, NumberQueryUtil.MODE_DAIL);
							} else {
								model = queryUtil.queryByNumber(callsModel
										.getNumber(), mContext, mApp, NumberQueryUtil.MODE_QUERYONLY);
							}
							if (null != model && !TextUtils.isEmpty(model.getName())) {
								callsModel.setName(model.getName());
							}
						}
						// Initials come from the cached name in `name`, not from a name filled in
						// by the lookup above, so a number named only by the lookup gets no pinyin
						// fields.
						if (!TextUtils.isEmpty(name)) {// 姓名拼音
							name = name.replaceAll(" ", "");
							StringBuilder sb = new StringBuilder();
							// Each character left after spaces are removed is converted on its own
							// and only the first letter of its pinyin is kept, so a two-character
							// name yields a two-letter string.
							for (int i = 0; i < name.length(); i++) {
								String pinyin = PingYinUtil.getPingYin(name
										.substring(i, i + 1));
								String letter = pinyin.substring(0, 1);
								sb.append(letter);
							}
							callsModel.setPyName(sb.toString());
							callsModel.setPyNameNum(StringUtils
									.getNumFromLetter(sb.toString()));
						}
						String duration = mCursor.getString(mCursor
								.getColumnIndexOrThrow(CallLog.Calls.DURATION));
						callsModel.setDuration(duration);
						String dialDate = mCursor.getString(mCursor
								.getColumnIndexOrThrow(CallLog.Calls.DATE));
						callsModel.setDialTime(dialDate);
						int callstype = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex(CallLog.Calls.TYPE)));
						// TYPE is read as text and parsed, then mapped to a fixed label for each
						// of the three known types; any other value gets the default label.
						switch (callstype) {
						case CallLog.Calls.INCOMING_TYPE:
							callsModel
									.setDialType("\u5df2\u63a5");
							break;
						case CallLog.Calls.OUTGOING_TYPE:
							callsModel
									.setDialType("\u547c\u51fa");
							break;
						case CallLog.Calls.MISSED_TYPE:
							callsModel
									.setDialType("\u672a\u63a5");
							break;
						default:
							callsModel
									.setDialType("\u672a\u77e5");
							break;
						}
						callsModel.setFrom(mContext
								.getString(R.string.call_recards_tag));
						callsList.add(callsModel);
						// The number is registered only after its model is added, so later, older
						// rows with the same number are skipped.
						callsMaps.put(dialNumber, "");// 放入做查重隔离
					}
				}
			}
		}
		// Cleared after the loop, so every lookup in this pass still saw the earlier value of the
		// flag.
		SharedUtils.setBoolean(mContext, "AppIsFirstLoad", false);
		return callsList;
	}

	/**
	 * 查询通话记录（加载显示通话记录)<br>
	 */
	public synchronized static List<PhoneNumberModel> getCallRecords(
			Context mContext, MyApplication mApp) {
		Map<String, String> callsMaps = new HashMap<String, String>();// 用来做查重的
		List<PhoneNumberModel> callsList = new ArrayList<PhoneNumberModel>();
		// Results go into the application's own list, which this method also returns; entries are
		// appended to whatever that list already holds.
		List<PhoneNumberModel> appCallsList = mApp.getCallRecords();
		if (null == appCallsList) {
			appCallsList = new ArrayList<PhoneNumberModel>();
			mApp.setCallRecords(appCallsList);
		}
		String[] projection = { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
				CallLog.Calls.DURATION, CallLog.Calls.DATE, CallLog.Calls.TYPE };
		String sortOrder = "date desc";
		Cursor mCursor = mContext.getContentResolver().query(
				CallLog.Calls.CONTENT_URI, projection, null, null, sortOrder);
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				while (mCursor.moveToNext()) {
					PhoneNumberModel callsModel = new PhoneNumberModel();// 对应一条通话记录的对象
					String dialNumber = mCursor.getString(mCursor
							.getColumnIndex(CallLog.Calls.NUMBER));
					if (!callsMaps.containsKey(dialNumber)) {// 查重，有重复则可以不取
						callsModel.setNumber(dialNumber);
						int callsnumber = getCallRecordsCountByNumber(mContext,
								dialNumber);// 获取某联系人拨打的次数
						callsModel.setCallscount(callsnumber);
						String name = mCursor
								.getString(mCursor
										.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
						callsModel.setName(name);
						// Unlike the paged query, the lookup runs for every new number, and a
						// non-empty name it finds replaces the cached name even when one exists;
						// the lookup result is also kept on the model.
						NumberQueryUtil queryUtil = new NumberQueryUtil();
						ShopModel shopModel;
						if (SharedUtils.getBoolean(mContext,
								"AppIsFirstLoad", true)) {
							shopModel = queryUtil.queryByNumber(callsModel
									.getNumber(), mContext, mApp, NumberQueryUtil.MODE_DAIL);
						} else {
							shopModel = queryUtil.queryByNumber(callsModel
									.getNumber(), mContext, mApp, NumberQueryUtil.MODE_QUERYONLY);
						}
						if (null != shopModel && !TextUtils.isEmpty(shopModel.getName())) {
							callsModel.setName(shopModel.getName());
						}
						callsModel
								.setShopModel(shopModel);
						if (!TextUtils.isEmpty(name)) {// 姓名拼音
							name = name.replaceAll(" ", "");
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < name.length(); i++) {
								String pinyin = PingYinUtil.getPingYin(name
										.substring(i, i + 1));
								String letter = pinyin.substring(0, 1);
								sb.append(letter);
							}
							callsModel.setPyName(sb.toString());
							callsModel.setPyNameNum(StringUtils
									.getNumFromLetter(sb.toString()));
						}
						String duration = mCursor.getString(mCursor
								.getColumnIndexOrThrow(CallLog.Calls.DURATION));
						callsModel.setDuration(duration);
						String dialDate = mCursor.getString(mCursor
								.getColumnIndexOrThrow(CallLog.Calls.DATE));
						callsModel.setDialTime(dialDate);
						int callstype = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex(CallLog.Calls.TYPE)));
						switch (callstype) {
						case CallLog.Calls.INCOMING_TYPE:
							callsModel
									.setDialType("\u5df2\u63a5");
							break;
						case CallLog.Calls.OUTGOING_TYPE:
							callsModel
									.setDialType("\u547c\u51fa");
							break;
						case CallLog.Calls.MISSED_TYPE:
							callsModel
									.setDialType("\u53d6\u6d88");
							break;
						default:
							callsModel
									.setDialType("\u672a\u77e5");
							break;
						}

						callsModel.setFrom(mContext
								.getString(R.string.call_recards_tag));
						// The location text is trimmed before it is stored, so a lookup that
						// returns only blanks is stored as an empty string.
						String location = NumberLocationDBHelper.getInstance(
								mContext).getInfoByNumber(dialNumber).toString();
						location = location.trim();
						if (TextUtils.isEmpty(location)) {
							callsModel.setNumberLocation("");
						} else {
							callsModel.setNumberLocation(location);
						}
						callsList.add(callsModel);
						callsMaps.put(dialNumber, "");// 放入做查重隔离

						// 每凑满10条或到最后一条时，把这一批交给应用并通知刷新
						if (callsList.size() % 10 == 0
								&& mCursor.getPosition() > 0) {
							appCallsList.addAll(callsList);
							callsList.clear();
							if (mApp.getCalLoadListrner() != null) {
								mApp.getCalLoadListrner().onCallLogDataFinish();
							}
						} else if (mCursor.getPosition() == mCursor.getCount() - 1) {
							appCallsList.addAll(callsList);
							callsList.clear();
							if (mApp.getCalLoadListrner() != null) {
								mApp.getCalLoadListrner().onCallLogDataFinish();
							}
						}
					}
				}
				// Reached with entries pending only when the cursor's final row repeated an
				// earlier number, so neither branch above flushed them.
				if (callsList.size() > 0) {// 最后一条是重复号码时，余下的一批也交给应用
					appCallsList.addAll(callsList);
					if (mApp.getCalLoadListrner() != null) {
						mApp.getCalLoadListrner().onCallLogDataFinish();
					}
				}
			}
		}
		SharedUtils.setBoolean(mContext, "AppIsFirstLoad", false);
		return appCallsList;
	}

	/**
	 * 查询某个号码的通话记录<br>
	 */
	public static List<PhoneNumberModel> getCallRecordsByNumber(
			Context mContext, MyApplication mApp, String dialNumber) {
		// Integer.MAX_VALUE becomes the limit clause, so this overload returns every matching row.
		return getCallRecordsByNumber(mContext, mApp, dialNumber, Integer.MAX_VALUE);
	}
	
	/**
	 * 查询某个号码的通话记录<br>
	 * 
	 * @param limit
	 *            限制展示条数
	 */
	public static List<PhoneNumberModel> getCallRecordsByNumber(
			Context mContext, MyApplication mApp, String dialNumber, int limit) {
		List<PhoneNumberModel> callsList = new ArrayList<PhoneNumberModel>();
		// Only creates the application's list when it is missing; the rows read here go into the
		// returned list, and that same list becomes the app's list only in this case.
		if (null == mApp.getCallRecords()) {
			mApp.setCallRecords(callsList);
		}
		String[] projection = { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
				CallLog.Calls.DURATION, CallLog.Calls.DATE, CallLog.Calls.TYPE,
				CallLog.Calls._ID };
		// The limit is appended to the sort order, e.g. limit 5 gives "date desc limit 5", the
		// five newest calls for the number.
		String sortOrder = "date desc" + " limit " + limit;
		String selection = CallLog.Calls.NUMBER + "=?";
		// Spaces and hyphens are removed before the match because the selection compares NUMBER
		// for exact equality; the cleaned number is also what each model stores.
		dialNumber = dialNumber.replaceAll(" ", "").replaceAll("-", "");
		String[] selectionArgs = { dialNumber };
		Cursor mCursor = mContext.getContentResolver().query(
				CallLog.Calls.CONTENT_URI, projection, selection,
				selectionArgs, sortOrder);
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				// No deduplication here: each row is one call to or from this number, and the row
				// _ID is kept so a single call can later be removed with deleteCallsById.
				while (mCursor.moveToNext()) {
					PhoneNumberModel callsModel = new PhoneNumberModel();// 对应一条通话记录的对象
					callsModel.setNumber(dialNumber);
					String name = mCursor
							.getString(mCursor
									.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
					callsModel.setName(name);

					String id = mCursor.getString(mCursor
							.getColumnIndexOrThrow(CallLog.Calls._ID));
					callsModel.setId(id);
					
					String duration = mCursor.getString(mCursor
							.getColumnIndexOrThrow(CallLog.Calls.DURATION));
					callsModel.setDuration(duration);
					String dialDate = mCursor.getString(mCursor
							.getColumnIndexOrThrow(CallLog.Calls.DATE));
					callsModel.setDialTime(dialDate);
					int callstype = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex(CallLog.Calls.TYPE)));
					switch (callstype) {
					case CallLog.Calls.INCOMING_TYPE:
						callsModel.setDialType("\u547c\u5165");
						break;
					case CallLog.Calls.OUTGOING_TYPE:
						callsModel.setDialType("\u547c\u51fa");
						break;
					case CallLog.Calls.MISSED_TYPE:
						callsModel.setDialType("\u672a\u63a5");
						break;
					default:
						callsModel.setDialType("\u672a\u77e5");
						break;
					}

					callsModel.setFrom(mContext
							.getString(R.string.call_recards_tag));
					callsList.add(callsModel);
				}
			}
		}
		return callsList;
	}
	
	/**
	 * 获取某个号码的拨打通话次数<br>
	 * 
	 * @param mContext
	 * @param dialNumber
	 * @return
	 */
	public static int getCallRecordsCountByNumber(Context mContext,
			String dialNumber) {
		int count = 0;
		String[] projection = { CallLog.Calls.NUMBER };
		String sortOrder = null;
		String selection = CallLog.Calls.NUMBER + "=?";
		String[] selectionArgs = { dialNumber };
		Cursor mCursor = mContext.getContentResolver().query(
				CallLog.Calls.CONTENT_URI, projection, selection,
				selectionArgs, sortOrder);
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				count = mCursor.getCount();
				if(mCursor !=null){
					mCursor.close();
				}
			}
		}
		return count;
	}

	/**
	 * Returns the newest lastlen rows with no deduplication and no call counts; each named row
	 * gets both the full pinyin of the name (pyName) and the initials of its characters (pyFirst).
	 */
	public static List<PhoneNumberModel> getMoreCallRecords(Context mContext,
			int lastlen) {
		List<PhoneNumberModel> callsList = new ArrayList<PhoneNumberModel>();
		String[] projection = { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
				CallLog.Calls.DURATION, CallLog.Calls.DATE, CallLog.Calls.TYPE };
		String sortOrder = "date desc" + " limit "
				+ lastlen;
		Cursor mCursor = mContext.getContentResolver().query(
				CallLog.Calls.CONTENT_URI, projection, null, null, sortOrder);
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				while (mCursor.moveToNext()) {
					PhoneNumberModel callsModel = new PhoneNumberModel();// 对应一条通话记录的对象
					String dialNumber = mCursor.getString(mCursor
							.getColumnIndex(CallLog.Calls.NUMBER));
					callsModel.setNumber(dialNumber);
					String name = mCursor.getString(mCursor
							.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
					callsModel.setName(name);
					if (!TextUtils.isEmpty(name)) {
						// The whole cached name is converted at once here, spaces included, while
						// the loop below strips spaces and keeps one letter per character.
						String py = PingYinUtil.getPingYin(name);
						callsModel.setPyName(py);
						callsModel.setPyNameNum(StringUtils
								.getNumFromLetter(py));
					}
					if (!TextUtils.isEmpty(name)) {// 姓名拼音
						name = name.replaceAll(" ", "");
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < name.length(); i++) {
							String pinyin = PingYinUtil.getPingYin(name.substring(
									i, i + 1));
							String letter = pinyin.substring(0, 1);
							sb.append(letter);
						}
						callsModel.setPyFirst(sb.toString());
						callsModel.setPyFirstNum(StringUtils
								.getNumFromLetter(sb.toString()));
					}
					String duration = mCursor.getString(mCursor
							.getColumnIndexOrThrow(CallLog.Calls.DURATION));
					callsModel.setDuration(duration);
					String dialDate = mCursor.getString(mCursor
							.getColumnIndexOrThrow(CallLog.Calls.DATE));
					callsModel.setDialTime(dialDate);
					int callstype = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex(CallLog.Calls.TYPE))); 
					switch (callstype) {
					case CallLog.Calls.INCOMING_TYPE:
						callsModel
								.setDialType("\u547c\u5165");
						break;
					case CallLog.Calls.OUTGOING_TYPE:
						callsModel
								.setDialType("\u547c\u51fa");
						break;
					case CallLog.Calls.MISSED_TYPE:
						callsModel
								.setDialType("\u672a\u63a5");
						break;
					default:
						callsModel
								.setDialType("\u672a\u77e5");
						break;
					}
					
					callsModel.setFrom(mContext
							.getString(R.string.call_recards_tag));
					callsList.add(callsModel);
				}
			}
		}
		return callsList;
	}

	/**
	 * 异步更新最新的通话记录　<br>
	 * 
	 * @param mContext
	 * @param mApp
	 */
	public static void updateCallRecords(final Context mContext, final MyApplication mApp) {
		new Thread(new Runnable() {
			public void run() {
				System.out.println("开始更新数据");
				Map<String, String> callsMaps = new HashMap<String, String>();// 用来做查重的
				List<PhoneNumberModel> callsList = new ArrayList<PhoneNumberModel>();
				// With no stored timestamp the filter becomes DATE > 0, so the first refresh reads
				// the whole log.
				String timeStamp = SharedUtils.getString(mContext,
						"lastCallsTimeStamp");
				if (TextUtils.isEmpty(timeStamp)) {
					timeStamp = "0";
				}
				String[] projection = { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
						CallLog.Calls.DURATION, CallLog.Calls.DATE, CallLog.Calls.TYPE };
				String selection = CallLog.Calls.DATE + ">?";
				String[] selectionArgs = { timeStamp };
				String sortOrder = "date desc" + " ";
				Cursor mCursor = mContext.getContentResolver().query(
						CallLog.Calls.CONTENT_URI, projection, selection,
						selectionArgs, sortOrder);
				// When no rows are newer than the stored timestamp, the app list is left untouched
				// and only MyApplication.isCommingCall is set.
				if (mCursor != null && mCursor.getCount() > 0) {
					while (mCursor.moveToNext()) {
						PhoneNumberModel callsModel = new PhoneNumberModel();// 对应一条通话记录的对象
						String dialNumber = mCursor.getString(mCursor
								.getColumnIndex(CallLog.Calls.NUMBER));
						
						System.out.println("这次拨打的号码是"+dialNumber);
						if (!callsMaps.containsKey(dialNumber)) {// 查重，有重复则可以不取
							callsModel.setNumber(dialNumber);
							int callsnumber = getCallRecordsCountByNumber(
									mContext, dialNumber);// 获取某联系人拨打的次数
							callsModel.setCallscount(callsnumber);
							// Unlike the full load, the location is stored without trimming.
							String location = NumberLocationDBHelper.getInstance(mContext).getInfoByNumber(dialNumber).toString();
							callsModel.setNumberLocation(location);
							String name = mCursor
									.getString(mCursor
											.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
							callsModel.setName(name);
							NumberQueryUtil queryUtil = new NumberQueryUtil();
							ShopModel model;
							// This method reads the first-load flag but never clears it.
							if (SharedUtils.getBoolean(mContext,
									"AppIsFirstLoad", true)) {
								model = queryUtil.queryByNumber(callsModel
										.getNumber(), mContext, mApp, NumberQueryUtil.MODE_DAIL);
							} else {
								model = queryUtil.queryByNumber(callsModel
										.getNumber(), mContext, mApp, NumberQueryUtil.MODE_QUERYONLY);
							}
							if (null != model && !TextUtils.isEmpty(model.getName())) {
								callsModel.setName(model.getName());
								callsModel.setFromTag(model.getFromTag());
								callsModel.setFromID(model.getFromID());
								// A fromTag of FROM_TAG_CONTACTS makes fromID double as the contact id.
								if(ShopModel.FROM_TAG_CONTACTS==model.getFromTag()){
									callsModel.setContactId(model.getFromID());
								}
							}
							callsModel.setShopModel(model);
							if (!TextUtils.isEmpty(name)) {// 姓名拼音
								name = name.replaceAll(" ", "");
								StringBuilder sb = new StringBuilder();
								for (int i = 0; i < name.length(); i++) {
									String pinyin = PingYinUtil.getPingYin(name
											.substring(i, i + 1));
									String letter = pinyin.substring(0, 1);
									sb.append(letter);
								}
								callsModel.setPyName(sb.toString());
								callsModel.setPyNameNum(StringUtils
										.getNumFromLetter(sb.toString()));
							}
							String duration = mCursor.getString(mCursor
									.getColumnIndexOrThrow(CallLog.Calls.DURATION));
							callsModel.setDuration(duration);
							String dialDate = mCursor.getString(mCursor
									.getColumnIndexOrThrow(CallLog.Calls.DATE));
							callsModel.setDialTime(dialDate);
							int callstype = mCursor.getInt(mCursor.getColumnIndex(CallLog.Calls.TYPE));						
							switch (callstype) {
							case CallLog.Calls.INCOMING_TYPE:
								callsModel.setDialType("已接");
								break;
							case CallLog.Calls.OUTGOING_TYPE:
								callsModel.setDialType("呼出");
								break;
							case CallLog.Calls.MISSED_TYPE:
								callsModel.setDialType("未接");
								break;
							default:
								callsModel.setDialType("未知");
								break;
							}
							
							callsModel.setFrom(mContext
									.getString(R.string.call_recards_tag));
							callsList.add(callsModel);
							callsMaps.put(dialNumber, "");// 放入做查重隔离
						}
					}
					// The merge is keyed by number: existing app entries go in first, then the new
					// rows overwrite any entry with the same number, so each number keeps only its
					// latest record.
					HashMap<String, PhoneNumberModel> needUpdateBean = new HashMap<String, PhoneNumberModel>();
					if(mApp != null){
						List<PhoneNumberModel> appCalls = mApp.getCallRecords();
						if(appCalls != null && appCalls.size() > 0){
							for(PhoneNumberModel callsBean : appCalls){
								needUpdateBean.put(callsBean.getNumber(), callsBean);
							}
						}
					}
					if(callsList != null && callsList.size() > 0){
						for(PhoneNumberModel phoneNumberModel : callsList){
							String number = phoneNumberModel.getNumber();
							needUpdateBean.put(number, phoneNumberModel);
						}
						// HashMap iteration has no defined order, so the merged values are sorted
						// with CallsRecordsComparator before they replace the app list.
						List<PhoneNumberModel> calls = new ArrayList<PhoneNumberModel>();
						if(needUpdateBean != null && needUpdateBean.size()>0){
							for(Map.Entry<String, PhoneNumberModel> entry :needUpdateBean.entrySet()){
								calls.add(entry.getValue());
							}
						}
						Collections.sort(calls, new CallsRecordsComparator());
						// The app list is cleared and refilled in place rather than swapped, so
						// code holding a reference to it sees the new contents; this step expects
						// mApp and its list to exist already.
						mApp.getCallRecords().clear();
						mApp.getCallRecords().addAll(calls);
						if (mApp.getCalLoadListrner() != null) {
							mApp.getCalLoadListrner().onCallLogDataFinish();
						}
						// The dial time of the first entry after sorting becomes the lower bound
						// for the next refresh, whose query keeps only rows with a strictly later
						// DATE.
						SharedUtils.setString(mContext, "lastCallsTimeStamp", calls.get(0).getDialTime());
						System.out.println("通话记录更新完毕");
					}
				} else {
					MyApplication.isCommingCall = true;
				}
			}
		}).start();

	}

	
	/**
	 * Deletes every call-log row whose NUMBER equals num exactly and returns how many rows the
	 * provider removed.
	 */
	public static int deleteCallsByNumber(MyApplication mApp,String num) {  
	       return mApp.getContentResolver().delete( CallLog.Calls.CONTENT_URI,  
	        CallLog.Calls.NUMBER + "=?",  
	          new String[] {num+""});  
	   } 
	
	/**
	 * Removes the single row with this _ID, as read by getCallRecordsByNumber, and returns the
	 * provider's count of deleted rows.
	 */
	public static int deleteCallsById(Context mContext,String id) {  
		return mContext.getContentResolver().delete( CallLog.Calls.CONTENT_URI,  
				CallLog.Calls._ID + "=?",  
				new String[] {id+""});  
	} 
	
}
