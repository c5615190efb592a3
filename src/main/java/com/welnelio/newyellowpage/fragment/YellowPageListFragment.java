/*
 * Builds a yellow-page home screen with a category grid read from a local database, shortcut icons
 * that open service screens, a city picker and a keyword search with a saved-history dropdown.
 * initViews binds the views and routes every icon and the search button to onClick, which
 * dispatches on view id; onViewCreated then calls initList to fill the grid. Search history lives
 * in shared preferences under "keyWords" as entries each followed by "&". saveSearchKeyWords
 * writes that string and showPopupWindow reads it when the search box gains focus. The city label
 * is reread from "RIGION_NAME" whenever the fragment is shown again.
 */
package com.welnelio.newyellowpage.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.AdmissionTicketActivity;
import com.welnelio.newyellowpage.activity.CitySelectActivity;
import com.welnelio.newyellowpage.activity.DaiJiaActivity;
import com.welnelio.newyellowpage.activity.ExpressageActivity;
import com.welnelio.newyellowpage.activity.FlightTicketActivity;
import com.welnelio.newyellowpage.activity.HotelWebActivity;
import com.welnelio.newyellowpage.activity.HouseActivity;
import com.welnelio.newyellowpage.activity.LoginActivity;
import com.welnelio.newyellowpage.activity.PageActivity1;
import com.welnelio.newyellowpage.activity.PageCategoryActivity;
import com.welnelio.newyellowpage.activity.PageListActivity;
import com.welnelio.newyellowpage.activity.SecurityServiceActivity;
import com.welnelio.newyellowpage.activity.TaxiActivity;
import com.welnelio.newyellowpage.adapter.PageListAdapter;
import com.welnelio.newyellowpage.db.ProClassDBHelper;
import com.welnelio.newyellowpage.model.PageModel;
import com.welnelio.newyellowpage.utils.CommUtils;
import com.welnelio.newyellowpage.utils.SharedUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YellowPageListFragment extends BaseBottomFragment implements
		View.OnFocusChangeListener {

	/**
	 * Request code passed with the city selection screen so its result can be told apart from
	 * other activity results.
	 */
	private static final int CITY_SELECT_REQUESTCODE = 10000;

	public static final String TAG = "YellowPageListFragment";
	public static final int YELLOW_PAGE_KEY = 1;

	/**
	 * Separator for the stored history, which ends with it, so "pizza" then "taxi" are stored as
	 * "taxi&pizza&".
	 */
	public static final String SPLIT = "&";
	/** 快递 */
	public static final int HOT_EXPRESS = 11401;
	/** 房产 */
	public static final int HOT_HOUSE = 11402;
	/** 打车 */
	public static final int HOT_TAXI = 11403;
	/** 行情 */
	public static final int HOT_STOCK = 11404;
	/** 景点门票 */
	public static final int HOT_ADMISSION_TICKET = 11405;
	/** 机票 */
	public static final int HOT_FLIGHT_TICKET = 11406;
	/** 代驾 */
	public static final int HOT_DAIJIA = 11407;

	private View search_top_ll;
	private RelativeLayout cityRoot;
	private TextView cityTxt;
	private EditText searchEdit;
	private Button searchBtn;

	private ImageView hotPublic;
	private ImageView hotLife;
	private ImageView hotRegister;
	private ImageView hotRepair;
	private ImageView hotAdmissionTicket;
	private ImageView hotFlightTicket;
	private ImageView hotDaijia;
	private ImageView hot_grogshop;

	private GridView mGrid;

	/**
	 * Twelve icon resources handed to the grid adapter together with the category list.
	 */
	private int[] categlryImgs = { R.drawable.yp_icon_dingcanmeishi,
			R.drawable.yp_icon_jipiaochepiao, R.drawable.yp_icon_jiudianjingdian,
			R.drawable.yp_icon_shenghuofuwu, R.drawable.yp_icon_zuchedaijia,
			R.drawable.yp_icon_wenhuayanyi, R.drawable.yp_icon_yiliaojiankang,
			R.drawable.yp_icon_jiadianweixiu, R.drawable.yp_icon_yinhangbaoxian,
			R.drawable.yp_icon_gonggongfuwu, R.drawable.yp_icon_dianxinfuwu,
			R.drawable.yp_icon_gengduo, };

	/**
	 * Rebuilt by initList; the grid click handler indexes it by position, so it must hold the same
	 * items, in the same order, as the adapter's list.
	 */
	private List<PageModel> normalCategory;

	private ProClassDBHelper proDBHelper;

	public ListView mlist;

	private String cityName;
	
	
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	

	public YellowPageListFragment(Context context) {
		super(context);

	}

	/**
	 * Copies each row of the category cursor into a PageModel, taking the code from column 0 and
	 * the name from column 1, with a fixed description and type. It then wires up the grid and
	 * needs mGrid already bound by initViews.
	 */
	private void initList() {

		proDBHelper = new ProClassDBHelper(mContext);
		normalCategory = new ArrayList<PageModel>();

		PageModel model = null;
		Cursor cursorNor = proDBHelper.getFirst();

		// With no rows the list stays empty and the grid shows no categories.
		if (cursorNor != null && cursorNor.getCount() > 0) {
			cursorNor.moveToFirst();
			do {
				model = new PageModel();
				model.setCode(cursorNor.getString(0));
				model.setName(cursorNor.getString(1));
				model.setDescription("最新折扣降价促销啦");
				model.setType("TYPE_NORMAL");

				normalCategory.add(model);
			} while (cursorNor.moveToNext());
		}

		// Cursor and helper are closed once the rows are copied, so the grid works only from the
		// in-memory list.
		cursorNor.close();
		proDBHelper.close();

		PageListAdapter adapter = new PageListAdapter(mContext,
				normalCategory, categlryImgs);
		mGrid.setAdapter(adapter);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent i = new Intent(mContext,
						PageCategoryActivity.class);
				// The chosen category travels to the next screen whole, as the serializable
				// "model" extra.
				i.putExtra("model", (Serializable) normalCategory
						.get(position));
				startActivity(i);
			}
		});
		mGrid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the grid hides the keyboard and takes focus from the search box, which
				// makes its focus listener restore the hint and close the history popup.
				CommUtils.hideInputMethod(YellowPageListFragment.this
						.getActivity());

				mGrid.requestFocus();
				// Returning false leaves the touch unconsumed, so grid item clicks still fire.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each shortcut icon maps to one screen; after the switch the base class's onClick still
		// runs for every view.
		switch (v.getId()) {
		case R.id.city_root:
			Intent i = new Intent(mContext, CitySelectActivity.class);
			startActivityForResult(i, CITY_SELECT_REQUESTCODE);
			break;
		
		case R.id.search_btn:
			// Popup is closed and focus pulled off the search box before searching; the keyword is
			// saved to history only after the search screen is started.
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			searchBtn.requestFocus();
			startSearchKeyWord();
			saveSearchKeyWords();
			break;
		// 快递
		case R.id.hot_life:
			i = new Intent(mContext, ExpressageActivity.class);
			startActivity(i);
			break;
		case R.id.hot_repair:
			//本地房产
			i = new Intent(mContext, HouseActivity.class);
			startActivity(i);
			break;
		// 打车
		case R.id.hot_public:
			// The "isLogined" flag defaults to true, so a missing key counts as logged in; when it
			// is false the login screen opens with the shortcut's code in "fromHotType", and the
			// break skips the service screen.
			if (!SharedUtils.getBoolean(mContext,
					"isLogined", true)) {
				i = new Intent(mContext, LoginActivity.class);
				i.putExtra("fromHotType", HOT_TAXI);
				startActivity(i);
				break;
			}
			i = new Intent(mContext,
					TaxiActivity.class);
			startActivity(i);
			break;
		// 证券服务
		case R.id.hot_register:
			// Same login check as the other shortcuts, but both branches share one startActivity
			// call.
			if (!SharedUtils.getBoolean(mContext,
					"isLogined", true)) {
				i = new Intent(mContext, LoginActivity.class);
				i.putExtra("fromHotType", HOT_STOCK);
			} else {
                i = new Intent(mContext,
                        SecurityServiceActivity.class);
			}
			startActivity(i);
			break;
		// 景点门票
		case R.id.hot_admission_ticket:
			if (!SharedUtils.getBoolean(mContext,
					"isLogined", true)) {
				i = new Intent(mContext, LoginActivity.class);
				i.putExtra("fromHotType", HOT_ADMISSION_TICKET);
				startActivity(i);
				break;
			}
			i = new Intent(mContext, AdmissionTicketActivity.class);
			// Web-backed shortcuts pass the page to load in the "url" extra.
			i.putExtra("url",
					"http://m.ly.com/scenery/?refid=yp");
			startActivity(i);
			break;
		// 机票
		case R.id.hot_flight_ticket:
			if (!SharedUtils.getBoolean(mContext,
					"isLogined", true)) {
				i = new Intent(mContext, LoginActivity.class);
				i.putExtra("fromHotType", HOT_FLIGHT_TICKET);
				startActivity(i);
				break;
			}
			i = new Intent(mContext, FlightTicketActivity.class);
			i.putExtra("url", "http://touch.qunar.com/h5/flight/?bd_source=dianxin114");
			startActivity(i);
			break;
		// 酒店
		case R.id.hot_grogshop:
			// The hotel shortcut has no login check and also sets the back-button and page titles.
			i = new Intent(mContext, HotelWebActivity.class);
			i.putExtra("url", "http://m.ctrip.com/html5/hotel/");
			i.putExtra("title", "返回");
			i.putExtra("webtitle", "酒店");
			startActivity(i);
			break;
		// 代驾
		case R.id.hot_daijia:
			if (!SharedUtils.getBoolean(mContext,
					"isLogined", true)) {
				i = new Intent(mContext, LoginActivity.class);
				i.putExtra("fromHotType", HOT_DAIJIA);
				startActivity(i);
				break;
			}
			i = new Intent(mContext, DaiJiaActivity.class);
			i.putExtra("url", "http://h.aidaijia.com");
			startActivity(i);
			break;
		}
		super.onClick(v);
	}
	
	
	//保存搜索关键词信息
	public void saveSearchKeyWords(){
		// Keeps at most five distinct keywords, newest first, in "&"-terminated form; a blank or
		// all-space entry is not saved.
		String keyWord = searchEdit.getText().toString();
		if(!TextUtils.isEmpty(keyWord.trim())){
			String keyWords = SharedUtils.getString(mContext, "keyWords", "");
			String history = "";
			if(TextUtils.isEmpty(keyWords)){
				// First entry: history is empty here, so "cafe" is stored as "cafe&".
				history += history + keyWord + SPLIT;
			}else{
				//判断是否之前已经存在这些信息
				//以便保持搜索记录的无重复性
				if((SPLIT + keyWords).contains(SPLIT + keyWord.trim() + SPLIT)){
					history = keyWords;
				}else{
					String[] keyWordsArray = keyWords.split(SPLIT);
					//保存最近5条记录
					if(keyWordsArray.length >= 5){
						String[] targets = new String[5];
						targets[0] = keyWord;
						for (int i = 1; i < targets.length; i++) {
							targets[i] = keyWordsArray[i-1];
						}
						for (String str : targets) {
							history += str + SPLIT;
						}
					}else{
						// Under five entries the keyword is prepended: "a&b&" plus "g" becomes
						// "g&a&b&".
						keyWords = keyWord + SPLIT + keyWords;
						history = keyWords;
					}
				}
			}
			SharedUtils.setString(mContext, "keyWords", history);
		}
	}
	
	//搜索关键词
	private void startSearchKeyWord() {
		
		// A non-empty keyword is logged as a "Search" analytics event and handed to the result
		// list in the "keyWord" extra. This check does not trim, so a spaces-only entry is
		// searched, although saveSearchKeyWords will not store it.
		String keyWord = searchEdit.getText().toString();
		if (!TextUtils.isEmpty(keyWord)) {
			// 增加搜索内容统计
			Map<String, String> status = new HashMap<String, String>();
			status.put("Keyword", keyWord);
			MobclickAgent.onEvent(mContext, "Search",
					status);

			Intent intent = new Intent(mContext,
					PageListActivity.class);
			intent.putExtra("keyWord", searchEdit.getText()
					.toString());
			startActivity(intent);
		} else {
			Toast.makeText(mContext, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFragmentShow() {
	}

	@Override
	public void onFragmentHide() {
	}

	@Override
	public void initViews(View v) {
		cityRoot = (RelativeLayout) v.findViewById(R.id.city_root);
		cityTxt = (TextView) v.findViewById(R.id.citytext);
		// Shares the city label through a static field on PageActivity1 so that class can reach
		// the same view.
		PageActivity1.pageTxt = cityTxt;
		searchBtn = (Button) v.findViewById(R.id.search_btn);
		searchEdit = (EditText) v.findViewById(R.id.searchEdit);
		mGrid = (GridView) v.findViewById(R.id.category_gridView);
		hotPublic = (ImageView) v.findViewById(R.id.hot_public);
		hotLife = (ImageView) v.findViewById(R.id.hot_life);
		hotRegister = (ImageView) v.findViewById(R.id.hot_register);
		hotRepair = (ImageView) v.findViewById(R.id.hot_repair);
		hotAdmissionTicket = (ImageView) v.findViewById(R.id.hot_admission_ticket);
		hotFlightTicket = (ImageView) v.findViewById(R.id.hot_flight_ticket);
		hotDaijia = (ImageView) v.findViewById(R.id.hot_daijia);
		hot_grogshop = (ImageView) v.findViewById(R.id.hot_grogshop);
		search_top_ll = v.findViewById(R.id.search_top_ll);
		
		// Falls back to "全国" when no region has been saved.
		cityTxt.setText(SharedUtils.getString(mContext,
				"RIGION_NAME", "全国"));

		// The view's tag carries the hint between the two branches: it is stashed and cleared on
		// gaining focus, while the history popup shows, and put back on losing focus.
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String hint = searchEdit.getHint().toString();
					searchEdit.setTag(hint);
					searchEdit.setHint("");
					showPopupWindow();
				} else {
					String hint = searchEdit.getTag().toString();
					searchEdit.setHint(hint);
					if(popupWindow != null && popupWindow.isShowing()){
						popupWindow.dismiss();
					}
				}

			}
		});

		// The keyboard action searches after hiding the keyboard, but unlike the search button it
		// neither saves the keyword to history nor closes the popup.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				startSearchKeyWord();
				return false;
			}
		});

		// All icons and the search button share this fragment's onClick.
		cityRoot.setOnClickListener(this);
		hotPublic.setOnClickListener(this);
		hotLife.setOnClickListener(this);
		hotRegister.setOnClickListener(this);
		hotRepair.setOnClickListener(this);
		hotAdmissionTicket.setOnClickListener(this);
		hotFlightTicket.setOnClickListener(this);
		hotDaijia.setOnClickListener(this);
		hot_grogshop.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
	}

	@Override
	public void refleshFargment() {
		// Null check covers calls made before initViews has bound the label.
		if (cityTxt != null) {
			cityTxt.setText(SharedUtils.getString(mContext,
					"RIGION_NAME", "全国"));
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initList();
	}

	/**
	 * Refreshes the city name when the fragment becomes visible again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refleshFargment();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Casts the view, so it works only for an AutoCompleteTextView; on gaining focus it opens
		// that view's suggestion list.
		AutoCompleteTextView view = (AutoCompleteTextView) v;
		if (hasFocus) {
			view.showDropDown();
		}
	}
	
	
	/**
	 * Shared by showPopupWindow, the search button and the focus-loss handler; each show replaces
	 * it with a new window.
	 */
	private PopupWindow popupWindow = null;
	
	/**
	 * Shows nothing when no history is stored. Otherwise it lists the entries in a popup as wide
	 * as the search bar, directly below it.
	 */
	public void showPopupWindow(){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.popupwindow_list, null);
		ListView listView = (ListView)view.findViewById(R.id.popwindow_listview);
		String keyWords = SharedUtils.getString(mContext, "keyWords", "");
		Log.v(TAG, keyWords);
		if(!TextUtils.isEmpty(keyWords)){
			// String.split drops the trailing empty piece, so "a&b&" yields exactly two items.
			final String[] hisArrays = keyWords.split(SPLIT);
			if(hisArrays != null && hisArrays.length > 0){
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, 
						R.layout.popwindow_listview_item, R.id.popwindow_listview_item_tv, hisArrays);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Picking an entry only fills the search box and closes the popup; the
						// search runs when the user then presses the button or keyboard action.
						searchEdit.setText(hisArrays[position]);
						popupWindow.dismiss();
					}
				});
			}
			popupWindow = new PopupWindow(search_top_ll.getWidth(), 
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setContentView(view);
			popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable
					(R.drawable.search_popwindow_bg));
			popupWindow.showAsDropDown(search_top_ll, 0 ,0);  
		}
	}

    
}
