/*
 * Shows a list of phone-number entries loaded from one of four sources, chosen in onCreate from
 * intent extras. A numeric keyword goes to PhoneNumberJson. A text keyword is searched on the
 * server one page at a time. A PageModel is either fetched from the server (TYPE_WHOLE) or read
 * from the local database (TYPE_NORMAL). A group ID is read from the local database, and a "more"
 * button fetches the rest from the server. Server loads run as AsyncTasks that parse replies with
 * StringUtils.JsonToList and pass each batch to controlData, which appends to alllist and reveals
 * the map button when an entry has coordinates. A location request started in onCreate stores
 * latitude and longitude in shared preferences under mPoiX and mPoiY, which the request bodies,
 * the group path and the map button all read.
 */
package com.welnelio.newyellowpage.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.adapter.PageNumListAdapter;
import com.welnelio.newyellowpage.comparator.DistanceComparator;
import com.welnelio.newyellowpage.db.GroupCustDBHelper;
import com.welnelio.newyellowpage.model.MapModel;
import com.welnelio.newyellowpage.model.PageModel;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.utils.LocUtil;
import com.welnelio.newyellowpage.utils.PhoneNumberJson;
import com.welnelio.newyellowpage.utils.PhoneUtil;
import com.welnelio.newyellowpage.utils.SharedUtils;
import com.welnelio.newyellowpage.utils.StringUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to list scrolling to trigger the next keyword page when the footer comes into view, and
 * receives loadSuccess or loadFailure from PhoneNumberJson for numeric keywords.
 */
public class PageListActivity extends BaseActivity implements
		AbsListView.OnScrollListener, PhoneNumberJson.DoneCallBacks {

	/**
	 * Holds the latest batch from whichever source ran; in the group path it is also the list the
	 * adapter shows, so GetGroupTask appends to it.
	 */
	private List<PhoneNumberModel> list;
	/**
	 * Accumulates every batch through controlData; it backs the adapter in the keyword and
	 * whole-category paths and feeds the map screen.
	 */
	private List<PhoneNumberModel> alllist;// 存放所有联系人对象
	private ListView mListView;
	private PageNumListAdapter adapter;
	private ImageView noInfo, iv_show_in_map;
	private TextView title;
	private Dialog dialog;
	private Context mContext;
	private String keyWord;
	private String groupID, logo;
	private String prodClassCode2; // 分店类型code
	private PhoneNumberJson pnj;
	private LinearLayout more;
	private ProgressBar list_progress;
	private GroupCustDBHelper custDB;
	private GroupCustDBHelper groupCusDD;
	/**
	 * True when the keyword reads as a number; it selects the findShop path in onCreate and
	 * disables scroll paging.
	 */
	private boolean numortext = false;
	/**
	 * Page index sent as "start" in keyword requests; SetChanged raises it after each successful
	 * page.
	 */
	private int start = 0;
	private PageModel model;
	private String area;
	private boolean canClickLoc = false;// 默认定位不成功
	private View ProgressView;

	/**
	 * Adapter position of the last visible row, refreshed by onScroll and compared with the footer
	 * position in onScrollStateChanged.
	 */
	private int lastVisibleIndex = 0;

	private AMapLocation locModel; // 定位
	private LocUtil locUtil;

	/**
	 * Stays 0 until the first keyword or category result installs the adapter; after that the
	 * tasks show no progress dialog and only notify the existing adapter.
	 */
	private int dialognum = 0;
	/**
	 * Raw reply of the latest keyword request, written on the background thread and logged there.
	 */
	private String jsonStr = null;
	/**
	 * Set when the latest keyword reply carries an error code; onPostExecute then replaces the
	 * list layout with an error image.
	 */
	private boolean errorFlag = false;
	private boolean loadingPage = false;// 下一页关键词结果正在加载

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pagelist);
		mContext = this;
		// Location is requested before any data load; the requests below read whatever mPoiX and
		// mPoiY hold at the moment they are built.
		initLocation();
		initView();
		keyWord = getIntent().getStringExtra("keyWord");
		if (keyWord != null) {
			// Accepts an optional sign followed by digits with an optional fraction, or a bare
			// fraction such as ".5"; "10086" matches and "pizza" does not. Because the second
			// alternative is optional, an empty string or a lone sign also matches.
			numortext = keyWord
					.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
		}
		if (numortext) {
			findShop(keyWord);
		} else {
			// Only the group path passes area on.
			area = SharedUtils.getString(mContext, "RIGION_CODE");
			// Order of precedence: text keyword, then PageModel, then groupID; with none of them
			// the user only gets the "all shown" toast.
			if (!TextUtils.isEmpty(keyWord)) {
				title.setText(keyWord);
				showKeyWordList(keyWord);
			} else {
				model = (PageModel) getIntent().getSerializableExtra("model");
				if (model != null) {
					showModelList(model);
				} else {
					groupID = getIntent().getStringExtra("groupID");
					logo = getIntent().getStringExtra("logo");
					prodClassCode2 = getIntent().getStringExtra(
							"prodClassCode2");
					if (!TextUtils.isEmpty(groupID)) {
						String groupName = getIntent().getStringExtra(
								"groupName");
						title.setText(groupName);
						// Only the group path shows the "more" button; its click loads the server
						// list for the same groupID.
						more.setVisibility(View.VISIBLE);
						showGroupList(groupID, prodClassCode2);
					} else {
						noInfoRemind();
					}
				}
			}
		}
		// cursorToList has already copied every row into models, so the group helper can be closed
		// here.
		if (groupCusDD != null) {
			groupCusDD.close();
		}
	}

	private void initView() {
		initBackView();
		title = (TextView) findViewById(R.id.pagelist_title_tv);
		noInfo = (ImageView) findViewById(R.id.no_info_remain);
		more = (LinearLayout) findViewById(R.id.get_more);

		mListView = ((ListView) findViewById(R.id.pagelist_list));
		iv_show_in_map = (ImageView) findViewById(R.id.iv_show_in_map);
		ProgressView = getLayoutInflater().inflate(R.layout.listprogressbar,
				null);
		list_progress = (ProgressBar) ProgressView
				.findViewById(R.id.list_progress);
		
		// The footer is added before any adapter is set and is not selectable; it sits at position
		// adapter.getCount(), which onScrollStateChanged uses to detect reaching the end.
		mListView.addFooterView(ProgressView, null, false);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext,
						GroupNumDetailActivity.class);
				// No header is added, so the click position maps straight to the adapter's item;
				// the footer cannot be clicked.
				intent.putExtra("model", (PhoneNumberModel) mListView
						.getItemAtPosition(position));
				intent.putExtra("isCustType", true);
				intent.putExtra("up_level", "详情");
				mContext.startActivity(intent);
			}
		});

		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PhoneUtil.isNetworkAvailable(mContext)) {
					new GetGroupTask(mContext, groupID).execute();
				} else {
					Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Used for the first keyword page and for every later page; the start field decides which page
	 * the request asks for.
	 */
	private void showKeyWordList(String keyWord) {
		if (PhoneUtil.isNetworkAvailable(mContext)) {
			new GetKeyWordTask(mContext, keyWord).execute();
		} else {
			Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
			noInfoRemind();
		}
	}

	/**
	 * TYPE_WHOLE fetches the first 25 results from the server, TYPE_NORMAL reads matching rows
	 * from the local database, and any other type only shows the end-of-list toast.
	 */
	private void showModelList(PageModel model) {
		String modelType = model.getType();
		String modelName = model.getName();
		String modelCode = model.getCode();
		title.setText(modelName);
		if (modelType.equals("TYPE_WHOLE")) {
			if (PhoneUtil.isNetworkAvailable(mContext)) {
				new GetWholeCategotyTask(mContext, modelCode).execute();
			} else {
				Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
				noInfoRemind();
			}
		} else if (modelType.equals("TYPE_NORMAL")) {
			list = getPageListByCode(modelCode);
			adapter = new PageNumListAdapter(mContext, list, null);
			mListView.setAdapter(adapter);
		} else {
			noInfoRemind();
		}
	}

	private void showGroupList(String groupID, String prod_class_code2) {// 展示服务工号列表：数据库读取
		list = getGroupListByGroupCode(groupID, area, prod_class_code2);
		// Rows are ordered by DistanceComparator before display, using the juLi values
		// cursorToList computed.
		Collections.sort(list, new DistanceComparator());
		adapter = new PageNumListAdapter(mContext, list, logo);
		// The "0.0" default means no location has been stored; when either coordinate is missing,
		// the map button stays hidden and alllist is left untouched.
		if (SharedUtils.getString(mContext, "mPoiX", "0.0").equals("0.0")
				|| SharedUtils.getString(mContext, "mPoiY", "0.0").equals("0.0")) {
			iv_show_in_map.setVisibility(View.GONE);
		} else {
			// 控制数据
			if (list == null || list.size() <= 0) {
				// With a stored location but no rows, the empty list still gets its adapter, so
				// rows that "more" loads are shown.
				mListView.setAdapter(adapter);
				return;
			}
			if (alllist == null) {
				alllist = new ArrayList<PhoneNumberModel>();
			}
			controlData(list);
		}
		// The adapter wraps list, not alllist, so rows that GetGroupTask appends to list appear
		// after notifyDataSetChanged.
		mListView.setAdapter(adapter);
	}

	/**
	 * Only groupId and prodclasscode2 reach the query.
	 */
	private List<PhoneNumberModel> getGroupListByGroupCode(String groupId,
			String area, String prodclasscode2) {
		groupCusDD = new GroupCustDBHelper(mContext);
		Cursor cursor = groupCusDD.getBVasicByGroupCode(groupId, prodclasscode2);
		return cursorToList(cursor);
	}

	private List<PhoneNumberModel> getPageListByCode(String modelCode) {
		custDB = new GroupCustDBHelper(mContext);
		Cursor cursor = custDB.selectPageByCode(modelCode);
		return cursorToList(cursor);
	}

	/**
	 * Maps each cursor row to a PhoneNumberModel tagged as a local customer entry; a null or empty
	 * cursor yields an empty list, never null.
	 */
	private List<PhoneNumberModel> cursorToList(Cursor cursor) {
		List<PhoneNumberModel> groupList = new ArrayList<PhoneNumberModel>();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				PhoneNumberModel modelNum = new PhoneNumberModel();
				modelNum.setId(cursor.getString(cursor
						.getColumnIndex("CUST_ID")));
				modelNum.setName(cursor.getString(cursor
						.getColumnIndex("NAME1")));
				modelNum.setNumber(cursor.getString(cursor
						.getColumnIndex("TEL")));
				// The logo field receives the AREA_CODE column value.
				modelNum.setLogo(cursor.getString(cursor
						.getColumnIndex("AREA_CODE")));
				modelNum.setPyName(cursor.getString(cursor
						.getColumnIndex("SP_NAME")));
				modelNum.setCity(cursor.getString(cursor
						.getColumnIndex("CITY_NAME")));
				modelNum.setAddress(cursor.getString(cursor
						.getColumnIndex("ADDR")));
				modelNum.setNewId(cursor.getString(cursor
						.getColumnIndex("ID"))); // 新表主键
				modelNum.setFrom(getString(R.string.customer_tag));
				modelNum.setFromLocal(true);

				String number = modelNum.getNumber();
				String areacode = cursor.getString(cursor
						.getColumnIndex("AREA_CODE"));
				// A non-empty area code is prefixed with a dash, e.g. AREA_CODE "010" and TEL
				// "12345678" give "010-12345678".
				if (!TextUtils.isEmpty(areacode)) {
					number = areacode + "-" + number;
				}
				modelNum.setNumber(number);
				// 添加poix和poiy和距离：
				String poix = cursor.getString(cursor
						.getColumnIndex("POIX"));
				Log.v("PageListActivity", "poiX=：" + poix);
				try {
					// The text "null", "0.000000" and empty values count as absent; anything else
					// must parse as a double, so "116.4" is kept while "abc" throws and becomes
					// "".
					if ("null".equals(poix) || "0.000000".equals(poix)|| TextUtils.isEmpty(poix)) {
						modelNum.setPoiX("");
					} else {
						Double.parseDouble(poix);
						modelNum.setPoiX(poix);
					}
				} catch (Exception e) {
					modelNum.setPoiX("");
				}

				String poiy = cursor.getString(cursor
						.getColumnIndex("POIY"));
				Log.v("PageListActivity", "poiY=：" + poiy);

				try {
					if ("null".equals(poiy) || "0.000000".equals(poiy)|| TextUtils.isEmpty(poiy)) {
						modelNum.setPoiY("");
					} else {
						Double.parseDouble(poiy);
						modelNum.setPoiY(poiy);
					}
				} catch (Exception e) {
					modelNum.setPoiY("");
				}
				// A distance is computed only when the application already holds a location;
				// otherwise juLi is not set at all.
				if (mApp.getLocModel() != null) {
					LatLng startPoint = new LatLng(mApp.getLocModel()
							.getLatitude(), mApp.getLocModel().getLongitude());
					// The cleaned values: "" for a missing or unreadable coordinate.
					if (!TextUtils.isEmpty(modelNum.getPoiX())
							&& !TextUtils.isEmpty(modelNum.getPoiY())) {

						// PoiX is passed as latitude and PoiY as longitude, matching how
						// LocSuccess stores mPoiX and mPoiY.
						Double juLi = LocUtil.getdistance(startPoint,
								new LatLng(Double.parseDouble(modelNum.getPoiX()),
										Double.parseDouble(modelNum.getPoiY())),
								mApp.getApplicationContext());
						Log.v("PageListActivity", "距离：" + juLi);
						modelNum.setJuLi(juLi);
					} else
						modelNum.setJuLi(null);

				}

				groupList.add(modelNum);
			} while (cursor.moveToNext());
		}
		return groupList;
	}

	/**
	 * Builds the request JSON and posts it as the single form field "info"; returns null for an
	 * empty reply and whatever jsonStr held (null if the request itself threw) when an exception
	 * occurs.
	 */
	private String getKeyWordJson(Context mContext, String keyword) {
		String jsonStr = null;
		String url = getString(R.string.service_1027demo)
				+ getString(R.string.get_num_key_word);

		HashMap<String, String> params = new HashMap<String, String>();

		JSONObject info = new JSONObject();
		try {
			info.put("keyword", keyword);

			String regionCode = SharedUtils.getString(mContext, "CITY_CODE",
					"000000");
			// "000000" is the default meaning no city code is stored; the request then sends an
			// empty regionCode.
			if ("000000".equals(regionCode)) {
				regionCode = "";
			}
			info.put("regionCode", regionCode);
			info.put("sign", "4");
			String poiy = SharedUtils.getString(mContext, "mPoiY", "");
			String poix = SharedUtils.getString(mContext, "mPoiX", "");
			String poir = "5000.0";
			// Each page asks for 25 results starting at the current page index.
			info.put("start", start);
			info.put("resultCount", "25");
			info.put("poix", poix);
			info.put("poiy", poiy);
			info.put("poir", poir);

		} catch (JSONException e) {

			e.printStackTrace();
		}
		params.put("info", info.toString());
		try {
			jsonStr = PhoneUtil.doRequestForString(mContext, url, PhoneUtil.HTTP_POST, params,
					true);

			if (TextUtils.isEmpty(jsonStr)) {

				return null;
			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
			return jsonStr;
		}
		return jsonStr.toString();
	}

	/**
	 * Same request shape as the keyword search, but start is fixed at 0, so only the first 25
	 * results are fetched; scroll paging never runs in this path because keyWord is empty.
	 */
	private String getWholeCodeJson(Context mContext, String code) {
		String jsonStr = null;
		String url = getString(R.string.service_1027demo)
				+ getString(R.string.get_num_category);

		HashMap<String, String> params = new HashMap<String, String>();

		JSONObject info = new JSONObject();
		try {
			info.put("start", 0);
			info.put("resultCount", 25);
			info.put("sortId", code);
			String regionCode = SharedUtils.getString(mContext, "CITY_CODE",
					"000000");
			if ("000000".equals(regionCode)) {
				regionCode = "";
			}
			info.put("regionCode", regionCode);
			info.put("sign", "4");
			String poiy = SharedUtils.getString(mContext, "mPoiY", "");
			String poix = SharedUtils.getString(mContext, "mPoiX", "");
			String poir = "5000.0";
			info.put("poix", poix);
			info.put("poiy", poiy);
			info.put("poir", poir);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		params.put("info", info.toString());
		try {
			jsonStr = PhoneUtil.doRequestForString(mContext, url, PhoneUtil.HTTP_POST, params,
					true);

			if (TextUtils.isEmpty(jsonStr)) {

				return null;
			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
			return jsonStr;
		}
		return jsonStr.toString();
	}

	/**
	 * Posts to the R.string.service base rather than service_1027demo and sends groupID as
	 * "brand"; failure handling matches the other request builders.
	 */
	private String getGroupJson(Context mContext, String groupID) {
		String jsonStr = null;
		String url = getString(R.string.service)
				+ getString(R.string.get_num_group);

		HashMap<String, String> params = new HashMap<String, String>();

		JSONObject info = new JSONObject();
		try {
			info.put("brand", groupID);
			info.put("regionCode", SharedUtils.getString(mContext, "CITY_CODE"));
			info.put("sign", "4");
		} catch (JSONException e) {

			e.printStackTrace();
		}
		params.put("info", info.toString());

		try {
			jsonStr = PhoneUtil.doRequestForString(mContext, url, PhoneUtil.HTTP_POST, params,
					true);
			if (TextUtils.isEmpty(jsonStr)) {
				return null;
			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
			return jsonStr;
		}

		return jsonStr.toString();
	}

	/**
	 * Hides the footer spinner and toasts that everything is shown; it runs both when nothing is
	 * found and when a later page comes back empty or cannot be requested.
	 */
	private void noInfoRemind() {
		list_progress.setVisibility(View.GONE);
		Toast.makeText(mContext, "信息已全部显示完毕", Toast.LENGTH_SHORT).show();
	}

	private void location() {
		locModel = mApp.getLocModel();
		if (locModel == null) {
			initLocation();
		} else {
			LocSuccess();
		}
	}

	/**
	 * Each call builds a new LocUtil; only the AMapLocation callback acts, so a null result counts
	 * as a failure.
	 */
	private void startLocation() {
		locUtil = new LocUtil(mContext);
		locUtil.setmListener(new AMapLocationListener() {

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onLocationChanged(Location location) {

			}

			@Override
			public void onLocationChanged(AMapLocation model) {
				if (model != null) {
					locModel = model;
					LocSuccess();
				} else {
					LocFail();
				}
			}
		});
		locUtil.startLocation();
	}

	private void initLocation() {
		if (PhoneUtil.isNetworkAvailable(mContext)) {
			startLocation();
		} else {
			LocFail();
		}
	}

	/**
	 * Caches the fix in the application and stores latitude under mPoiX and longitude under mPoiY
	 * as decimal strings, e.g. "39.9" and "116.4".
	 */
	private void LocSuccess() {
		mApp.setLocModel(locModel);
		LogUtils.d("---------定位成功:(" + locModel.getLatitude() + ","
				+ locModel.getLongitude() + ")");
		double poix = locModel.getLatitude();
		double poiy = locModel.getLongitude();
		SharedUtils.setString(mContext, "mPoiX", poix + "");
		SharedUtils.setString(mContext, "mPoiY", poiy + "");
	}

	private void LocFail() {
		LogUtils.d("定位失败...");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (adapter != null) {
			// With 25 rows the footer sits at position 25, so reaching it makes lastVisibleIndex
			// equal 25.
			int itemsLastIndex = adapter.getCount(); // 数据项个数，即页脚所在位置
			// Paging requires the scroll to be idle, the footer to be visible, a text keyword and
			// no page already in flight.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& lastVisibleIndex == itemsLastIndex // 滑到ListView的最后一项
					&& !numortext && !TextUtils.isEmpty(keyWord) && !loadingPage) {
				list_progress.setVisibility(View.VISIBLE);
				// The footer spinner stays visible until a page loads or noInfoRemind hides it.
				// One page is asked at a time, each with the next start.
				loadingPage = true;
				showKeyWordList(keyWord);

			}

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// E.g. first visible row 20 with 6 rows on screen gives 25.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * Fetches the group's server list once; on success the rows are appended to the visible list
	 * and the "more" button is hidden, while on failure the button remains so the user can retry.
	 */
	private class GetGroupTask extends AsyncTask<Void, Void, Boolean> {

		private List<PhoneNumberModel> mList;
		private Context mContext;
		private String code;
		private Dialog dialog;

		public GetGroupTask(Context mContext, String code) {
			super();
			this.mContext = mContext;
			this.code = code;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Cancelling the dialog cancels the task; a cancelled AsyncTask skips onPostExecute,
			// so the list is left as it was.
			dialog = ProgressDialog.show(mContext, "提示", "数据加载中...",
					true, true, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							if (GetGroupTask.this.getStatus() != AsyncTask.Status.FINISHED) {
								GetGroupTask.this.cancel(true);
							}
						}
					});
			dialog.setCancelable(true);

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String json = getGroupJson(mContext, code);
			if (TextUtils.isEmpty(json)) {
				return false;
			} else {
				try {
					mList = StringUtils.JsonToList(mContext, new JSONObject(
							json), true, mApp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// mList stays null when the JSON fails to parse, which also counts as failure.
			if (mList == null || mList.size() == 0) {
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				list.addAll(mList);
				int selection = list.size();
				adapter.notifyDataSetChanged();
				// Scrolls to the last appended row.
				mListView.setSelection(selection - 1);
				more.setVisibility(View.GONE);
			} else {
				Toast.makeText(mContext, "无更多数据", Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Loads one keyword page; doInBackground writes the activity fields list, jsonStr, errorFlag
	 * and alllist, which onPostExecute then reads on the UI thread.
	 */
	private class GetKeyWordTask extends AsyncTask<Void, Void, Boolean> {
		private String keyWord;

		private Context mContext;

		public GetKeyWordTask(Context mContext, String keyWord) {
			super();
			this.mContext = mContext;
			this.keyWord = keyWord;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first page shows a blocking dialog; later pages rely on the footer spinner.
			if (dialognum == 0) {
				dialog = ProgressDialog.show(mContext, "提示", "数据加载中...",
						true, true, new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
								if (GetKeyWordTask.this.getStatus() != AsyncTask.Status.FINISHED) {
									GetKeyWordTask.this.cancel(true);
								}
							}
						});
				dialog.setCancelable(true);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			jsonStr = getKeyWordJson(mContext, keyWord);
			Log.v("UserUtil", "关键词搜索返回结果：" + jsonStr);
			if (TextUtils.isEmpty(jsonStr)) {// 请求失败
				return false;
			} else {
				errorFlag = PhoneNumberJson.isErrorCodeExist(jsonStr);// 判断是否有错误提示码
				if (errorFlag)// 有错误码
					return false;
				else {
					try {
						list = StringUtils.JsonToList(mContext, new JSONObject(
								jsonStr), true, mApp);
						if (list == null)
							return false;
						if (alllist == null) {
							alllist = new ArrayList<PhoneNumberModel>();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// An empty page counts as failure, so paging ends with noInfoRemind.
			if (list == null || list.size() == 0) {
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			loadingPage = false;
			if (result) {
				// The page joins alllist here on the UI thread, just before the list is told.
				controlData(list);
				// The first successful page creates the adapter on alllist; later pages only need
				// a notify because controlData has already grown that same list.
				if (dialognum == 0) {
					adapter = new PageNumListAdapter(mContext, alllist, null);
					mListView.setAdapter(adapter);
					dialognum = 1;
				}
				SetChanged();
			} else {
				// An error-coded reply replaces the whole list layout with a prompt image instead
				// of a toast.
				if (errorFlag) {
					list_progress.setVisibility(View.GONE);
					RelativeLayout layout_pagelist = (RelativeLayout) findViewById(R.id.layout_pagelist);
					layout_pagelist.setVisibility(View.GONE);
					ImageView iv_errorhint = (ImageView) findViewById(R.id.iv_errorhint);
					iv_errorhint.setVisibility(View.VISIBLE);
					iv_errorhint.setBackgroundResource(R.drawable.icon_prompt);
				} else {
					noInfoRemind();
				}
			}
		}

	}

	// 实时更新方法
	public void SetChanged() {
		// Notifies first, then raises start, so after the first page start is 1 and the next
		// scroll asks for page 1.
		adapter.notifyDataSetChanged();
		start++;

	}

	/**
	 * Unlike the keyword task, this one runs controlData inside doInBackground; the map button
	 * change there goes through runOnUiThread.
	 */
	private class GetWholeCategotyTask extends AsyncTask<Void, Void, Boolean> {

		private Context mContext;
		private String code;
		private Dialog dialog;

		public GetWholeCategotyTask(Context mContext, String code) {
			super();
			this.mContext = mContext;
			this.code = code;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// dialognum is shared with the keyword task, but only one path runs per activity, so
			// this check amounts to "first load".
			if (dialognum == 0) {
				dialog = ProgressDialog.show(mContext, "提示", "数据加载中...",
						true, true, new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
								if (GetWholeCategotyTask.this.getStatus() != AsyncTask.Status.FINISHED) {
									GetWholeCategotyTask.this.cancel(true);
								}
							}
						});
				dialog.setCancelable(true);
			}

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String json = getWholeCodeJson(mContext, code);
			if (TextUtils.isEmpty(json)) {
				return false;
			} else {
				try {
					list = StringUtils.JsonToList(mContext,
							new JSONObject(json), true, mApp, true);
					if (list == null)
						return false;
					if (alllist == null) {
						alllist = new ArrayList<PhoneNumberModel>();
					}
					controlData(list);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (list == null || list.size() == 0) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				if (dialognum == 0) {
					adapter = new PageNumListAdapter(mContext, alllist, null);
					mListView.setAdapter(adapter);
					dialognum = 1;
				}
				SetChanged();
			} else {
				noInfoRemind();
			}

		}

	}

	/**
	 * The dialog is shown before the PhoneNumberJson task starts; its cancel listener reads pnj
	 * when the user cancels, by which point pnj has been assigned.
	 */
	private void findShop(String keyWord) {
		dialog = ProgressDialog.show(mContext, "提示", "数据加载中...", true, true,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						if (pnj.getStatus() != AsyncTask.Status.FINISHED) {
							pnj.cancel(true);
						}
					}
				});
		dialog.setCancelable(true);
		pnj = new PhoneNumberJson(mContext, keyWord, this);
		pnj.execute();
	}

	@Override
	public void loadSuccess() {
		// The single result is read from PhoneNumberJson's static accessor and shown as a one-row
		// list.
		PhoneNumberModel model = PhoneNumberJson.getModel();
		List<PhoneNumberModel> dlist = new ArrayList<PhoneNumberModel>();
		dlist.add(model);
		adapter = new PageNumListAdapter(mContext, dlist, null);
		mListView.setAdapter(adapter);
		dialog.dismiss();
	}

	@Override
	public void loadFailure() {
		if (dialog != null) {
			dialog.dismiss();
		}
		Toast.makeText(mContext, "对不起，没有找到您需要的信息......", Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * 将数据加入alllist，有坐标时显示地图按钮
	 * 
	 * @param models
	 */

	private void controlData(List<PhoneNumberModel> models) {
		// alllist must already exist; every caller creates it before calling.
		for (int i = 0; i < models.size(); i++) {
			String poix = models.get(i).getPoiX();
			String poiy = models.get(i).getPoiY();
			// Rows are checked for coordinates only while the button is still hidden; once it is
			// shown, the rest are just appended.
			if (iv_show_in_map.getVisibility() == View.GONE) {
				if (!TextUtils.isEmpty(poix) && !TextUtils.isEmpty(poiy)
						&& !"0.000000".equals(poix)
						&& !"0.000000".equals(poiy)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							iv_show_in_map.setVisibility(View.VISIBLE);
						}
					});
				}
			}
			// Appends in the given order.
			alllist.add(models.get(i));
		}
		// Each call installs a fresh listener; it reads alllist only when clicked, so it sees
		// every batch added so far.
		iv_show_in_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<MapModel> mapModels = new ArrayList<MapModel>();
				if (alllist != null && alllist.size() > 0) {
					// Sorts alllist in place, which also reorders the rows the keyword and
					// category adapters show from that list.
					Collections.sort(alllist, new DistanceComparator());
					for (PhoneNumberModel model : alllist) {
						// Only entries whose getLatLng is non-null are sent to the map.
						MapModel mapModel = model;
						if (mapModel.getLatLng() != null) {
							mapModels.add(mapModel);
						}
					}
				}

				// With no located entry the map is not opened.
				if (mapModels.size() == 0)// 没有位置信息则不打开地图
					return;
				Intent intent = new Intent(mContext, BaiduMapViewActivity.class);
				// The centre is the stored location, with "0" when none has been saved.
				intent.putExtra("latitude",
						SharedUtils.getString(mContext, "mPoiX", "0"));
				intent.putExtra("longitude",
						SharedUtils.getString(mContext, "mPoiY", "0"));
				intent.putExtra("title", "搜索列表");
				intent.putExtra("mapModels", new Gson().toJson(mapModels));
				// After the distance sort, the first located entry goes separately as "first",
				// next to the Gson-serialized list.
				intent.putExtra("first", mapModels.get(0));
				startActivity(intent);
			}
		});
	}
}
