/*
 * Main yellow-page screen. It fills a category grid from the category database and adds a final
 * "more" cell, shows the saved region name, and sends clicks on the city bar, the search box and
 * the hot-service icons to other activities, some of them behind a stored login flag. On create it
 * also loads the whole city table into memory and then gets a location. That is either the one
 * cached on the application object or a new fix, which is requested only when the network is
 * available. A successful fix stores its coordinates in shared preferences and is matched against
 * the loaded city list, which is why initCityDB must run before location().
 */
package com.welnelio.newyellowpage.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.adapter.PageListAdapter;
import com.welnelio.newyellowpage.db.CityDBHelper;
import com.welnelio.newyellowpage.db.ProClassDBHelper;
import com.welnelio.newyellowpage.model.CityModel;
import com.welnelio.newyellowpage.model.PageModel;
import com.welnelio.newyellowpage.utils.CommUtils;
import com.welnelio.newyellowpage.utils.LocUtil;
import com.welnelio.newyellowpage.utils.PhoneUtil;
import com.welnelio.newyellowpage.utils.SharedUtils;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *	主页面
 */
public class PageActivity extends BaseBottomActivity{
	/**
	 * Last accepted location. It is read from the application object and written back to it in
	 * locSuccess, so later screens can reuse it.
	 */
	private AMapLocation locModel;
	private LocUtil locUtil;
	
	private static final int CITY_SELECT_REQUESTCODE = 10000;
	private CityModel cityModel;
	private CityDBHelper cityDB;
	private List<CityModel> list;
	private RelativeLayout cityRoot;
	private String cityName;
	private TextView cityTxt;
	private Button searchBtn;
	private EditText searchEdit;
	private GridView mGrid;
	/**
	 * Twelve icons, passed to PageListAdapter together with normalCategory; the adapter decides
	 * which icon goes with which grid item.
	 */
	private int[] categlryImgs = { R.drawable.yp_icon_dingcanmeishi , R.drawable.yp_icon_jipiaochepiao , R.drawable.yp_icon_jiudianjingdian , R.drawable.yp_icon_shenghuofuwu ,
			R.drawable.yp_icon_zuchedaijia , R.drawable.yp_icon_wenhuayanyi , R.drawable.yp_icon_yiliaojiankang , R.drawable.yp_icon_jiadianweixiu , 
			R.drawable.yp_icon_yinhangbaoxian , R.drawable.yp_icon_gonggongfuwu , R.drawable.yp_icon_dianxinfuwu , R.drawable.yp_icon_gengduo
	};
	private List<PageModel> normalCategory;
	private ProClassDBHelper proDBHelper;
	private ImageView hotPublic;
	private ImageView hotLife;
	private ImageView hotRegister;
	private ImageView hotRepair;
	private ImageView hotAdmissionTicket;
	private ImageView hotDaijia;
	private ImageView hotFlightTicket;
	/**
	 * Set to the newest instance in onCreate and not cleared in this class; locSuccess reads it to
	 * refresh the city label.
	 */
	private static PageActivity INSTANCE;
	/**
	 * Sent to LoginActivity as the "fromHotType" extra to identify which hot entry led to the
	 * login screen; this class sends only TAXI, ADMISSION_TICKET, FLIGHT_TICKET and DAIJIA.
	 */
	public static final int HOT_EXPRESS = 11401;
	public static final int HOT_HOUSE = 11402;
	public static final int HOT_TAXI = 11403;
	public static final int HOT_STOCK = 11404;
	public static final int HOT_ADMISSION_TICKET = 11405;
	public static final int HOT_FLIGHT_TICKET = 11406;
	public static final int HOT_DAIJIA = 11407;
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	public static PageActivity getInstance() {
		return INSTANCE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page);
		INSTANCE = this ;
		// mContext must be set before the init calls below, because they pass it to the database
		// helpers, the preference reads and the intents.
		mContext = this;
		initBottomView();
		initView();
		initList();
		initCityRoot();
		// The city list must be loaded before location(). When a cached location exists,
		// location() calls locSuccess at once, and locSuccess scans this list.
		initCityDB();
		location();
		mController.setShareContent("友盟社会化组件（SDK）让移动应用快速整合社交分享功能，http://www.umeng.com/social");//设置分享内容
		mController.setShareMedia(new UMImage(this, "http://www.baidu.com/img/bdlogo.png"));
	}
	
	private void initView(){
		cityRoot = (RelativeLayout)findViewById(R.id.city_root);
		cityTxt = (TextView)findViewById(R.id.citytext);
		searchBtn = (Button) findViewById(R.id.search_btn);
		searchEdit = (EditText) findViewById(R.id.searchEdit);
		mGrid = (GridView) findViewById(R.id.category_gridView);
		hotPublic = (ImageView) findViewById(R.id.hot_public);
		hotLife = (ImageView) findViewById(R.id.hot_life);
		hotRegister = (ImageView) findViewById(R.id.hot_register);
		hotRepair = (ImageView) findViewById(R.id.hot_repair);
		hotAdmissionTicket = (ImageView) findViewById(R.id.hot_admission_ticket);
		hotFlightTicket = (ImageView) findViewById(R.id.hot_flight_ticket);
		hotDaijia = (ImageView) findViewById(R.id.hot_daijia);
		// On focus gain the hint is stored in the view's tag and cleared; on focus loss it is
		// restored from the tag. The tag is only filled by a focus gain, so restoring relies on a
		// gain having come first.
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String hint = searchEdit.getHint().toString();
					searchEdit.setTag(hint);
					searchEdit.setHint("");
				} else {
					String hint = searchEdit.getTag().toString();
					searchEdit.setHint(hint);
				}
			}
		});

		// Any editor action hides the keyboard and runs the same search as the button. Returning
		// false leaves the view's default handling of the action in place.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
				startSearchKeyWord();
				return false;
			}
		});
		cityRoot.setOnClickListener(this);
		hotPublic.setOnClickListener(this);
		hotLife.setOnClickListener(this);
		hotRegister.setOnClickListener(this);
		hotRepair.setOnClickListener(this);
		hotAdmissionTicket.setOnClickListener(this);
		hotFlightTicket.setOnClickListener(this);
		hotDaijia.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
	}
	
	/**
	 * Shows the region saved under "RIGION_NAME", or a default city when nothing was saved.
	 * locSuccess calls this again after it writes a matched region.
	 */
	public void initCityRoot(){
		String area = SharedUtils.getString(mContext, "RIGION_NAME");
		cityName = TextUtils.isEmpty(area) ? "上海" : area;
		cityTxt.setText(cityName);
	}
	
	/**
	 * Builds the grid items from the first-level category cursor: column 0 is the code and column
	 * 1 the name, and every item gets a fixed description and type TYPE_NORMAL. One name-only item
	 * is added at the end as the "more" cell, so N rows give N+1 grid items.
	 */
	private void initList() {
		proDBHelper = new ProClassDBHelper(mContext);
		normalCategory = new ArrayList<PageModel>();
		// 获取数据
		Cursor cursorNor = proDBHelper.getFirst();
		if (cursorNor != null && cursorNor.getCount() > 0) {
			cursorNor.moveToFirst();
			do {
				PageModel model = new PageModel();
				model.setCode(cursorNor.getString(0));
				model.setName(cursorNor.getString(1));
				model.setDescription("最新折扣降价促销啦");
				model.setType("TYPE_NORMAL");
				normalCategory.add(model);
			} while (cursorNor.moveToNext());
		}
		cursorNor.close();
		proDBHelper.close();

		PageModel more = new PageModel();
		more.setName("更多");
		normalCategory.add(more);
		PageListAdapter adapter = new PageListAdapter(mContext, normalCategory, categlryImgs);
		mGrid.setAdapter(adapter);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = null;
				// The last position is the added "more" cell. For example, with 11 categories,
				// position 11 opens MoreCategoryActivity. Any other position passes its PageModel
				// as a serializable extra.
				if (position == normalCategory.size() - 1) {
					i = new Intent(mContext, MoreCategoryActivity.class);
				} else {
					i = new Intent(mContext, PageCategoryActivity.class);
					i.putExtra("model", (Serializable) normalCategory.get(position));
				}
				startActivity(i);
			}
		});
		// Touching the grid calls performClick on press, hides the keyboard and moves focus to the
		// grid. Moving focus takes it off the search box, which restores the hint there. Returning
		// false lets the grid still handle scrolling and item clicks.
		mGrid.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.performClick();
				}
				CommUtils.hideInputMethod(PageActivity.this);
				mGrid.requestFocus();
				return false;
			}
		});
	}
	/**
	 * One Intent variable, declared in the first case, is reused by all cases. The login-gated
	 * entries read "isLogined" with a default of true, so the login screen opens only when the
	 * flag was stored as false, and then it carries the matching HOT_ constant. The base class
	 * onClick runs after every click, including clicks this switch ignores.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.city_root:
				Intent i = new Intent(mContext,CitySelectActivity.class);
				startActivityForResult(i, CITY_SELECT_REQUESTCODE);
				break;
			case R.id.search_btn:
				startSearchKeyWord();
				break;
			case R.id.hot_life:
				i = new Intent(mContext,ExpressageActivity.class);
				startActivity(i);
				break;
			case R.id.hot_repair:
				i = new Intent(mContext,HouseActivity.class);
				startActivity(i);
				break;
			case R.id.hot_public:
				boolean isLogin = SharedUtils.getBoolean(mContext, "isLogined", true);
				if(!isLogin){
					i = new Intent(mContext, LoginActivity.class);
					i.putExtra("fromHotType", HOT_TAXI);
					startActivity(i);
				}else{
					i = new Intent(mContext,TaxiActivity.class);
					startActivity(i);
				}
				break;
			case R.id.hot_register:
				i = new Intent(mContext,SecurityActivity.class);
				startActivity(i);
				break;
			case R.id.hot_admission_ticket:
				isLogin = SharedUtils.getBoolean(mContext, "isLogined", true);
				if(!isLogin){
					i = new Intent(mContext, LoginActivity.class);
					i.putExtra("fromHotType", HOT_ADMISSION_TICKET);
					startActivity(i);
				}else{
					i = new Intent(mContext,AdmissionTicketActivity.class);
					i.putExtra("url", "http://m.ly.com/scenery/?refid=yp");
					startActivity(i);
				}
				break;
			case R.id.hot_flight_ticket:
				isLogin = SharedUtils.getBoolean(mContext, "isLogined", true);
				if(!isLogin){
					i = new Intent(mContext, LoginActivity.class);
					i.putExtra("fromHotType", HOT_FLIGHT_TICKET);
					startActivity(i);
				}else{
					i = new Intent(mContext,FlightTicketActivity.class);
					i.putExtra("url", "http://touch.qunar.com/h5/flight/?bd_source=dianxin114");
					startActivity(i);
				}
				break;
			case R.id.hot_daijia:
				isLogin = SharedUtils.getBoolean(mContext, "isLogined", true);
				if(!isLogin){
					i = new Intent(mContext, LoginActivity.class);
					i.putExtra("fromHotType", HOT_DAIJIA);
					startActivity(i);
				}else{
					i = new Intent(mContext,DaiJiaActivity.class);
					i.putExtra("url", "http://h.aidaijia.com");
					startActivity(i);
				}
				break;
			default:
				break;
		}
		super.onClick(v);
	}
	
	/**
	 * Empty text shows a toast and nothing else. Otherwise an analytics "Search" event carrying
	 * the keyword is sent before PageListActivity opens with the "keyWord" extra.
	 */
	private void startSearchKeyWord() {
		String keyWord = searchEdit.getText().toString();
		if (!TextUtils.isEmpty(keyWord)) {
			// 友盟统计搜索
			Map<String, String> status = new HashMap<String,String>();
			status.put("Keyword",keyWord);
			MobclickAgent.onEvent(mContext, "Search", status);
			Intent intent = new Intent(mContext,PageListActivity.class);
			intent.putExtra("keyWord", searchEdit.getText().toString());
			startActivity(intent);
		} else {
			Toast.makeText(mContext, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the city picker is handled. The chosen name is shown and toasted
		// but not written to preferences here, so initCityRoot will still show the previously
		// saved region.
		if(resultCode == RESULT_OK && requestCode == CITY_SELECT_REQUESTCODE){
			cityModel = (CityModel) data.getSerializableExtra("cityModel");
			if(cityModel != null){
				cityTxt.setText(cityModel.getName());
				Toast.makeText(mContext, "区域选择为 ： " + cityModel.getName(), Toast.LENGTH_LONG).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void startMyPage(View v){
		showActivity(MyPageActivity.class);
	}
	
	@Override
	public void onContactDataFinish() {
	}
	@Override
	public void onCallLogDataFinish() {
	}
	
	/**
	 * Reuses the location cached on the application when there is one; otherwise it asks for a new
	 * fix.
	 */
	private void location(){
		locModel = mApp.getLocModel();
		if(locModel == null){
			initLocation();
		}else{
			locSuccess();
		}
	}
	
	/**
	 * Creates a new LocUtil on every call. Of the listener callbacks, only the AMapLocation one
	 * acts: a non-null result with error code 0 counts as success, and anything else goes to
	 * LocFail.
	 */
	private void startLocation(){
		locUtil = new LocUtil(mContext);
		locUtil.setmListener(new AMapLocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {}

			@Override
			public void onProviderDisabled(String provider) {}

			@Override
			public void onLocationChanged(Location location) {}

			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				if(amapLocation != null&&amapLocation.getAMapException().getErrorCode() == 0){
					locModel = amapLocation;
					locSuccess();
				}else{
					LocFail();
				}
			}
			
		});
		locUtil.startLocation();
	}
	
	/**
	 * Without a network connection no fix is requested and LocFail runs instead.
	 */
	private void initLocation(){
		if(PhoneUtil.isNetworkAvailable(mContext)){
			startLocation();
		}else{
			LocFail();
		}
	}

	/**
	 * Set to true only by getLocInfo when a city name matches, and never reset after that. Until
	 * it is set, locSuccess stores the coordinates but does not overwrite the saved region.
	 */
	private boolean canClickLoc = false;
	/**
	 *	定位成功执行 
	 */
	private void locSuccess(){
		mApp.setLocModel(locModel);
		if(!TextUtils.isEmpty(locModel.getCity())){			
			CityModel model = getLocInfo(locModel.getCity());
	    	double poiX = locModel.getLatitude();
	    	double poiY = locModel.getLongitude();
	    	SharedUtils.setString(mContext, "mPoiX",poiX+"" );
	    	SharedUtils.setString(mContext, "mPoiY",poiY+"" );
	    	LogUtils.d(poiX+","+poiY+"--------------------");
			if(canClickLoc){
				SharedUtils.setString(mContext, "RIGION_NAME", model.getName());
				SharedUtils.setString(mContext, "RIGION_CODE", model.getCode());
				PageActivity activity = getInstance();
				if(activity != null){
					activity.initCityRoot();
				}
			}
		}
	}
	
	/**
	 * Removes the city, province and autonomous-region suffixes, then returns the first list entry
	 * whose name equals, contains or is contained in the result. For example, "上海市" becomes "上海"
	 * and matches an entry named "上海". Because the first match wins, list order decides between
	 * overlapping names. With no match it returns "查找失败" with an empty code and leaves canClickLoc
	 * unchanged.
	 */
	private CityModel getLocInfo(String cityName){
		cityName = cityName.replace("市", "").replace("省", "").replace("自治区", "");
		CityModel cityModel = new CityModel();
		for (CityModel mod : list) {
			String name = mod.getName();
			if(name.equals(cityName) || name.contains(cityName) || cityName.contains(name)){
				cityModel.setName(name);
				cityModel.setCode(mod.getCode());
				canClickLoc = true;
				return cityModel;
			}
		}
		if(TextUtils.isEmpty(cityModel.getName())){
			cityModel.setName("查找失败");
			cityModel.setCode("");
		}
		return cityModel;
	}
	
	private void LocFail(){
		
	}
	
	/**
	 * Loads every city row into list: column 0 is the code, column 1 the name, column 2 the JP
	 * field. An empty table leaves list empty, so every getLocInfo lookup falls through to the
	 * failure model.
	 */
	private void initCityDB(){
		list = new ArrayList<CityModel>();
		cityDB = new CityDBHelper(mContext);
		Cursor cursorCity = cityDB.selectAll();
		if(cursorCity != null && cursorCity.getCount() > 0){
			cursorCity.moveToFirst();
			do {
				CityModel model = new CityModel();
				model.setCode(cursorCity.getString(0));
				model.setName(cursorCity.getString(1));
				model.setJP(cursorCity.getString(2));
				list.add(model);
			} while (cursorCity.moveToNext());
		}
		if(cursorCity != null){
			cursorCity.close();
		}
		cityDB.close();
	}
}
