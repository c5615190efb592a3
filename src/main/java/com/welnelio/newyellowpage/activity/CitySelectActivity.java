/*
 * Lets the user pick a city and hands it back to the caller as the "cityModel" extra with
 * RESULT_OK. onCreate builds the views and then calls initCityDB, which fills a single list: a
 * location placeholder at index 0, then the hot-city rows, then every city from CityDBHelper.
 * After that, location() starts AMap positioning when the network is up. A successful fix is
 * matched against the list by getLocInfo and written into row 0, and canClickLoc decides whether
 * that row can be chosen. Typing in the search box swaps the lettered list for results from
 * getSearchList, and both lists finish in selectComplete.
 */
package com.welnelio.newyellowpage.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.adapter.CityAdapter;
import com.welnelio.newyellowpage.adapter.CitySearchAdapter;
import com.welnelio.newyellowpage.db.CityDBHelper;
import com.welnelio.newyellowpage.model.CityModel;
import com.welnelio.newyellowpage.utils.LocUtil;
import com.welnelio.newyellowpage.utils.PhoneUtil;
import com.welnelio.newyellowpage.utils.PingYinUtil;
import com.welnelio.newyellowpage.view.CitySideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择页面
 */
public class CitySelectActivity extends BaseActivity {

	private Context mContext;

	private RelativeLayout cityPart;// 城市字母选择部分

	private RelativeLayout searchPart;// 搜索城市部分

	private EditText searchTxt;// 搜索框

	private TextView searchNum;// 搜索结果数量

	private ListView mSearchList;// 搜索结果列表

	private ListView mCityList;// 城市列表

	private CitySideBar sideBar;

	private List<CityModel> list;// 城市列表数据

	private List<CityModel> searchList;// 搜索结果列表数据

	private CityAdapter adapter;

	private CitySearchAdapter searchAdapter;

	private CityDBHelper cityDB;// 城市数据库

	private final String WAITING_MSG = "定位中请稍后......";

	private final String LOC_TAG = "GPS定位城市";

	private final String HOT_TAG = "热门城市";

	/**
	 * Tag given to rows read by selectAll; getSearchList only matches rows whose tag ends with it,
	 * so the placeholder and hot rows never show up as search results.
	 */
	private final String NORMAL_TAT = "normal";

	private final String LOC_JP = "定位城市";// 定位城市简拼

	private final String HOT_JP = "热门城市";// 热门城市

	private LocUtil locUtil;

	private AMapLocation locModel;
	
	/**
	 * Set to true only in getLocInfo when a list city matches the located name; read both by the
	 * row-0 click and before refreshing PageActivity.
	 */
	private boolean canClickLoc=false;//防止在没获取到定位时，点击"GPS定位"查询到默认城市的情况

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_select);
		mContext = this;
		initView();
		// initCityDB must run before location(), because the location callbacks and LocFail write
		// list row 0 and call adapter, and both are created there.
		initCityDB();// 初始化数据库
		location();
	}

	private void initView() {

		initBackView();
		
		cityPart = (RelativeLayout) findViewById(R.id.city_part);
		searchPart = (RelativeLayout) findViewById(R.id.search_part);

		searchTxt = (EditText) findViewById(R.id.search_txt);
		searchNum = (TextView) findViewById(R.id.search_num);

		mSearchList = (ListView) findViewById(R.id.city_search_list);
		mCityList = (ListView) findViewById(R.id.city_list);

		sideBar = (CitySideBar) findViewById(R.id.city_sideBar);
		sideBar.setListView(mCityList);
		

		searchTxt.addTextChangedListener(textWatcher);

		searchAdapter = new CitySearchAdapter(mContext, searchList);
		mSearchList.setAdapter(searchAdapter);
		mSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Search results are copies built in getSearchList that carry only the name, code
				// and city code.
				selectComplete(searchList.get(position));
			}
		});		
	}

	private void location() {
		if (locModel == null) {// 判断是否获得缓存定位
			initLocation();
		} else {
			locSuccess();
		}
	}

	private void startLocation(){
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
			public void onLocationChanged(AMapLocation amapLocation) {
				
				// A fix counts only when the callback object is non-null and its AMap error code
				// is 0; in every other case row 0 shows the failure text.
				if (amapLocation != null&&amapLocation.getAMapException().getErrorCode() == 0) {
					locModel = amapLocation;
					locSuccess();
				}else{
					LocFail();
				}
				
			}
		});
		locUtil.startLocation();
	}
	
	private void initLocation() {
		// With no network, no request is made and row 0 shows the failure text at once.
		if (PhoneUtil.isNetworkAvailable(mContext)) {
			startLocation();
		} else {
			LocFail();
		}
	}

	private void locSuccess() {
		// The fix is stored on mApp before the city check, so it is kept even when the city name
		// is empty, in which case row 0 keeps its waiting text.
		mApp.setLocModel(locModel);
		if (!TextUtils.isEmpty(locModel.getCity())) {
			CityModel model = getLocInfo(locModel.getCity());
			locModel.getLatitude();
			locModel.getLongitude();
			// Row 0 stays in place and only its name and codes are overwritten, so it keeps the
			// location JP and tag; with no match it reads "查找失败" with an empty code.
			list.get(0).setName(model.getName());
			list.get(0).setCode(model.getCode());
			list.get(0).setCityCode(model.getCityCode());
			adapter.notifyDataSetChanged();
			// initCityRoot is only reached when the located name matched a list city, and it is
			// skipped when getInstance returns null.
			if (canClickLoc) {
				PageActivity act = PageActivity.getInstance();
				if (act != null) {
					act.initCityRoot();
				}
			}
		}
	}

	private CityModel getLocInfo(String name) {
		// The suffixes 市, 省 and 自治区 are stripped before matching, so "广州市" becomes "广州". The first
		// row in list order whose name equals, contains or is contained in that text wins, which
		// means a hot row is found before its normal duplicate.
		name = name.replace("市", "").replace("省", "").replace("自治区", "");
		CityModel model = new CityModel();
		for (CityModel city : list) {
			String cityName = city.getName();
			if (cityName.equals(name)||cityName.contains(name)||name.contains(cityName)) {
				model.setName(cityName);
				model.setCode(city.getCode());
				model.setCityCode(city.getCityCode());
				canClickLoc=true;
				return model;
			}
		}
		// Reached only when no row matched, so the result carries the failure text and an empty
		// code.
		if (TextUtils.isEmpty(model.getName())) {
			model.setName("查找失败");
			model.setCode("");
		}
		return model;
	}

	private void LocFail() {
		// Only the name changes, so row 0 stays unselectable unless an earlier fix matched.
		list.get(0).setName("定位失败");
		adapter.notifyDataSetChanged();
	}

	/**
	 * 根据输入的条件获取相对应的城市
	 */
	private List<CityModel> getSearchList(String text) {
		List<CityModel> sList = new ArrayList<CityModel>();
		// Empty text gives an empty list.
		if (!TextUtils.isEmpty(text)) {
			for (CityModel model : list) {
				if (model.getTag().endsWith(NORMAL_TAT)) {
					// A row matches when its JP starts with the upper-cased text, its name starts
					// with the raw text, or its pinyin starts with the lower-cased text; for
					// example, "bj" matches a row whose JP is "BJ".
					if (model.getJP().startsWith(text.toUpperCase())
							|| model.getName().startsWith(text)
							|| PingYinUtil.getPingYin(model.getName())
									.startsWith(text.toLowerCase())) {
						// Results are new objects, so the rows of list are not shared with the
						// search adapter.
						CityModel newModel = new CityModel();
						newModel.setName(model.getName());
						newModel.setCode(model.getCode());
						newModel.setCityCode(model.getCityCode());
						sList.add(newModel);
					}
				}
			}
		}
		return sList;
	}

	private void initCityDB() {
		list = new ArrayList<CityModel>();

		// Row 0 is the location placeholder. List positions equal adapter positions, and the click
		// listener relies on this to treat position 0 specially.
		CityModel modelLocation = new CityModel();
		modelLocation.setName(WAITING_MSG);
		modelLocation.setJP(LOC_JP);
		modelLocation.setTag(LOC_TAG);
		list.add(modelLocation);
		cityDB = new CityDBHelper(mContext);
		Cursor c = cityDB.selectHot();
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				CityModel model = new CityModel();
				model.setCode(c
						.getString(c.getColumnIndex("REGION_CODE1")));
				model.setName(c
						.getString(c.getColumnIndex("SHORT_NAME")));
				String cityCode = c.getString(c
						.getColumnIndex("REGION_CODE2"));
				// A REGION_CODE2 of "0" is stored as "000000"; any other value is kept as read.
				if (cityCode.equals("0")) {
					cityCode = "000000";
				}
				model.setCityCode(cityCode);
				// Hot rows get the fixed hot JP and tag instead of ABBR_NAME, and the same city
				// appears again later as a normal row.
				model.setJP(HOT_JP);
				model.setTag(HOT_TAG);
				list.add(model);
			} while (c.moveToNext());
		}

		Cursor cursor = cityDB.selectAll();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				CityModel model = new CityModel();
				model.setCode(cursor.getString(cursor
						.getColumnIndex("REGION_CODE1")));
				model.setName(cursor.getString(cursor
						.getColumnIndex("SHORT_NAME")));
				model.setJP(cursor.getString(cursor
						.getColumnIndex("ABBR_NAME")));
				String cityCode = cursor.getString(cursor
						.getColumnIndex("REGION_CODE2"));
				if (cityCode.equals("0")) {
					cityCode = "000000";
				}
				model.setCityCode(cityCode);
				model.setTag(NORMAL_TAT);
				list.add(model);
			} while (cursor.moveToNext());
		}

		adapter = new CityAdapter(mContext, list);
		mCityList.setAdapter(adapter);
		mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is returned only when canClickLoc is set, so the waiting or failure text
				// is never handed back as a city.
				if(position==0){
					if(canClickLoc){
						selectComplete(list.get(position));
					}else{
						Toast.makeText(mContext,"暂无定位信息", Toast.LENGTH_SHORT).show();
					}
				}else{
					selectComplete(list.get(position));
				}
			}
		});
	}

	private void selectComplete(CityModel city) {
		// The launching intent is reused to carry the result, so any extras it arrived with are
		// returned too.
		Intent intent = getIntent();
		intent.putExtra("cityModel", city);
		setResult(RESULT_OK, intent);
		finish();
	}

	private final TextWatcher textWatcher = new TextWatcher() {

		private CharSequence enteredText;

		private int selectionStart;

		private int selectionEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			enteredText = s;
		}

		@Override
		public void afterTextChanged(Editable s) {

			selectionStart = searchTxt.getSelectionStart();
			selectionEnd = searchTxt.getSelectionEnd();
			// When the text is over 8 characters, the excess is deleted just before the cursor:
			// with length 10 and the cursor at 10, characters 8 to 10 are removed.
			if (enteredText.length() > 8) {
				Toast.makeText(mContext, "输入字符长度超出限制", Toast.LENGTH_SHORT)
						.show();
				s.delete(selectionStart - (enteredText.length() - 8), selectionEnd);
				int tempSelection = selectionStart;
				searchTxt.setText(s);
				searchTxt.setSelection(tempSelection);
			}

			String msg = s.toString();
			// Empty text shows the full list again. Non-empty text rebuilds the results and their
			// adapter on every change and shows the result count.
			if (TextUtils.isEmpty(msg)) {
				cityPart.setVisibility(View.VISIBLE);
				searchPart.setVisibility(View.INVISIBLE);
			} else {
				cityPart.setVisibility(View.INVISIBLE);
				searchPart.setVisibility(View.VISIBLE);
				searchList = getSearchList(msg);
				searchAdapter = new CitySearchAdapter(mContext, searchList);
				mSearchList.setAdapter(searchAdapter);
				searchNum.setText(searchList.size() + "");
			}
		}
	};
}
