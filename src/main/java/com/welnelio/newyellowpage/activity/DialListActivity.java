/*
 * Runs the dial screen: it lists the call log, takes digits from an on-screen keypad into a text
 * field, and filters the list as the text changes. A tapped row either opens a stock page or
 * brings up a dial dialog. The location manager feeds device positions to the AMap reverse
 * geocoder, whose result sets citycode, which is put in front of short numbers when dialing. The
 * call log may still be loading when the screen opens, so onCreate, onResume, onCallLogDataFinish
 * and the text watcher share dialListAdapter and each creates it if it is still null. KEYBOARD_TAG
 * records whether the keypad is open and is kept in step by every path that shows or hides it.
 */
package com.welnelio.newyellowpage.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.provider.Contacts;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.adapter.DialListAdapter;
import com.welnelio.newyellowpage.adapter.NumSearchListAdapter;
import com.welnelio.newyellowpage.callbacks.CallLogAsyncLoader;
import com.welnelio.newyellowpage.db.ContactsDBHelper;
import com.welnelio.newyellowpage.locallist.PhoneSearchUtil;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.utils.CommUtils;
import com.welnelio.newyellowpage.utils.PhoneUtil;
import com.welnelio.newyellowpage.utils.UpdateManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnGeocodeSearchListener so that reverse-geocoding results arrive in
 * onRegeocodeSearched, the only place citycode is set.
 */
public class DialListActivity extends BaseBottomActivity implements
		OnGeocodeSearchListener {
	@ViewInject(R.id.dial_list_empty_toggle)
	private ImageView dialListEmptyToggle;
	@ViewInject(R.id.loading_tv)
	private TextView loadingText;
	/**
	 * KEYBOARD_ON and KEYBOARD_DOWN are just two distinct tags compared against KEYBOARD_TAG.
	 * Their numeric values carry no other meaning.
	 */
	final private int KEYBOARD_ON = 11111111;
	final private int KEYBOARD_DOWN = 11111112;
	/**
	 * Starts as ON, so the first tap on the input field does not try to reopen the keypad.
	 */
	private int KEYBOARD_TAG = KEYBOARD_ON;
	private ImageView iv_clear_content;
	private EditText infoEditText;
	private String msg;
	private ImageView dimissBoard;
	private ImageView dial;
	private RelativeLayout delete;
	/**
	 * Item id shared by onCreateContextMenu and the DELETE case in onContextItemSelected.
	 */
	private static final int DELETE = 0;
	private ListView mlist;
	private ImageView showBoard;
	private RelativeLayout keyBoard;
	private RelativeLayout one;
	private RelativeLayout two;
	private RelativeLayout three;
	private RelativeLayout four;
	private RelativeLayout five;
	private RelativeLayout six;
	private RelativeLayout seven;
	private RelativeLayout eight;
	private RelativeLayout nine;
	private RelativeLayout zero;
	private ImageView asterisk;
	private ImageView jinghao;
	private ImageView contacts_plus;
	private DialListAdapter dialListAdapter;
	private List<PhoneNumberModel> callRecordsList;
	private List<PhoneNumberModel> contactsList;
	private CountDownTimer countDownTimer;
	/**
	 * Stays null until a reverse-geocode result with code 0 arrives. While it is null, the dial
	 * button sends numbers exactly as typed.
	 */
	private String citycode;
	ContactsDBHelper ContactsDB = null;

	private LocationManager locationManager;
	private LocationListener locationListener;
	private LatLonPoint latLonPoint;
	private Location location;
	private RegeocodeQuery query;
	private GeocodeSearch geocoderSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dial_list);

		ViewUtils.inject(this);

		// 逆地理编码，用于获取城市区号
		geocoderSearch = new GeocodeSearch(this);
		// The geocoder and its listener must exist before initLocation, because startLocation may
		// start a query at once from the last known fix.
		geocoderSearch.setOnGeocodeSearchListener(this);
		initLocation();

		UpdateManager manager = new UpdateManager(this);
		manager.updateCheck();

		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {// 允许主线程执行任意操作
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// The whole countdown lasts 1500 ms and onTick is empty, so the only effect is onFinish
		// making bottomPage clickable again 1.5 s after each start(). The text watcher restarts
		// the timer whenever the field becomes empty.
		countDownTimer = new CountDownTimer(1500, 3000) {// 1.5秒后才能使用bottompage

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				bottomPage.setClickable(true);
			}
		};

		// initView must come first: it assigns mlist and loadingView, which the next lines use.
		initView();
		callRecordsList = mApp.getCallRecords();
		// With no cached call records, the loading view is shown instead. onCallLogDataFinish
		// later hides it and creates the adapter.
		if (callRecordsList != null && callRecordsList.size() > 0) {
			if (dialListAdapter == null) {
				dialListAdapter = new DialListAdapter(mContext,
						callRecordsList, mApp,null);

			}
			mlist.setAdapter(dialListAdapter);
		} else {
			loadingText.setText("正在加载中");
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		menu.add(0, DELETE, 0, "删除");
		menu.setHeaderTitle("确定删除?");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo contextMenuInfo = (AdapterContextMenuInfo) item
				.getMenuInfo();
		// The context menu only opens while the field is empty (see the long-click listener), and
		// then the list shows dialListAdapter, so the position indexes that adapter.
		PhoneNumberModel model = (PhoneNumberModel) dialListAdapter
				.getItem(contextMenuInfo.position);

		switch (item.getItemId()) {
		case DELETE:
			// Removes the records for this number and then redraws the list.
			PhoneUtil.deleteDialRecords(mApp, model.getNumber());
			dialListAdapter.notifyDataSetChanged();

		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refresh only after a call was placed or an incoming call was flagged. The flags are
		// cleared so each event triggers one refresh.
		// Without a list yet (the log still loading), the flags wait for onCallLogDataFinish.
		if (dialListAdapter != null && (mApp.isHasCalled() || MyApplication.isCommingCall)) {
			dialListAdapter.notifyDataSetChanged();
			MyApplication.isCommingCall = false;
			mApp.setHasCalled(false);
		}

		if (mApp.getCallRecords() != null && mApp.getCallRecords().size() > 0) {
			dialListEmptyToggle.setVisibility(View.INVISIBLE);
		} else {
			dialListEmptyToggle.setVisibility(View.VISIBLE);
			// The application-wide task field guards against starting a second loader.
			// doInBackground is called directly here, so it runs on the calling thread.
			if (mApp.callLogAsyncTask == null) {// 进入模块之后，取得通话记录
				mApp.callLogAsyncTask = new CallLogAsyncLoader();
				mApp.callLogAsyncTask.doInBackground();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The location updates started in onCreate end with the screen.
		if (locationListener != null) {
			// locationManager is always set whenever locationListener is, because startLocation
			// assigns both.
			locationManager.removeUpdates(locationListener);
		}
	}

	private void initView() {
		// Must be assigned before onCreate's else branch makes it visible.
		loadingView = findViewById(R.id.LinearLayout1);
		// 初始化bottom
		initBottomView();
		iv_clear_content = (ImageView) findViewById(R.id.iv_clear_content);
		showBoard = (ImageView) findViewById(R.id.dial_show_board);
		infoEditText = (EditText) findViewById(R.id.tv_info);
		mlist = (ListView) findViewById(R.id.dial_records_list);
		keyBoard = (RelativeLayout) findViewById(R.id.key_board);
		dimissBoard = (ImageView) findViewById(R.id.dial_keydown);
		dial = (ImageView) findViewById(R.id.dial_dialbtn);
		delete = (RelativeLayout) findViewById(R.id.dial_delete);
		one = (RelativeLayout) findViewById(R.id.one);
		two = (RelativeLayout) findViewById(R.id.two);
		three = (RelativeLayout) findViewById(R.id.three);
		four = (RelativeLayout) findViewById(R.id.four);
		five = (RelativeLayout) findViewById(R.id.five);
		six = (RelativeLayout) findViewById(R.id.six);
		seven = (RelativeLayout) findViewById(R.id.seven);
		eight = (RelativeLayout) findViewById(R.id.eight);
		nine = (RelativeLayout) findViewById(R.id.nine);
		zero = (RelativeLayout) findViewById(R.id.zero);
		asterisk = (ImageView) findViewById(R.id.asterisk);
		jinghao = (ImageView) findViewById(R.id.jinghao);
		contacts_plus = (ImageView) findViewById(R.id.contacts_plus);
		// All these clicks reach this activity's onClick, which passes ids it does not handle on
		// to the base class.
		showBoard.setOnClickListener(this);
		dimissBoard.setOnClickListener(this);
		dial.setOnClickListener(this);
		delete.setOnClickListener(this);
		contacts_plus.setOnClickListener(this);
		infoEditText.setOnClickListener(this);
		// Clearing the text fires the text watcher, which puts the full call log back into the
		// list.
		delete.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				infoEditText.setText("");
				return false;
			}

		});
		infoEditText.addTextChangedListener(textWatcher);
		infoEditText.setCursorVisible(false);
		mlist.requestFocus();
		// Any scroll-state change hides the cursor and, if the keypad is open, collapses it
		// without animation and marks it DOWN.
		mlist.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				infoEditText.setCursorVisible(false);
				if (keyBoard.getVisibility() == View.VISIBLE) {
					keyBoard.setVisibility(View.GONE);
					bottom.setClickable(true);
					KEYBOARD_TAG = KEYBOARD_DOWN;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

		});
		registerForContextMenu(mlist);

		mlist.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press while search text is present, so no
				// delete context menu opens over search results.
				if (!TextUtils.isEmpty(infoEditText.getText()))
					return true;
				else {
					return false;
				}
			}

		});
		mlist.setOnItemClickListener(new NumberListListener());
		infoEditText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch press is turned into a click so that the tv_info case in onClick can
				// reopen the keypad. Returning false keeps the default touch handling, such as
				// placing the cursor.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.performClick();
				}
				infoEditText.setCursorVisible(true);
				infoEditText.setHint("");
				dialListEmptyToggle.setVisibility(View.GONE);
				return false;
			}
		});
		// On focus, the system soft keyboard is suppressed so that only the custom keypad enters
		// text. Older releases get TYPE_NULL; newer ones get a hidden soft-input mode plus
		// setShowSoftInputOnFocus(false) called by reflection.
		infoEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
						infoEditText.setInputType(InputType.TYPE_NULL);
					} else {
						getWindow()
								.setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						try {
							Class<EditText> cls = EditText.class;
							Method setShowSoftInputOnFocus;
							// getMethod only finds public methods. If the method is absent, the
							// exception is caught and only printed, and the field keeps its
							// default behaviour.
							setShowSoftInputOnFocus = cls.getMethod(
									"setShowSoftInputOnFocus", boolean.class);
							setShowSoftInputOnFocus.setAccessible(true);
							setShowSoftInputOnFocus.invoke(infoEditText, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					showBoard.setVisibility(View.GONE);
				}
			}
		});
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		five.setOnClickListener(this);
		six.setOnClickListener(this);
		seven.setOnClickListener(this);
		eight.setOnClickListener(this);
		nine.setOnClickListener(this);
		zero.setOnClickListener(this);
		asterisk.setOnClickListener(this);
		jinghao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contacts_plus:
			// 新建联系人
			Intent intent = new Intent(Intent.ACTION_INSERT);
			intent.setType("vnd.android.cursor.dir/person");
			intent.setType("vnd.android.cursor.dir/contact");
			intent.setType("vnd.android.cursor.dir/raw_contact");
			// Fills the new contact's phone field with whatever is typed, which may be empty.
			intent.putExtra(Contacts.Intents.Insert.PHONE, infoEditText
					.getText().toString());
			startActivity(intent);
			break;
		case R.id.tv_info:
			// Tapping the field reopens the keypad only when it is collapsed, and then locks the
			// bottom bar.
			if (KEYBOARD_TAG == KEYBOARD_DOWN) {
				keyBoard.setVisibility(View.VISIBLE);
				bottom.setClickable(false);
				KEYBOARD_TAG = KEYBOARD_ON;
			}
			break;
		case R.id.one:
			inseart("1");
			break;
		case R.id.four:
			inseart("4");
			break;
		case R.id.seven:
			inseart("7");
			break;
		case R.id.asterisk:
			inseart("*");
			break;
		case R.id.two:
			inseart("2");
			break;
		case R.id.five:
			inseart("5");
			break;
		case R.id.eight:
			inseart("8");
			break;
		case R.id.zero:
			inseart("0");
			break;
		case R.id.three:
			inseart("3");
			break;
		case R.id.six:
			inseart("6");
			break;
		case R.id.nine:
			inseart("9");
			break;
		case R.id.jinghao:
			inseart("#");
			break;

		case R.id.rl_keyboard:
			// tv_hind and tv_show are inherited labels swapped to match the keypad state; the tag
			// decides which direction to toggle.
			if (KEYBOARD_TAG == KEYBOARD_ON) {
				hiddenKeyBoard();
				tv_hind.setVisibility(View.GONE);
				tv_show.setVisibility(View.VISIBLE);
			} else {
				tv_hind.setVisibility(View.VISIBLE);
				tv_show.setVisibility(View.GONE);
				showKeyBoard();
			}

			break;

		case R.id.dial_dialbtn:
			String number = infoEditText.getText().toString();
			// Prepend the located city code only to short local numbers. Skipped: numbers already
			// starting with 0, 400 or 86, numbers of 11 or more digits, and 3- or 5-digit numbers.
			// Example: city code "021" and input "12345678" dial as "02112345678", while "110" or
			// "95588" dial as typed. Until reverse geocoding succeeds, citycode is null and
			// nothing is prepended; an empty field stays empty.
			if (citycode != null && number.length() > 0 && !number.startsWith("0")
					&& !number.startsWith("400") && number.length() < 11
					&& number.length() != 3 && !number.startsWith("86")
					&& number.length() != 5) {
				number= citycode + number;
			}
			// This check sees the number after the city code step, so only an empty field shows
			// the toast.
			if (!TextUtils.isEmpty(number)) {
				PhoneUtil.DialDialog(getLayoutInflater(), mContext, number, "");
			} else {
				showToast("请输入号码！");
			}
			break;

		case R.id.dial_delete:
			Editable editable = infoEditText.getEditableText();
			// Deletes the character just before the cursor. At position 0, or with no selection
			// (-1), nothing is removed.
			int index = infoEditText.getSelectionStart();
			if (index > 0) {
				editable.delete(index - 1, index);
			}
			break;
		}
		super.onClick(v);
	}

	/**
	 * Opens the keypad: shows it, locks the bottom bar, hides the show button, and slides the
	 * keypad up into place over 200 ms.
	 */
	private void showKeyBoard() {
		keyBoard.setVisibility(View.VISIBLE);
		tv_contacts1.setVisibility(View.VISIBLE);
		tv_contacts2.setVisibility(View.GONE);
		dial_keydown.setVisibility(View.VISIBLE);
		keyBoard.setVisibility(View.VISIBLE);
		bottom.setClickable(false);
		showBoard.setVisibility(View.GONE);
		AnimationSet animationSet = new AnimationSet(true);
		// The start offset is 299, converted through CommUtils.dip2px with the screen density. The
		// end offset is 0, the keypad's laid-out position.
		TranslateAnimation animation = new TranslateAnimation(0, 0,
				CommUtils.dip2px(
						CommUtils.getScreenDensity(mContext),
						299), 0);
		animationSet.addAnimation(animation);
		animation.setInterpolator(mContext,
				android.R.anim.accelerate_interpolator);
		animation.setDuration(200);
		// fillAfter keeps the view at the animation's end position once it finishes.
		animation.setFillAfter(true);
		keyBoard.startAnimation(animationSet);
		KEYBOARD_TAG = KEYBOARD_ON;
	}

	/**
	 * Mirrors showKeyBoard: the keypad slides down by the same offset, the bottom bar is unlocked,
	 * the show button returns, and the tag becomes DOWN.
	 */
	private void hiddenKeyBoard() {

		keyBoard.setVisibility(View.GONE);
		AnimationSet animationSetout = new AnimationSet(true);
		TranslateAnimation animationout = new TranslateAnimation(0, 0, 0,
				CommUtils.dip2px(
						CommUtils.getScreenDensity(mContext),
						299));
		animationSetout.addAnimation(animationout);
		animationout.setInterpolator(mContext,
				android.R.anim.accelerate_interpolator);
		animationout.setDuration(200);
		animationout.setFillAfter(true);
		keyBoard.startAnimation(animationSetout);
		tv_contacts1.setVisibility(View.GONE);
		tv_contacts2.setVisibility(View.VISIBLE);
		bottom.setClickable(true);
		showBoard.setVisibility(View.VISIBLE);
		dial_keydown.setVisibility(View.GONE);
		KEYBOARD_TAG = KEYBOARD_DOWN;
	}

	private void Dial(String number) {
		PhoneUtil.DialDialog(getLayoutInflater(), mContext, number, "");
	}

	/**
	 * Handles a tap on a list row. The row's getFrom() tag picks the branch: stock rows open
	 * StockActivity; yellow-page and other rows log a "Call" analytics event with their section
	 * and then open the dial dialog with the row's number and name.
	 */
	private class NumberListListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			ListView lv = (ListView) parent;
			PhoneNumberModel model = (PhoneNumberModel) lv
					.getItemAtPosition(position);

			// A row goes ahead if it has a non-empty number or carries the stock tag; stock rows
			// need no number.
			if ((model != null && !TextUtils.isEmpty(model.getNumber()))
					|| model.getFrom().equals(
							mContext.getString(R.string.stock_tag))) {

				if (model.getFrom().equals(
						mContext.getString(R.string.stock_tag))) {
					Map<String, String> status = new HashMap<String, String>();
					status.put("section", "股票");
					MobclickAgent.onEvent(mContext, "Call", status);
					Bundle param = new Bundle();
					param.putString("stockNum", model.stockModel.getScode());
					// A missing stock URL is sent as an empty string, so StockActivity always gets
					// a non-null value.
					param.putString("stockUrl", model.stockModel.getUrl() == null?"":model.stockModel.getUrl());
					showActivity(StockActivity.class, param);
				} else {
					if (model.getFrom().equals(
							mContext.getString(R.string.page_tag))) {
						Map<String, String> status = new HashMap<String, String>();
						status.put("section", "黄页");
						MobclickAgent.onEvent(mContext, "Call", status);
					} else {
						Map<String, String> status = new HashMap<String, String>();
						status.put("section", "电话簿");
						MobclickAgent.onEvent(mContext, "Call", status);
					}
					PhoneUtil.DialDialog(getLayoutInflater(), mContext, model.getNumber(),
							model.getName());
				}
			}
		}

	}

	@Override
	public void onContactDataFinish() {
	}

	@Override
	public synchronized void onCallLogDataFinish() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loadingView.setVisibility(View.GONE);
				callRecordsList = mApp.getCallRecords();
				if (dialListAdapter == null) {
					dialListAdapter = new DialListAdapter(mContext,
							callRecordsList, mApp,null);
					mlist.setAdapter(dialListAdapter);
				}
				LogUtils.d("通话记录数据加载成功");
				dialListAdapter.notifyDataSetChanged();
				if (mApp.getCallRecords() != null
						&& mApp.getCallRecords().size() != 0) {
					dialListEmptyToggle.setVisibility(View.INVISIBLE);
				} else {
					dialListEmptyToggle.setVisibility(View.VISIBLE);
				}
				// The list now holds fresh data, so pending call flags are cleared, and onResume
				// will not refresh again for them.
				MyApplication.isCommingCall = false;
				mApp.setHasCalled(false);
			}

		});
	}

	/**
	 * Watches the input field. Non-empty text enlarges the font, shows the clear icon and dial
	 * bar, and locks bottomPage. Empty text restores the hint, the smaller font and the normal
	 * bar, and restarts the unlock timer. It then chooses the list's adapter.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String callNum = infoEditText.getText().toString();
			if (dialListEmptyToggle.getVisibility() == View.VISIBLE) {
				dialListEmptyToggle.setVisibility(View.GONE);
			}
			if (callNum.length() > 0) {
				infoEditText.setCursorVisible(true);
				iv_clear_content.setVisibility(View.VISIBLE);
			} else {
				infoEditText.setCursorVisible(false);
				iv_clear_content.setVisibility(View.GONE);
			}
			msg = callNum;
			if (msg.length() > 0) {
				infoEditText.setTextSize(25);
				bottom_one.setVisibility(View.GONE);
				dial_dial_bottom.setVisibility(View.VISIBLE);
				bottomPage.setClickable(false);
			} else {
				if (countDownTimer != null) {
					// Calling cancel then start restarts the 1.5 s countdown, so clearing the
					// field again pushes the bottomPage unlock back.
					countDownTimer.cancel();
					countDownTimer.start();
				}
				dial_dial_bottom.setVisibility(View.GONE);
				bottom_one.setVisibility(View.VISIBLE);
				infoEditText.setHint("请输入拼音查询或者拨号");
				infoEditText.setTextSize(15);
			}
			// 查询通话记录
			if (!TextUtils.isEmpty(msg) && msg.length() > 0) {

			} else if (!TextUtils.isEmpty(msg) && msg.length() > 0) {

			}
			// With the field empty, the call-log adapter returns. Otherwise a new search adapter
			// is built on each change and filled by PhoneSearchUtil.search over the call records
			// and contacts for the typed text.
			if (TextUtils.isEmpty(msg)) {
				if (dialListAdapter == null) {
					dialListAdapter = new DialListAdapter(mContext,
							callRecordsList, null,mApp);
				}
				mlist.setAdapter(dialListAdapter);
			} else {
				NumSearchListAdapter mSearchAdapter = new NumSearchListAdapter(
						mContext, null, msg);
				List<PhoneNumberModel> dataList = PhoneSearchUtil.search(
						mContext, msg, callRecordsList, contactsList,
						mSearchAdapter);
				mSearchAdapter.setList(dataList);
				mlist.setAdapter(mSearchAdapter);
			}
		}

	};

	public void swithcKeyBoard() {
		// Toggles based on the tag: the icon is swapped and the matching show or hide method runs,
		// which in turn updates the tag.
		if (KEYBOARD_TAG == KEYBOARD_ON) {
			img_contacts.setImageResource(R.drawable.dial_keyboard_up_normal1);
			tv_contacts2.setVisibility(View.VISIBLE);
			hiddenKeyBoard();

		} else {
			img_contacts.setImageResource(R.drawable.dial_keydown_normal1);
			tv_contacts1.setVisibility(View.VISIBLE);
			showKeyBoard();
		}
	}

	/**
	 * 清空内容
	 * 
	 * @param view
	 */
	public void clearContent(View view) {
		// Setting empty text fires the text watcher, which restores the call-log list and the
		// empty-field layout.
		infoEditText.setCursorVisible(false);
		infoEditText.setText("");
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {

		startLocation();

	}

	/**
	 * 开启定位
	 */
	private void startLocation() {
		// 获取系统定位服务
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 默认使用网络
		location = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// A cached network fix, if any, starts a reverse geocode right away with a 200 radius, so
		// citycode can be ready before the first live update arrives.
		if (location != null) {
			latLonPoint = new LatLonPoint(location.getLatitude(),
					location.getLongitude());
			query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
			geocoderSearch.getFromLocationAsyn(query);
		}
		// Every new fix starts another reverse geocode, so citycode follows the device's latest
		// position. Enabling a provider only refreshes the location field.
		locationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					latLonPoint = new LatLonPoint(location.getLatitude(),
							location.getLongitude());
					query = new RegeocodeQuery(latLonPoint, 200,
							GeocodeSearch.AMAP);
					geocoderSearch.getFromLocationAsyn(query);
				}
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
				location = locationManager.getLastKnownLocation(provider);
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		// 网络提供者可用 。
		if (locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			// The network provider is preferred, with GPS as a fallback. Updates are requested at
			// 3000 ms and 8 m limits. If neither provider is on, no updates are requested and only
			// the cached fix, if any, was used.
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 3000, 8, locationListener);
		} else if (locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// 使用gps定位。
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					3000, 8, locationListener);
		}
	}

	/**
	 * 定位失败
	 */
	protected void LocFail() {

	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only a result code of 0 is accepted. Each accepted result overwrites citycode, but only
		// when the address has a formatted address.
		if (rCode == 0) {
			if (result != null
					&& result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				citycode = result.getRegeocodeAddress().getCityCode();
			}
		}
	}

	private void inseart(CharSequence string) {
		// Caps the field at 15 characters: at 15 or more a toast appears and nothing is inserted.
		if (infoEditText.getText().toString().length() >= 15) {
			Toast.makeText(mContext, "输入超出限制", Toast.LENGTH_SHORT).show();
		} else {
			Editable editable = infoEditText.getEditableText();
			int index = infoEditText.getSelectionStart();
			System.out.println("index ====" + index);
			// Inserts at the cursor, not at the end. For example, "1234" with the cursor at 2 plus
			// "9" gives "12934". Each insert fires the text watcher, which refilters the list.
			editable.insert(index, string);
		}
	}
}
