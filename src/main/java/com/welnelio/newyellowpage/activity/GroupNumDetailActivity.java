/*
 * Shows the detail page for one phone entry (a brand, customer shop, contact or network result). A
 * PhoneNumberModel is built from the intent, a local database table, a background number lookup or
 * a ShopModel, and then rendered. onCreate picks one source; some sources render at once through
 * showContentView, while network sources go through NumberDetailAsynTask, which renders the
 * fetched model through showContentView when one arrives. showContentView classifies the model's
 * from-tag in checkFrom, fills the sections in showView and initGroupView, starts an AMap geocode
 * whose listener callbacks place a marker, and reads the favourite state. The fields model,
 * isCustType, isLoadenData, custSize, originId and collID are shared between these steps and the
 * click handler, so the order in which they are set matters.
 */
package com.welnelio.newyellowpage.activity;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.db.CollectionDBHelper;
import com.welnelio.newyellowpage.db.GroupCustDBHelper;
import com.welnelio.newyellowpage.db.GroupDBHelper;
import com.welnelio.newyellowpage.locallist.CallRecordsUtil;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.model.ShopModel;
import com.welnelio.newyellowpage.utils.CommUtils;
import com.welnelio.newyellowpage.utils.DrawableUtils;
import com.welnelio.newyellowpage.utils.NumberDetailAsynTask;
import com.welnelio.newyellowpage.utils.NumberQueryUtil;
import com.welnelio.newyellowpage.utils.PhoneUtil;
import com.welnelio.newyellowpage.utils.ShortcutManager;
import com.welnelio.newyellowpage.utils.StringUtils;
import com.welnelio.newyellowpage.view.PullScrollView;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Locale;

/**
 * 品牌号码页面
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GroupNumDetailActivity extends BaseActivity  implements
		GeocodeSearch.OnGeocodeSearchListener {

	private RelativeLayout group_detail_part;
	private RelativeLayout group_detail_content_part;
	private ScrollView numDetail;
	private RelativeLayout callrecords;// 通话记录
	private RelativeLayout busyPhone;// 语音电话
	private RelativeLayout busyAdd;// 分店
	private RelativeLayout busyBook;// 预定
	private RelativeLayout coupons;// 优惠券
	private RelativeLayout buying;// 团购
	private RelativeLayout map;// 地图
	private RelativeLayout guanfang;// 官方门户
	private TextView busyPhoneTxt;// 号码
	private TextView detailTxt;// 详情
	private TextView titleName;
	private ImageView logoImg;
	private View busySina;
	private View busyWeb;
	private View busyWeixin;
	private TextView busyGroupNumTxt;
	private LinearLayout busyGroupNumPart;
	/**
	 * Created lazily by getFromGroupDB and reused on later calls.
	 */
	private GroupDBHelper groupDB;
	private GroupCustDBHelper groupCusDB;

	private ImageView group_show;
	/**
	 * The entry being shown. onCreate, handleShopModel, getFromGroupDB, getFromCustDB and the
	 * loadSuccess callback replace or fill it, and showContentView and the click handler read it
	 * directly, so it must be set before they run.
	 */
	private PhoneNumberModel model;
	/**
	 * Filled only from the query parameter of the intent's data Uri; the shortcut path and the
	 * default path send it to the background lookup.
	 */
	private String number;// 需要查询号码的电话
	private String modelFrom;
	/**
	 * Created in initView with callbacks that finish the page after a network lookup.
	 */
	private NumberDetailAsynTask numberDetailAsynTask;
	/**
	 * Loading view; every path that starts the detail task hides it first, and both callbacks hide
	 * it again.
	 */
	private RelativeLayout load;
	private GroupCustDBHelper mCustDBHelper;
	private TextView collection_txt;
	private TextView group_titile;
	/**
	 * Created by initCollection and reused by the collection click.
	 */
	private CollectionDBHelper mCollDB;
	private PullScrollView mScrollView;
	/**
	 * hasCollection and collID mirror the favourites table: initCollection sets them from a lookup
	 * by number, and the collection click toggles them after deleting by collID or inserting a new
	 * row.
	 */
	private boolean hasCollection = false;
	private String collID;
	/**
	 * Id under which a favourite is stored; showView sets it to the collection's origin id, the
	 * group or customer id, or the model id as a fallback.
	 */
	private String originId;
	private String prodClassCode2;

	/**
	 * Branch count from getCustSize; it keeps its last value, 0 on a fresh page, when isCustType
	 * skips the query, and it gates both the branch row and the branch click.
	 */
	private int custSize;

	private AMap amap;
	private MapView bmapView;

	/**
	 * Set from the intent, or by handleShopModel for customer records. It hides coupons and
	 * buying, forces the "详情" title and stops showView and initGroupView from querying the
	 * databases again.
	 */
	private boolean isCustType = false;
	/**
	 * Header title taken from the "up_level" extra, replaced by "详情" when missing or on customer
	 * pages.
	 */
	private String up_level;
	/**
	 * Set once the chosen path has loaded the record, so showView does not run a second database
	 * query for the same record.
	 */
	private boolean isLoadenData = false;

	private boolean isFromCallRecords = false;
	private boolean isFromShortcut = false;
	private boolean isFromFastIn = false;
	private boolean isFromContact = false;// 从联系人页面
	private boolean isFromCollection = false;// 从收藏页面
	/**
	 * Kept from the fast-entry extra or, after a failed network load, from the model's shop, and
	 * read by initCallList.
	 */
	private ShopModel shopModel;// (从统一的key-value数据封装对象)

	private View llJiucuoCollections;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_number_detail2);
		
		// 初始化地图
		bmapView = (MapView) findViewById(R.id.bmapView);
		// AMap's MapView must receive onCreate with the saved state before its map is used;
		// onResume, onPause and onDestroy below forward the other lifecycle calls for the same
		// reason.
		bmapView.onCreate(savedInstanceState);
		bmapView.setDrawingCacheEnabled(false);
		amap = bmapView.getMap();

		// 缩放button不可见
		amap.getUiSettings().setZoomControlsEnabled(false);

		mContext = this;
		// model is still null on a fresh onCreate, so this reads the serialized "model" extra;
		// checkFrom repeats the same fallback later.
		if (model == null)
			model = (PhoneNumberModel) getIntent().getSerializableExtra(
					"model");

		// initView must run before the branches below, because they write to the views it looks up
		// and call numberDetailAsynTask, which it creates.
		initView();

		/**
		 * 如果数据是通过Uri过来的，获取其中的number参数
		 */
		Uri uri = getIntent().getData();
		// Only a data Uri supplies number; without one it stays null, and the default branch then
		// renders the intent's model instead.
		if (uri != null) {
			number = uri.getQueryParameter("number");
		}
		isCustType = getIntent().getBooleanExtra(
				"isCustType", false);
		
		// Only one source branch runs below, chosen in this order: contact, call records,
		// shortcut, customer type, collection, fast entry, then the default, so when several flags
		// are true the earlier one wins.
		isFromCallRecords = getIntent()
				.getBooleanExtra("isFromCallRecords", false);
		isFromCollection = getIntent()
				.getBooleanExtra("isFromCollection", false);
		isFromShortcut = getIntent()
				.getBooleanExtra("isFromShortcut", false);
		isFromContact = getIntent()
				.getBooleanExtra("isFromContact", false);
		isFromFastIn = getIntent().getBooleanExtra("isFromFastIn", false);
		
		/**
		 * 判断是否有通话记录
		 */
		if (model != null) {
			// The call-records row is shown only if the call log holds at least one record for
			// this number; onActivityResult repeats the check after the records screen closes.
			String num = model.getNumber();
			List<PhoneNumberModel> recordsList = CallRecordsUtil.getCallRecordsByNumber(
					this, mApp, num);
			if (recordsList.size() == 0) {
				callrecords.setVisibility(View.GONE);
			} else {
				callrecords.setVisibility(View.VISIBLE);
			}
		}

		// 来自通讯录，直接显示ContactsDetail数据
		if (isFromContact) {
			((TextView) findViewById(R.id.group_page_number_detail_name))
					.setText("联系人");
			// A contact has no shop data, so the correction link and the shop-only sections are
			// hidden and only name and number are shown; showContentView is not called on this
			// path.
			findViewById(R.id.shop_detail_correct).setVisibility(View.GONE);
			TextView pageName = (TextView) findViewById(R.id.group_titile);
			pageName.setText(model.getName());
			busyPhoneTxt.setText(model.getNumber());
			map.setVisibility(View.GONE);
			guanfang.setVisibility(View.GONE);
			coupons.setVisibility(View.GONE);
			buying.setVisibility(View.GONE);
			group_detail_part.setVisibility(View.GONE);
			busyAdd.setVisibility(View.GONE);
		} else if (isFromCallRecords) {
			((TextView) findViewById(R.id.group_page_number_detail_name))
					.setText("通话记录");
			// 数据来自000
			if (model != null && model.getShopModel() != null
					&& model.getShopModel().getFromTag() == ShopModel.FROM_TAG_UNKOWN) {
				// A shop with the unknown tag has no detail to load, so its name and phone are
				// copied into the model and the shop sections are hidden.
				model.setName(model.getShopModel().getName());
				model.setNumber(model.getShopModel().getTel());
				TextView pageName = (TextView) findViewById(R.id.group_titile);
				pageName.setText(model.getShopModel().getName());
				busyPhoneTxt.setText(model.getShopModel().getTel());
				map.setVisibility(View.GONE);
				guanfang.setVisibility(View.GONE);
				coupons.setVisibility(View.GONE);
				buying.setVisibility(View.GONE);
				group_detail_part.setVisibility(View.GONE);
				busyAdd.setVisibility(View.GONE);
			} else if (model != null && model.getShopModel() != null
					&& model.getShopModel().getFromTag() != ShopModel.FROM_TAG_UNKOWN
					&& model.getShopModel().getFromTag() != ShopModel.FROM_TAG_NETWORK) {
				// 数据来自非000 和 非客商通
				handleShopModel(model.getShopModel());
				// handleShopModel has rebuilt model from the shop's tag, so the page can render
				// now.
				showContentView();
			} else {
				// 数据来自000 或者 来自客商通
				isLoadenData = true;
				load.setVisibility(View.GONE);
				// The number is looked up in the background and loadSuccess or loadFailure
				// finishes the page; isLoadenData is set first so the later showView skips the
				// local database lookups.
				numberDetailAsynTask.execute(model.getNumber());
			}
		} else if (isFromShortcut) {
			// The Uri number is resolved off the UI thread with NumberQueryUtil in query-only
			// mode, and onPostExecute handles the result on the UI thread. A null result, or a tag
			// other than network, group or group customer, leaves the page without content.
			new AsyncTask<String, Integer, ShopModel>() {

				// 查询和处理结果信息放在工作线程中处理
				@Override
				protected ShopModel doInBackground(String... params) {
					// 传递过来的number参数不可以为空
					NumberQueryUtil queryUtil = new NumberQueryUtil();
					return queryUtil.queryByNumber(params[0],
							mContext, mApp, NumberQueryUtil.MODE_QUERYONLY);
				}

				// 放入UI线程中显示
				@Override
				protected void onPostExecute(ShopModel result) {
					// 对返回的shopModel做判断处理
					if (result != null) {
						// A network result needs its full detail fetched, so the lookup continues
						// in numberDetailAsynTask with the shop's phone number.
						if (result.getFromTag() == ShopModel.FROM_TAG_NETWORK) {
							load.setVisibility(View.GONE);
							numberDetailAsynTask.execute(result.getTel());
						} else if (result.getFromTag() == ShopModel.FROM_TAG_GROUP
								|| result.getFromTag() == ShopModel.FROM_TAG_GROUP_CUSTOMER) {
							handleShopModel(result);
							showContentView();
						}
					}
				}
			}.execute(number);
		} else if (isCustType) {
			isLoadenData = true;
			// A customer record tagged as network is fetched again by number; any other customer
			// record is read from the customer table by the model id.
			if (!model.getFrom().equals(mContext.getString(R.string.net_tag))) {
				mCustDBHelper = new GroupCustDBHelper(
						mContext);
				getFromCustDB(mCustDBHelper.searchByCustId(model.getId()));
				showContentView();
			} else {
				load.setVisibility(View.GONE);
				numberDetailAsynTask.execute(model.getNumber());
			}
		} else if (isFromCollection) {
			// Favourites saved from the network are fetched again by number; local ones already
			// hold their data, and showView may reload them by originId.
			if (model.getFrom().equals(mContext.getString(R.string.net_tag))) {
				load.setVisibility(View.GONE);
				numberDetailAsynTask.execute(model.getNumber());
			} else {
				showContentView();
			}
		} else if (isFromFastIn) {
			// Fast entry passes a ShopModel under "shop"; with none the page is not rendered.
			shopModel = (ShopModel) getIntent().getSerializableExtra(
					"shop");
			if (shopModel != null) {
				handleShopModel(shopModel);
				showContentView();
			}

		} else {
			// Default path: a Uri number triggers the network lookup, otherwise the intent's model
			// is rendered directly.
			if (!TextUtils.isEmpty(number)) {
				load.setVisibility(View.GONE);
				numberDetailAsynTask.execute(number);
			} else {
				showContentView();
			}
		}

	}

	/**
	 * Turns a ShopModel into the page's model by its source tag, always replacing model with a
	 * fresh object first. The group and customer tags fill it from the local tables by the shop's
	 * fromID, the network tag starts the background lookup by phone, and the contacts tag copies
	 * name and number and hides the shop-only sections. A null shop changes nothing.
	 */
	private void handleShopModel(ShopModel result) {
		// 4 - 客商通
		if (result != null) {
			model = new PhoneNumberModel();
			if (ShopModel.FROM_TAG_GROUP == result.getFromTag()) {
				getFromGroupDB(result.getFromID());// 品牌号码
			} else if (ShopModel.FROM_TAG_NETWORK == result.getFromTag()) {
				load.setVisibility(View.GONE);
				numberDetailAsynTask.execute(result.getTel());
			} else if (ShopModel.FROM_TAG_GROUP_CUSTOMER == result.getFromTag()) {
				// Setting isCustType here makes the later views treat the record as a customer
				// shop: no branch count, coupons or buying.
				isCustType = true;
				mCustDBHelper = new GroupCustDBHelper(
						mContext);
				getFromCustDB(mCustDBHelper.searchByCustId(result.getFromID()));
			} else if (ShopModel.FROM_TAG_CONTACTS == result.getFromTag()) {
				model.setName(result.getName());
				model.setNumber(result.getTel());
				model.setFrom(getString(R.string.contacts_tag));
				TextView pageName = (TextView) findViewById(R.id.group_titile);
				pageName.setText(result.getName());
				busyPhoneTxt.setText(result.getTel());
				map.setVisibility(View.GONE);
				guanfang.setVisibility(View.GONE);
				coupons.setVisibility(View.GONE);
				buying.setVisibility(View.GONE);
				group_detail_part.setVisibility(View.GONE);
				busyAdd.setVisibility(View.GONE);
			}
			// Marked loaded even for the network tag, whose model arrives later through
			// loadSuccess, so showView skips its own database lookups.
			isLoadenData = true;
		} 
	}

	/**
	 * Renders whatever model holds. checkFrom runs first because it may still take model from the
	 * intent and it sets up_level and prodClassCode2; model must be non-null once it returns,
	 * since getNumber and getName are read below.
	 */
	private void showContentView() {
		showView(checkFrom());
		// initStaticMap only starts an asynchronous search; the map section is finished later in
		// onGeocodeSearched or onRegeocodeSearched.
		initStaticMap();

		initCollection();

		ImageView iv_dial = (ImageView)findViewById(R.id.group_busy_dial);
		// With no number the dial icon is switched to its normal drawable and the phone row stops
		// taking clicks.
		if (TextUtils.isEmpty(model.getNumber())) {  // model.getNumber() 可能为号码和连接
			iv_dial.setImageResource(R.drawable.bottom_dial_normal);
			busyPhone.setClickable(false);
		}
		TextView pageName = (TextView) findViewById(R.id.group_titile);

		pageName.setText(model.getName());
	}


	@Override
	protected void onResume() {
		super.onResume();
		bmapView.onResume();
		// MobclickAgent pairs this onResume with the onPause below to time the page for analytics.
		MobclickAgent.onResume(this);
		initCallList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		bmapView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bmapView.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Looks up the views used later, wires the click listeners to this activity's onClick,
		// sets the logo long press and creates numberDetailAsynTask; it must run before any code
		// that touches these fields.
		initBackView();
		// 返回按钮
		mScrollView = (PullScrollView) findViewById(R.id.group_detail_call_detail);

		group_show = (ImageView) findViewById(R.id.group_show_bg);
		mScrollView.setHeader(findViewById(R.id.header));
		// The map field and the page_olny_address_part view that initStaticMap and the geocode
		// callbacks look up are the same view.
		map = (RelativeLayout) findViewById(R.id.page_olny_address_part);
		guanfang = (RelativeLayout) findViewById(R.id.guanfangmenhu);
		callrecords = (RelativeLayout) findViewById(R.id.group_number_call_records);
		coupons = (RelativeLayout) findViewById(R.id.group_coupons_part);
		buying = (RelativeLayout) findViewById(R.id.group_group_buying_part);
		group_titile = (TextView) findViewById(R.id.group_titile);

		titleName = (TextView) findViewById(R.id.group_page_number_detail_name);
		detailTxt = (TextView) findViewById(R.id.group_text_left);
		busyPhone = (RelativeLayout) findViewById(R.id.group_busy_phone_part);
		logoImg = (ImageView) findViewById(R.id.group_logo);
		busyAdd = (RelativeLayout) findViewById(R.id.group_address_part); // 分店 - 按钮
		busyBook = (RelativeLayout) findViewById(R.id.group_book_part);
		busySina = findViewById(R.id.view_sina_part);
		busyWeb = findViewById(R.id.view_web_http_part);
		busyWeixin = findViewById(R.id.view_weixin_part);
		busyPhoneTxt = (TextView) findViewById(R.id.group_busy_number);
		busyGroupNumPart = (LinearLayout) findViewById(R.id.group_shop_num_layout);
		busyGroupNumTxt = (TextView) findViewById(R.id.group_shop_num_txt);
		load = (RelativeLayout) findViewById(R.id.jia_zai);
		collection_txt = (TextView) findViewById(R.id.group_collection_txt);
		llJiucuoCollections = findViewById(R.id.shop_detail_correct);

		// 通话记录
		callrecords.setOnClickListener(this);

		busyPhone.setOnClickListener(this);// 拨打语音电话
		busyAdd.setOnClickListener(this);
		busyBook.setOnClickListener(this);
		busySina.setOnClickListener(this);
		busyWeb.setOnClickListener(this);
		llJiucuoCollections.setOnClickListener(this);
		// A long press on the logo adds a home-screen shortcut with the model's name and number,
		// only for network, group or customer records, and only when the Uri number or the model
		// number is non-empty. It returns false, so the long click is not reported as consumed.
		logoImg.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// logo长按加入快捷方式
				if (model
						.getFrom()
						.equals(mContext.getString(R.string.net_tag))
						|| model.getFrom().equals(
								mContext.getString(R.string.group_tag))
						|| model.getFrom().equals(
								mContext.getString(R.string.customer_tag))) {
					if (!TextUtils.isEmpty(number)) {
						ShortcutManager.addShortCut(mContext,model.getName(), model.getNumber());
					} else {
						if (model != null && !TextUtils.isEmpty(model.getNumber())) {
							ShortcutManager.addShortCut(mContext,model.getName(),
									model.getNumber());
						}
					}
				}
				return false;
			}
		});

		group_detail_part = (RelativeLayout) findViewById(R.id.group_detail_part);
		group_detail_content_part = (RelativeLayout) findViewById(R.id.group_detail_content_part);
		group_detail_part.setOnClickListener(this);
		busyWeixin.setOnClickListener(this);
		findViewById(R.id.rl_group_collection).setOnClickListener(this);
		// loadSuccess swaps in the model held by NumberDetailAsynTask, if any. loadFailure keeps
		// whatever model and shopModel this page already has and hides the map, portal, coupon,
		// buying and branch sections.
		numberDetailAsynTask = new NumberDetailAsynTask(mContext,
				new NumberDetailAsynTask.DoneCallBacks() {
					@Override
					public void loadSuccess() {
						load.setVisibility(View.GONE);
						// 显示详情数据; without a result the page keeps the model it has
						if (NumberDetailAsynTask.getModel() != null) {
							model = NumberDetailAsynTask.getModel();
							showContentView();
						}
						LogUtils.d(String.valueOf(model));
					}

					@Override
					public void loadFailure() {
						load.setVisibility(View.GONE);
						// After a failed lookup the Uri number, and then the shop's name and
						// number from model, are put on screen so the page still shows what was
						// looked up.
						if (!TextUtils.isEmpty(number)) {
							busyPhoneTxt.setText(number);
						}
						if (model != null) {
							if (model.getShopModel() != null) {
								// 无结果页面（红线地址）显示，电话号码和名称
								shopModel = model.getShopModel();
								// Tagging the model as network lets the logo long press offer a
								// shortcut and the collection click store it under that tag.
								model.setFrom(mContext.getString(R.string.net_tag));
								busyPhoneTxt.setText(model.getNumber());
								group_titile.setText(model.getName());
							}
						}
						map.setVisibility(View.GONE);
						guanfang.setVisibility(View.GONE);
						coupons.setVisibility(View.GONE);
						buying.setVisibility(View.GONE);
						busyAdd.setVisibility(View.GONE);
						// Customer pages keep the generic "详情" title even when the lookup fails.
						if (isCustType == true)
							titleName.setText("详情");
					}
				});
	}

	private void initCallList() {
		// 初始化通话列表
		if ((model == null || TextUtils.isEmpty(model.getNumber()))
				&& shopModel != null) {
			if (!TextUtils.isEmpty(shopModel.getTel())){
			}
		}
	}

	/**
	 * 验证数据来源
	 */
	private int checkFrom() {
		// Returns 1 for the group tag, 4 for the customer tag, 2 for contacts, 3 for network and 0
		// when model is null or its tag matches none; showView switches on these codes. It may
		// take model from the intent and sets modelFrom to the matching tag, which stays the
		// customer tag string when a non-null model matches nothing.
		if (model == null)
			model = (PhoneNumberModel) getIntent().getSerializableExtra(
					"model");
		// The title comes from the "up_level" extra unless the page is a customer one; otherwise
		// up_level becomes "详情", but the title view is left alone here and initGroupView sets it
		// later.
		up_level = getIntent().getStringExtra("up_level");
		prodClassCode2 = getIntent().getStringExtra("prodClassCode2");
		if (!TextUtils.isEmpty(up_level) && !isCustType)
			titleName.setText(up_level);
		else
			up_level = "详情";
		if (model != null) {
			String from = model.getFrom();

			// 品牌号码
			modelFrom = getString(R.string.group_tag);
			// equals is called on the resource string, so a null tag simply matches nothing.
			if (modelFrom.equals(from)) {
				System.out.println("from : " + modelFrom);
				return 1;
			}

			// 客商通
			modelFrom = getString(R.string.customer_tag);
			if (modelFrom.equals(from)) {
				return 4;
			}

			// 联系人
			if (getString(R.string.contacts_tag).equals(from)) {
				modelFrom = getString(R.string.contacts_tag);
				System.out.println("from : " + modelFrom);
				return 2;
			}

			// 网络
			if (getString(R.string.net_tag).equals(from)) {
				modelFrom = getString(R.string.net_tag);
				return 3;
			}

		}

		return 0;
	}

	/**
	 * 填充内容的方法
	 * 
	 * @param intFrom
	 */
	private void showView(int intFrom) {
		// Code 0 matches no case, so an unclassified model only gets the title, text colour and
		// customer-type hiding below.
		switch (intFrom) {
			case 1: // 品牌号码
				// Favourites carry the id they were saved under; otherwise the group id is used,
				// falling back to the model id.
				if (isFromCollection)
					originId = model.getOriginId();
				else
					originId = model.getGroupId() == null ? model.getId() : model
							.getGroupId();
				// The group table is read only when an id exists and no earlier path loaded the
				// record, for example a collection entry with originId set and isLoadenData still
				// false.
				if (!TextUtils.isEmpty(originId) && !isCustType
						&& !isLoadenData)
	
					getFromGroupDB(originId);
	
				setupBackgroud();
	
				initGroupView();
	
				break;
			case 2: // 联系人
					// 未写查询方法
				initGroupView();
				break;
			case 3: // 网络
				setupBackgroud();
	
				initGroupView();
				break;
			case 4: // 客商通
				// Customer records use the collection origin id, else the customer id, else the
				// model id, and are read from the customer table under the same conditions as
				// group records.
				if (isFromCollection)
					originId = model.getOriginId();
				else {
					originId = model.getCustId() == null ? model.getId() : model
							.getCustId();
				}
				if (!TextUtils.isEmpty(originId) && !isCustType
						&& !isLoadenData) {
					mCustDBHelper = new GroupCustDBHelper(
							mContext);
					getFromCustDB(mCustDBHelper.searchByCustId(originId));
				}
	
				setupBackgroud();
	
				initGroupView();
	
				break;
		}

		// The title is refreshed from the possibly reloaded model; an empty name keeps whatever
		// title was set before.
		if (model != null && !TextUtils.isEmpty(model.getName())) {
			TextView pageName = (TextView) findViewById(R.id.group_titile);
			pageName.setText(model.getName());
		}
		detailTxt.setTextColor(getResources().getColor(R.color.write));

		// Customer pages never show coupons or group buying.
		if (isCustType) {
			coupons.setVisibility(View.GONE);
			buying.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses drawables by the first-level class code: code "ABC" looks up "bg_abc" for the header
	 * background and "abc" for the logo, lower-cased with the default locale, and each is applied
	 * only when the lookup returns a non-zero resource id. Without a class code the header gets
	 * "bg_no_industry_classification".
	 */
	private void setupBackgroud() {
		if (!TextUtils.isEmpty(model.getClassCode1())) {
			if (DrawableUtils.getDrawableResidByName(
					mContext,
					"bg_"
							+ model.getClassCode1()
									.toLowerCase(Locale.getDefault())) != 0)
				group_show
						.setBackgroundResource(DrawableUtils
								.getDrawableResidByName(
										mContext,
										"bg_"
												+ model.getClassCode1()
														.toLowerCase(
																Locale.getDefault())));
			if (DrawableUtils.getDrawableResidByName(
					mContext,
					model.getClassCode1().toLowerCase(Locale.getDefault())) != 0)
				logoImg.setImageResource(DrawableUtils
						.getDrawableResidByName(mContext, model.getClassCode1()
								.toLowerCase(Locale.getDefault())));
		} else {
			group_show.setBackgroundResource(DrawableUtils
					.getDrawableResidByName(mContext,
							"bg_no_industry_classification"));
		}
	}

	/**
	 * 从品牌号码DB中查询
	 * 
	 * @param id
	 */
	private void getFromGroupDB(String id) {
		// Fills model from the first row of the brand table matching the group code; with no row
		// model keeps its earlier values. model and groupDB are created lazily.
		if (this.model == null)
			this.model = new PhoneNumberModel();
		if (groupDB == null)
			groupDB = new GroupDBHelper(mContext);

		Cursor cursor = groupDB.getBrandByGroupCode(id);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			model.setGroupId(cursor.getString(cursor.getColumnIndex("GROUP_ID")));
			model.setName(cursor.getString(cursor.getColumnIndex("NAME1")));
			model.setSubName(cursor.getString(cursor.getColumnIndex("SUBNAME1")));
			// This local number shadows the field of the same name, so the Uri number is left
			// untouched.
			String number = cursor.getString(cursor.getColumnIndex("TEL"));
			String class_code1 = cursor.getString(cursor
					.getColumnIndex("PROD_CLASS_CODE1"));
			model.setClassCode1(class_code1);
			String class_code2 = cursor.getString(cursor
					.getColumnIndex("PROD_CLASS_CODE2"));
			model.setClassCode(class_code2);
			String class_name1 = cursor.getString(cursor
					.getColumnIndex("PROD_CLASS_NAME1"));
			model.setClassName1(class_name1);
			String class_name = cursor.getString(cursor
					.getColumnIndex("PROD_CLASS_NAME2"));
			model.setClassName(class_name);
			String weibo_name = cursor.getString(cursor
					.getColumnIndex("WEIBO"));
			model.setWeibo_name(weibo_name);
			String weibo = cursor.getString(cursor.getColumnIndex("WEIBO_NAME"));
			model.setWeibo(weibo);
			String group_detail = cursor.getString(cursor
					.getColumnIndex("GROUP_DETAIL"));
			model.setGroup_detail(group_detail);
			// 拼装电话号码
			String areacode = cursor.getString(cursor.getColumnIndex("AREA_CODE"));
			String tel = number;
			if (!TextUtils.isEmpty(areacode)) {
				tel = areacode + "-" + number;
			}
			model.setNumber(tel == null ? "" : tel);
			model.setLogo(cursor.getString(cursor.getColumnIndex("LOGO")));
			model.setSafe_status(cursor.getString(cursor
					.getColumnIndex("SAFE_STATUS")));

			model.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
			model.setWeibo(cursor.getString(cursor.getColumnIndex("WEIBO_NAME")));
			model.setWeixin(cursor.getString(cursor.getColumnIndex("WEIXIN")));
			model.setYixin(cursor.getString(cursor.getColumnIndex("YIXIN")));
			// The group tag makes checkFrom classify the record as code 1.
			model.setFrom(getString(R.string.group_tag));
			model.setFromLocal(true);
		}
		cursor.close();
	}

	/**
	 * Same mapping as getFromGroupDB for a customer-table cursor supplied by the caller, plus POI
	 * coordinates, city and address, which initStaticMap uses to place the map. The record gets
	 * the customer tag, so checkFrom returns 4.
	 */
	private void getFromCustDB(Cursor cursor) {
		if (this.model == null)
			this.model = new PhoneNumberModel();
		if (mCustDBHelper == null)
			mCustDBHelper = new GroupCustDBHelper(mContext);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			model.setName(cursor.getString(cursor.getColumnIndex("NAME1")));
			model.setGroupId(cursor.getString(cursor.getColumnIndex("GROUP_ID")));
			model.setSubName(cursor.getString(cursor.getColumnIndex("SUBNAME1")));
			String number = cursor.getString(cursor.getColumnIndex("TEL"));
			String class_code1 = cursor.getString(cursor
					.getColumnIndex("PROD_CLASS_CODE1"));
			model.setClassCode1(class_code1);
			String class_code2 = cursor.getString(cursor
					.getColumnIndex("PROD_CLASS_CODE2"));
			model.setClassCode(class_code2);
			String class_name1 = cursor.getString(cursor
					.getColumnIndex("PROD_CLASS_NAME1"));
			model.setClassName1(class_name1);
			String class_name = cursor.getString(cursor
					.getColumnIndex("PROD_CLASS_NAME2"));
			model.setClassName(class_name);
			model.setPoiX(cursor.getString(cursor.getColumnIndex("POIX")));
			model.setPoiY(cursor.getString(cursor.getColumnIndex("POIY")));
			model.setCity(cursor.getString(cursor.getColumnIndex("CITY_NAME")));
			model.setAddress(cursor.getString(cursor.getColumnIndex("ADDR")));
			String weibo = cursor.getString(cursor.getColumnIndex("WEIBO"));
			model.setWeibo(weibo);

			// 拼装电话号码
			String areacode = cursor.getString(cursor.getColumnIndex("AREA_CODE"));
			String tel = number;
			if (!TextUtils.isEmpty(areacode)) {
				tel = areacode + "-" + number;
			}
			model.setNumber(tel == null ? "" : tel);
			model.setLogo(cursor.getString(cursor.getColumnIndex("LOGO")));
			model.setSafe_status(cursor.getString(cursor
					.getColumnIndex("SAFE_STATUS")));

			model.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
			model.setWeixin(cursor.getString(cursor.getColumnIndex("WEIXIN")));
			model.setYixin(cursor.getString(cursor.getColumnIndex("YIXIN")));
			model.setFrom(getString(R.string.customer_tag));
			model.setFromLocal(true);
		}
		cursor.close();
	}

	/**
	 * Fills the visible sections from model: phone text, title, logo, social and web rows,
	 * introduction, class label and branch count. Each optional section is shown only when its
	 * field is non-empty.
	 */
	private void initGroupView() {
		if (TextUtils.isEmpty(model.getSubName())) {
			// With a sub-name the phone text gets it on a second line, e.g. "021-5550100" followed
			// by a newline and the sub-name.
			busyPhoneTxt.setText(model.getNumber());
		} else {
			//品牌二维码号码显示
			busyPhoneTxt.setText(model.getNumber() + "\n" + model.getSubName());
		}

		// The title is the "up_level" extra, or "详情" when that is empty or the page is a customer
		// one.
		up_level = getIntent().getStringExtra("up_level");
		if (TextUtils.isEmpty(up_level) || isCustType)
			up_level = "详情";
		titleName.setText(up_level);

		// The booking row is hidden for every record.
		busyBook.setVisibility(View.GONE);
		String logoUrl = model.getLogo();
		setupBackgroud();

		// The logo path is appended to image_service_url, and ImageLoader loads it into logoImg
		// over the drawable chosen by setupBackgroud.
		if (!TextUtils.isEmpty(logoUrl)) {
			String imageServiceUrl = mContext
					.getString(R.string.image_service_url);
			ImageLoader.getInstance().displayImage(imageServiceUrl + logoUrl,
					logoImg);
		}

		// Set when any of the Weibo, website or WeChat rows is shown; the portal row guanfangmenhu
		// is visible only then.
		boolean isShowGuan_Gate = false;

		// 微博
		if (!TextUtils.isEmpty(model.getWeibo())) {  // 代表商户会使用第三方APP微博
			if (!TextUtils.isEmpty(model.getWeibo_name())) { // 代表商户使用第三方APP微博
				busySina.setVisibility(View.VISIBLE);
				isShowGuan_Gate = true; 
			} else {
				busySina.setVisibility(View.GONE);
				busySina.setClickable(false);
			}
		}else if (TextUtils.isEmpty(model.getWeibo_name())) { // 代表商户没有微博
			busySina.setVisibility(View.GONE);
			busySina.setClickable(false);
		}else {
			busySina.setVisibility(View.GONE);
			busySina.setClickable(false);
		}
		
		
		// 介绍
		if(TextUtils.isEmpty(model.getGroup_detail())){
			group_detail_part.setVisibility(View.GONE);
			TextView tv = (TextView) findViewById(R.id.tv_group_introduce);
			tv.setText("暂无数据");
		}else{
			group_detail_part.setVisibility(View.VISIBLE);
			TextView tv = (TextView) findViewById(R.id.tv_group_introduce);
			tv.setText(model.getGroup_detail());
		}

		// 网址
		if (!TextUtils.isEmpty(model.getUrl())) {
			busyWeb.setVisibility(View.VISIBLE);
			isShowGuan_Gate = true;
		} else {
			busyWeb.setVisibility(View.GONE);
		}
		// 微信
		if (TextUtils.isEmpty(model.getWeixin())) {
			busyWeixin.setVisibility(View.GONE);
		} else {
			busyWeixin.setVisibility(View.VISIBLE);
			isShowGuan_Gate = true;
		}
		if (isShowGuan_Gate) {
			((RelativeLayout) findViewById(R.id.guanfangmenhu))
					.setVisibility(View.VISIBLE);
		} else {
			((RelativeLayout) findViewById(R.id.guanfangmenhu))
					.setVisibility(View.GONE);
		}
		// 背景图
		if (!TextUtils.isEmpty(model.getBgUrl())) {
			String imageServiceUrl = mContext
					.getString(R.string.image_service_url);
			ImageLoader.getInstance().displayImage(
					imageServiceUrl + model.getBgUrl(), group_show);
		}

		// Branch counting uses the "prodClassCode2" extra, or the model's second-level class code
		// when the extra is missing.
		prodClassCode2 = getIntent().getStringExtra("prodClassCode2");
		if (TextUtils.isEmpty(prodClassCode2))
			prodClassCode2 = model.getClassCode();

		String class_name1 = model.getClassName1();
		String class_name = model.getClassName();
		// The class label fills the "* · ?" template with the first- and second-level names, so
		// "Food" and "Noodles" give "Food · Noodles". It is blank when either name is empty, when
		// the first is "其他" or when the second is "其他分类".
		if (!TextUtils.isEmpty(class_name1) && !TextUtils.isEmpty(class_name)) {
			String titleTxt = "* · ?";
			if (class_name1.equals("其他") | class_name.equals("其他分类")) {
				((TextView) findViewById(R.id.group_text_left)).setText("");
			} else {
				titleTxt = StringUtils.replaceLast(titleTxt, "*", class_name1);
				titleTxt = StringUtils.replaceLast(titleTxt, "?", class_name);
				((TextView) findViewById(R.id.group_text_left)).setText(titleTxt);
			}
		} else {
			((TextView) findViewById(R.id.group_text_left)).setText("");
		}

		// 查询门店（分店）数量的方法
		if (!isCustType) {
			// Customer pages skip the query, so custSize keeps its previous value.
			custSize = getCustSize(model.getGroupId(), prodClassCode2);
		}

		// A positive count shows the branch row and its counter; the branch click in onClick
		// checks the same count.
		if (custSize > 0) {
			busyAdd.setVisibility(View.VISIBLE);
			busyGroupNumPart.setVisibility(View.VISIBLE);
			busyGroupNumTxt.setText(custSize + "");
		} else {
			busyAdd.setVisibility(View.GONE);
		}

	}

	/**
	 * 获得门店数量
	 * 
	 * @param GroupId
	 *            品牌ID
	 * @param prodClassCode2
	 *            产品种类
	 * @return
	 */
	private int getCustSize(String GroupId, String prodClassCode2) {
		// Counts customer-table rows for a brand and class code through a new GroupCustDBHelper on
		// each call.
		groupCusDB = new GroupCustDBHelper(
				mContext);

		return groupCusDB.getDBSize(GroupId, prodClassCode2);
	}


	@Override
	public void onClick(View v) {

		// Each case either breaks, reaching the BaseActivity onClick call at the end, or returns
		// early and skips it; ids not listed here go straight to BaseActivity.
		switch (v.getId()) {
			case R.id.group_detail_detail: // 详情
				numDetail.setVisibility(View.VISIBLE);
				detailTxt
						.setTextColor(getResources().getColor(R.color.write));
				break;
			case R.id.group_detail_callreords: // 通话记录
				numDetail.setVisibility(View.INVISIBLE);
				detailTxt.setTextColor(getResources().getColor(
						R.color.nom_detail_no_focus_text));
				break;
			case R.id.group_busy_phone_part: // 拨打语音电话
			// Dials the model's number and name when a model exists, otherwise the Uri number with
			// no name.
			if (model != null) {
				PhoneUtil.DialDialog(this.getLayoutInflater(), mContext, model.getNumber(), model.getName());
			}else{
				PhoneUtil.DialDialog(this.getLayoutInflater(), mContext, number, "");
			}
			break;
			case R.id.group_address_part: // 分店地址

			// The branch list opens only when initGroupView found branches; it gets the brand id,
			// name, logo and the same class code used for counting.
			if (custSize > 0) { // 进入分店列表
				prodClassCode2 = getIntent().getStringExtra("prodClassCode2");
				if (TextUtils.isEmpty(prodClassCode2))
					prodClassCode2 = model.getClassCode();

				Intent intent = new Intent(mContext, PageListActivity.class);
				// 品牌id
				intent.putExtra("groupID", model.getGroupId());
				// 品牌名称
				intent.putExtra("groupName", model.getName());
				// 品牌logo
				intent.putExtra("logo", model.getLogo());
				// 产品编码ID
				intent.putExtra("prodClassCode2", prodClassCode2);
				mContext.startActivity(intent);
			}
			break;
			case R.id.view_sina_part: // 打开新浪微博
			Uri sinaUri;

			if (isInstallSina()) {
				String weibo = "sinaweibo://userinfo?nick=?";
				sinaUri = Uri.parse(StringUtils.replaceLast(weibo, "?",
						model.getWeibo()));
			} else {
				String weiboStr = model.getWeibo_name();
				String weibo = "";
				if (!TextUtils.isEmpty(weiboStr) && weiboStr.startsWith("http://")) {
					weibo = weiboStr + "?_f=yp114";
					sinaUri = Uri.parse(weibo);
				}else{
					if (!TextUtils.isEmpty(model.getWeibo_name())){
						weibo = "http://"+model.getWeibo_name()+"?_f=yp114";
						Intent iUrl = new Intent(mContext, OfficialActivity.class);
						iUrl.putExtra("url", weibo);
						startActivity(iUrl);
						break;
					}else{
						return;
					}
				}
			}
	
			openSina(sinaUri);
			break;
			case R.id.view_weixin_part: // 打开微信
			// The WeChat id is copied to the clipboard rather than opened, and a toast confirms
			// the copy.
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(model.getWeixin());
			Toast.makeText(mContext, "品牌微信账号已经复制到剪贴板", Toast.LENGTH_SHORT).show();
			break;
			case R.id.view_web_http_part: // 打开官方网站
			String aurl = model.getUrl();
			if (!TextUtils.isEmpty(aurl)) {
				if (!aurl.startsWith("http")) {
					aurl = "http://" + aurl;
				}
				Intent iUrl = new Intent(mContext, OfficialActivity.class);
				iUrl.putExtra("url", aurl);
				startActivity(iUrl);
			}else{
				return;
			}
			break;

			case R.id.group_number_call_records: // 查看通话记录
			// Request code 0 is what onActivityResult checks before refreshing the call-records
			// row.
			Intent callRecordIntent = new Intent(this,
					CallRecordsActivity.class);
			callRecordIntent.putExtra("number", model.getNumber());
			startActivityForResult(callRecordIntent, 0);
			break;

			case R.id.group_detail_part: // 商户介绍折叠布局
			// Toggles the introduction: expanding shows the content, swaps the arrow icon and sets
			// the header's bottom margin to 0, while collapsing restores an 11 dp bottom margin.
			// Left, top and right stay at 10, 6 and 10 dp, converted with the screen density.
			if(group_detail_content_part.getVisibility() == View.GONE){
				group_detail_content_part.setVisibility(View.VISIBLE);
				((ImageView)findViewById(R.id.iv_group_expand)).setImageResource(R.drawable.icon_group_shouqi);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) group_detail_part.getLayoutParams();
				layoutParams.setMargins(CommUtils.dip2px(mContext.getResources().getDisplayMetrics().density, 10), CommUtils.dip2px(mContext.getResources().getDisplayMetrics().density, 6), CommUtils.dip2px(mContext.getResources().getDisplayMetrics().density, 10), 0);
			}else{
				group_detail_content_part.setVisibility(View.GONE);
				((ImageView)findViewById(R.id.iv_group_expand)).setImageResource(R.drawable.icon_group_zhankai);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) group_detail_part.getLayoutParams();
				layoutParams.setMargins(CommUtils.dip2px(mContext.getResources().getDisplayMetrics().density, 10), CommUtils.dip2px(mContext.getResources().getDisplayMetrics().density, 6), CommUtils.dip2px(mContext.getResources().getDisplayMetrics().density, 10), CommUtils.dip2px(mContext.getResources().getDisplayMetrics().density, 11));
			}
			break;
			
			case R.id.shop_detail_correct:
			Intent detailIntent = new Intent(mContext, WebActivity.class);
			String url = mContext.getString(R.string.shop_detail_correct);
			// The shop_detail_correct string is a format pattern filled with name, number and
			// address, in that order.
			url = String.format(url, model.getName(),model.getNumber(),model.getAddress());
			detailIntent.putExtra("url", url);
			detailIntent.putExtra("title", "纠错");
			startActivity(detailIntent);
			break;
			case R.id.rl_group_collection:
			// Unknown-tag records are not saved and fall through to BaseActivity; all others
			// toggle the favourite and return.
			if (model.getFrom().equals(mContext.getString(R.string.unkown_tag))) {
			} else {
				if (mCollDB == null)
					mCollDB = new CollectionDBHelper(mContext);
	
				if (hasCollection) {
					mCollDB.deleteBy(collID);
					collection_txt.setText("加入收藏");
					showToast("收藏已取消");
					hasCollection = false;
				} else {
					// A new favourite is stored with the model, its tag and originId. A returned
					// id of 0 counts as failure and leaves the state unchanged; any other id is
					// kept in collID for a later delete.
					Long newId = mCollDB.insert(model,
							model.getFrom(), originId);
					System.out.println("a : " + newId);
					if (newId != 0) {
						showToast("收藏成功");
						hasCollection = true;
						collID = "" + newId;
						collection_txt.setText("取消收藏");
					}
				}
				return;
			}
			break;
		}
		super.onClick(v);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The records are queried for every result, but the row is updated only for request code
		// 0; model must be non-null here.
		List<PhoneNumberModel> recordsList = CallRecordsUtil.getCallRecordsByNumber(
				this, mApp, model.getNumber());
		// RESULT_CANCELED is the result when the records screen closes without setting one.
		// That is the case that refreshes the records row.
		if (requestCode == 0 && resultCode == RESULT_CANCELED) {
			if (recordsList.size() == 0) {
				callrecords.setVisibility(View.GONE);
			} else {
				callrecords.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 验证新浪微博是否安装
	 * 
	 * @return
	 */
	private boolean isInstallSina() {
		PackageInfo packageInfo = null;
		boolean installed = false;

		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and the
			// catch turns that into false.
			packageInfo = getPackageManager().getPackageInfo("com.sina.weibo",
					0);

		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo != null) {
			installed = true;
			System.out.println("is installed");
		}

		return installed;
	}

	private void openSina(Uri uri) {
		Intent weiUrl = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(weiUrl);
	}

	/**
	 * 查询是否有收藏
	 */
	private void initCollection() {
		// Favourites are matched by phone number. The first row's ID becomes collID so the
		// collection click can delete it, and the button text follows hasCollection.
		mCollDB = new CollectionDBHelper(mContext);
		Cursor cursor = mCollDB.selectByNum(model.getNumber());

		if (cursor != null && cursor.getCount() > 0) {
			collection_txt.setText("取消收藏");

			cursor.moveToFirst();
			collID = cursor.getString(cursor.getColumnIndex("ID"));
			hasCollection = true;
		} else {
			hasCollection = false;
			collection_txt.setText("加入收藏");
		}
	}


	/**
	 * 地图服务
	 */
	/**
	 * 地址查询和帮助信息放在工作线程中处理，地址显示放在UI线程中显示
	 */
	public void initStaticMap() {
		// Picks how to place the map: stored coordinates are reverse-geocoded, otherwise address
		// plus city is geocoded, otherwise the address row and the map view are hidden. Both
		// searches run asynchronously and report back to this activity as its
		// OnGeocodeSearchListener.
		String address = model.getAddress();
		String city = model.getCity();
		String PoiX = model.getPoiX();
		String PoiY = model.getPoiY();

		// 如果网络数据包带有商家经纬度坐标信息时，直接调用。并显示定位图层，并以坐标点为地图中心
		if (!TextUtils.isEmpty(PoiX) && !TextUtils.isEmpty(PoiY) && !"0.000000".equals(PoiX)
				&& !"0.000000".equals(PoiY)) {
			// A coordinate string of "0.000000" is treated as missing, the same as an empty one.
			GeocodeSearch geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);

			double poix = Double.parseDouble(PoiX);
			double poiy = Double.parseDouble(PoiY);
			// PoiX is passed as LatLonPoint's first argument, the latitude, and PoiY as the
			// longitude.
			LatLonPoint latlng = new LatLonPoint(poix, poiy);

			// 200 is the search radius in metres, and GeocodeSearch.AMAP is the coordinate system
			// of the point.
			RegeocodeQuery query = new RegeocodeQuery(latlng, 200, GeocodeSearch.AMAP);
			geocoderSearch.getFromLocationAsyn(query);

		}else if ((!TextUtils.isEmpty(address)) && (!TextUtils.isEmpty(city))) {
			// 如果网络数据包没有商家经纬度坐标信息，则直接给出详细地址信息，对详细地址信息进行归类操作。并显示结果值
			GeocodeSearch geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);
			GeocodeQuery query = new GeocodeQuery(address, city);
			// The address text is shown right away; the marker follows in onGeocodeSearched.
			geocoderSearch.getFromLocationNameAsyn(query);					
			((TextView) findViewById(R.id.page_only_address_title)).setText(" "
					+ address);
		} else {
			((RelativeLayout) findViewById(R.id.page_olny_address_part))
					.setVisibility(View.GONE);
			bmapView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int code){
		
		// Only the first geocoded address is used; its point becomes the marker and camera target.
		boolean showStaticMap = false;
		
		// Code 0 is handled as success; any other code hides the address row and the map view. A
		// successful search with no addresses also hides the address row, since showStaticMap
		// stays false.
		if (code == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					 && result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				LatLonPoint point = address.getLatLonPoint();
				coord(point);
				showStaticMap = true;
			}
			
		} else {
			map.setVisibility(View.GONE);
			bmapView.setVisibility(View.GONE);
		}
		if (!showStaticMap)
			((RelativeLayout) findViewById(R.id.page_olny_address_part))
					.setVisibility(View.GONE);
		else ((RelativeLayout) findViewById(R.id.page_olny_address_part))
		.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int code) {
		if (code == 0) {
			if (result != null
					&& result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				// The record's own address is shown when both address and city are set; otherwise
				// the formatted address from the lookup fills the row.
				String address = model.getAddress();
				String city = model.getCity();
				if (TextUtils.isEmpty(address) | TextUtils.isEmpty(city)) {
					((TextView) findViewById(R.id.page_only_address_title)).setText(result
							.getRegeocodeAddress().getFormatAddress());
				}else {
					((TextView) findViewById(R.id.page_only_address_title)).setText(" "
							+ address);
				}
				
				// The marker goes at the queried point, which is the stored coordinates, not at a
				// point taken from the result.
				if (result.getRegeocodeQuery().getPoint() != null)
				coord(result.getRegeocodeQuery().getPoint());
			}
		} else {
			// Unlike onGeocodeSearched, only the address row is hidden here; bmapView's own
			// visibility is not changed.
			map.setVisibility(View.GONE);
		}
	}
	
	private void coord(LatLonPoint point) {
		// A null point, or one at 0,0, is ignored. Otherwise a store-icon marker is added and the
		// camera moves to it at zoom 16, tilt 0 and bearing 60, the argument order of
		// CameraPosition.
		if (point != null && (point.getLatitude() != 0|| point.getLongitude() != 0)) {
			LatLng latLng = new LatLng(point.getLatitude(),
					point.getLongitude());
			amap.addMarker(new MarkerOptions()
					.position(latLng)
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(),
									R.drawable.icon_location_number_store))));

			CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(
					latLng, (float) 16, 0, 60));
			changeCamera(update, null);
		}
	}

	/**
	 * 改变地图状态
	 * 
	 * @param update
	 * @param callback
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		// animateCamera runs the update over 1000 ms with the callback; moveCamera then applies
		// the same update at once.
		amap.animateCamera(update, 1000, callback);
		amap.moveCamera(update);
	}
	

}
