/*
 * Shows the detail page for one phone entry: name, number, category text, logo and background,
 * official weibo, web and weixin links, branch count, introduction, a static map, a collection
 * toggle and a link to call records. onCreate reads intent extras (a serialized PhoneNumberModel,
 * a "number" query parameter on the data URI, and several source flags) and picks one path. The
 * entry is then filled from the local group or customer tables, loaded by NumberDetailAsynTask, or
 * shown as passed. The model field is shared state that handleShopModel, the two DB readers and
 * the task's success callback replace or fill. showContentView reads it, so it must run after one
 * of them. showContentView maps the entry's source tag to a code in checkFrom, fills the views,
 * starts a geocode search whose listener callbacks set the address text and map image, and reads
 * whether the entry is already collected.
 */
package com.welnelio.newyellowpage.activity;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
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

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GroupNumDetailActivity3 extends BaseActivity implements
		GeocodeSearch.OnGeocodeSearchListener {

	/**
	 * Pull scroll view whose header is group_show, wired in initView.
	 */
	private PullScrollView mScrollView;
	private ImageView group_show;
	/**
	 * Sections hidden or shown per entry; map, guanfang, coupons, buying, group_detail_part and
	 * busyAdd are hidden together for entries that carry only a name and number.
	 */
	private RelativeLayout callrecords, busyPhone, busyAdd, map,group_detail_part,
			busyBook, coupons, buying, guanfang, group_detail_content_part;
	private TextView titleName, detailTxt, busyPhoneTxt, group_titile,
			busyGroupNumTxt, collection_txt;
	
	/**
	 * logoImg shows either a remote logo or a category drawable; a long press on it may add a
	 * home-screen shortcut.
	 */
	private ImageView logoImg, page_only_staticMap;
	private View busySina, busyWeb, busyWeixin, llJiucuoCollections;
	private LinearLayout busyGroupNumPart;
	/**
	 * Set from the "shop" extra on the fast-in path, or from the model's attached shop model in
	 * the task's failure callback.
	 */
	private ShopModel shopModel;
	/**
	 * The entry being shown; read by almost every method here, so it must be non-null before
	 * showContentView runs.
	 */
	private PhoneNumberModel model;
	private ScrollView numDetail;
	/**
	 * Mirrors whether a collection row exists for the entry's number; set by initCollection and
	 * flipped by the collection click.
	 */
	private boolean hasCollection = false;
	/**
	 * up_level becomes the title text when the intent supplies it; prodClassCode2 is the class
	 * code used for the branch count and the branch list.
	 */
	private String up_level, prodClassCode2;
	/**
	 * modelFrom holds the last tag string compared in checkFrom; collID is the collection row id
	 * used for deleting it.
	 */
	private String modelFrom, collID;
	/**
	 * Id stored with a new collection row; set in showView for group and customer entries only.
	 */
	private String originId;
	/**
	 * Taken from the "number" query parameter of the launching URI; stays null for other launches.
	 */
	private String number;
	/**
	 * True for entries from the customer table; it hides coupons and buying and skips the branch
	 * count query.
	 */
	private boolean isCustType = false;
	/**
	 * Set once the entry has been filled here, so showView does not repeat the database lookup.
	 */
	private boolean isLoadenData = false;
	private GroupCustDBHelper mCustDBHelper;
	private GroupCustDBHelper groupCusDB;
	private GroupDBHelper groupDB;
	/**
	 * Created once in initView; an AsyncTask instance can be executed only once, so at most one
	 * path per activity run may start it.
	 */
	private NumberDetailAsynTask numberDetailAsynTask;
	private RelativeLayout load;
	/**
	 * Number of branch rows for the group; only a value above zero shows the address row and lets
	 * it open the branch list.
	 */
	private int custSize;
	private CollectionDBHelper mCollDB;
	/**
	 * The four launch flags are tested in onCreate in a fixed order: call records, shortcut,
	 * customer type, collection, fast-in; only the first true one is used.
	 */
	private boolean isFromCallRecords = false;
	private boolean isFromShortcut = false;
	private boolean isFromFastIn = false;
	private boolean isFromCollection = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.activity_group_number_detail1);
		initView();

		mContext = this;
		// The field is still null here, so this reads the serialized entry; it stays null when the
		// activity is opened through a URI.
		if (model == null) {
			model = (PhoneNumberModel) getIntent().getSerializableExtra("model");
		}
		Uri uri = getIntent().getData();
		if (uri != null) {
			number = uri.getQueryParameter("number");
		}
		isCustType = getIntent().getBooleanExtra("isCustType", false);
		isFromCallRecords = getIntent().getBooleanExtra("isFromCallRecords",
				false);
		isFromCollection = getIntent().getBooleanExtra("isFromCollection",
				false);
		isFromShortcut = getIntent().getBooleanExtra("isFromShortcut", false);
		isFromFastIn = getIntent().getBooleanExtra("isFromFastIn", false);

		// Hides the call-records row when the log holds no call for this number, e.g. a count of 0
		// gives GONE.
		if (model != null) {
			String num = model.getNumber();
			int count = CallRecordsUtil
					.getCallRecordsByNumber(this, mApp, num).size();
			if (count == 0) {
				callrecords.setVisibility(View.GONE);
			} else {
				callrecords.setVisibility(View.VISIBLE);
			}
		}

		// Opened from call records: the title reads 通话记录 and the handling depends on the tag of
		// the attached shop model.
		if (isFromCallRecords) {
			titleName.setText("通话记录");
			// An unknown-tag shop model gives only a name and number; all sections that need more
			// data are hidden, and showContentView is not called.
			if (model != null && model.getShopModel() != null && model.getShopModel().getFromTag() == ShopModel.FROM_TAG_UNKOWN) {
				model.setName(model.getShopModel().getName());
				model.setNumber(model.getShopModel().getTel());
				group_titile.setText(model.getShopModel().getName());
				busyPhoneTxt.setText(model.getShopModel().getTel());
				map.setVisibility(View.GONE);
				guanfang.setVisibility(View.GONE);
				coupons.setVisibility(View.GONE);
				buying.setVisibility(View.GONE);
				group_detail_part.setVisibility(View.GONE);
				busyAdd.setVisibility(View.GONE);
			} else if (model != null && model.getShopModel() != null && model.getShopModel().getFromTag() != ShopModel.FROM_TAG_UNKOWN && model.getShopModel().getFromTag() != ShopModel.FROM_TAG_NETWORK) {
				handleShopModel(model.getShopModel());
				showContentView();
			} else {
				// Network-tagged entries, or entries without a shop model, are loaded by the task;
				// the loading view stays until a callback hides it.
				isLoadenData = true;
				load.setVisibility(View.VISIBLE);
				numberDetailAsynTask.execute(model.getNumber());
			}

		} else if (isFromShortcut) {
			// Shortcut launch: the URI number is looked up in the background, and onPostExecute
			// runs on the UI thread to pick the next step.
			new AsyncTask<String, Integer, ShopModel> (){
				@Override
				protected ShopModel doInBackground(String... params) {
					NumberQueryUtil queryUtil = new NumberQueryUtil();
					return queryUtil.queryByNumber(params[0], mContext, mApp, NumberQueryUtil.MODE_QUERYONLY);
				}
				@Override
				protected void onPostExecute(ShopModel result) {
					if (result != null) {
						// A network result is loaded by the task using its tel; group and customer
						// results are built locally. Any other tag, or a null result, leaves the
						// page without content.
						if (result.getFromTag() == ShopModel.FROM_TAG_NETWORK) {
							load.setVisibility(View.VISIBLE);
							numberDetailAsynTask.execute(result.getTel());
						} else if(result.getFromTag() == ShopModel.FROM_TAG_GROUP || result.getFromTag() == ShopModel.FROM_TAG_GROUP_CUSTOMER) {
							handleShopModel(result);
							showContentView();
						}
						
					}
				}
			}.execute(number);
		} else if (isCustType) {
			isLoadenData = true;
			// Customer entries not tagged as network are read from the customer table by the
			// model's id and shown at once.
			if (!model.getFrom().equals(mContext.getString(R.string.net_tag))) {
				mCustDBHelper = new GroupCustDBHelper(mContext);
				getFromCustDB(mCustDBHelper.searchByCustId(model.getId()));
				showContentView();
			} else {
				load.setVisibility(View.VISIBLE);
				numberDetailAsynTask.execute(model.getNumber());
			}
		} else if (isFromCollection) {
			// A collected entry tagged as network is reloaded through the task; any other
			// collected entry is shown as it was saved.
			if (model.getFrom().equals(mContext.getString(R.string.net_tag))) {
				load.setVisibility(View.VISIBLE);
				numberDetailAsynTask.execute(model.getNumber());
			} else {
				showContentView();
			}
		} else if (isFromFastIn) {
			// Fast-in launch passes a ShopModel under "shop"; when it is missing nothing is shown.
			shopModel = (ShopModel) getIntent().getSerializableExtra("shop");
			if (shopModel != null) {
				handleShopModel(shopModel);
				showContentView();
			}

		} else if (!TextUtils.isEmpty(number)) {
			load.setVisibility(View.VISIBLE);
			numberDetailAsynTask.execute(number);
		} else {
			// No flag and no number: the passed model is shown as it is.
			showContentView();
		}

	}

	/***
	 * 通过ShopModel直接构建model
	 * 
	 * @param shopModel
	 */
	private void handleShopModel(ShopModel shopModel) {
		// model is replaced by a new empty model before filling, so nothing from the intent's
		// model survives. Group tags fill it from the group table, customer tags from the customer
		// table (and mark isCustType), and contacts copy only name and number and hide the other
		// sections. Network tags leave it empty until the task's success callback swaps in the
		// loaded model.
		if (shopModel != null) {
			model = new PhoneNumberModel();

			if (ShopModel.FROM_TAG_GROUP == shopModel.getFromTag()) {
				getFromGroupDB(shopModel.getFromID());
			} else if (ShopModel.FROM_TAG_NETWORK == shopModel.getFromTag()) {
				load.setVisibility(View.VISIBLE);
				numberDetailAsynTask.execute(shopModel.getTel());
			} else if (ShopModel.FROM_TAG_GROUP_CUSTOMER == shopModel.getFromTag()) {
				isCustType = true;
				mCustDBHelper = new GroupCustDBHelper(mContext);
				getFromCustDB(mCustDBHelper.searchByCustId(shopModel.getFromID()));

			} else if (ShopModel.FROM_TAG_CONTACTS == shopModel.getFromTag()) {
				model.setName(shopModel.getName());
				model.setNumber(shopModel.getTel());
				model.setFrom(getString(R.string.contacts_tag));
				group_titile.setText(shopModel.getName());
				busyPhoneTxt.setText(shopModel.getTel());
				map.setVisibility(View.GONE);
				guanfang.setVisibility(View.GONE);
				coupons.setVisibility(View.GONE);
				buying.setVisibility(View.GONE);
				group_detail_part.setVisibility(View.GONE);
				busyAdd.setVisibility(View.GONE);
			}
			// Marks the entry as loaded so a later showView does not query the database again for
			// the same id.
			isLoadenData = true;
		}
	}

	/**
	 * 
	 * 说明：显示详情内容
	 * 
	 */
	private void showContentView() {
		// Text and sections are filled first; then initStaticMap reads address or coordinates, and
		// initCollection looks up the number in the collection table.
		showView(checkFrom());
		initStaticMap();
		initCollection();
		
		ImageView iv_dial = (ImageView) findViewById(R.id.group_busy_dial);
		// An entry without a number gets the normal dial icon and an unclickable phone row.
		if(TextUtils.isEmpty(model.getNumber())){
			iv_dial.setImageResource(R.drawable.bottom_dial_normal);
			busyPhone.setClickable(false);
		}
		group_titile.setText(model.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session start, paired with onPause.
		MobclickAgent.onResume(this);
		initCallList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		initBackView();
		mScrollView = (PullScrollView) findViewById(R.id.group_detail_call_detail);
		group_show = (ImageView) findViewById(R.id.group_show_bg);
		// The background image is the scroll view's header.
		mScrollView.setHeader(group_show);

		map = (RelativeLayout) findViewById(R.id.page_olny_address_part);
		guanfang = (RelativeLayout) findViewById(R.id.guanfangmenhu);
		callrecords = (RelativeLayout) findViewById(R.id.group_number_call_records);// 通话记录
		coupons = (RelativeLayout) findViewById(R.id.group_coupons_part);
		buying = (RelativeLayout) findViewById(R.id.group_group_buying_part);
		group_titile = (TextView) findViewById(R.id.group_titile);// 拨号盘中方的名字
		titleName = (TextView) findViewById(R.id.group_page_number_detail_name);// 标题中的名字

		detailTxt = (TextView) findViewById(R.id.group_text_left);
		busyPhone = (RelativeLayout) findViewById(R.id.group_busy_phone_part);
		logoImg = (ImageView) findViewById(R.id.group_logo);

		busyAdd = (RelativeLayout) findViewById(R.id.group_address_part);
		busyBook = (RelativeLayout) findViewById(R.id.group_book_part);
		busySina = findViewById(R.id.view_sina_part);
		busyWeb = findViewById(R.id.view_web_http_part);
		busyWeixin = findViewById(R.id.view_weixin_part);

		busyPhoneTxt = (TextView) findViewById(R.id.group_busy_number);
		busyGroupNumPart = (LinearLayout) findViewById(R.id.group_shop_num_layout);
		busyGroupNumTxt = (TextView) findViewById(R.id.group_shop_num_txt);

		load = (RelativeLayout) findViewById(R.id.jia_zai);
		collection_txt = (TextView) findViewById(R.id.group_collection_txt);
		page_only_staticMap = (ImageView) findViewById(R.id.page_only_static_map);
		llJiucuoCollections = findViewById(R.id.shop_detail_correct);

		
		// Every click listener set here is this activity, so all clicks go through onClick below.
		callrecords.setOnClickListener(this);
		busyPhone.setOnClickListener(this);
		busyAdd.setOnClickListener(this);
		busyBook.setOnClickListener(this);
		busySina.setOnClickListener(this);
		busyWeb.setOnClickListener(this);
		llJiucuoCollections.setOnClickListener(this);
		// The listener returns false, so the long click is not consumed.
		logoImg.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// A model without a source tag (e.g. no row found) offers no shortcut.
				if (model != null && model.getFrom() != null
						&& (model.getFrom().equals(mContext.getString(R.string.net_tag))
						|| model.getFrom()
								.equals(mContext.getString(R.string.group_tag))
						|| model.getFrom()
								.equals(mContext
										.getString(R.string.customer_tag)))) {
					// Both branches add a shortcut from the model's name and number; the first is
					// taken whenever the activity was opened through a URI with a number.
					if (!TextUtils.isEmpty(number)) {
						ShortcutManager.addShortCut(mContext,
								model.getName(), model.getNumber());
					} else if (model != null
							&& !TextUtils.isEmpty(model.getNumber())) {
						ShortcutManager.addShortCut(mContext,
								model.getName(), model.getNumber());
					}
				}
				return false;
			}
		});
		group_detail_part=(RelativeLayout) findViewById(R.id.group_detail_part);
		group_detail_content_part=(RelativeLayout) findViewById(R.id.group_detail_content_part);
		group_detail_part.setOnClickListener(this);
		busyWeixin.setOnClickListener(this);
		findViewById(R.id.rl_group_collection).setOnClickListener(this);

		// On success the model is replaced by the task's result. A null result hides the loading
		// view without showing any content. On failure a shop model already attached fills the
		// name and number.
		numberDetailAsynTask = new NumberDetailAsynTask(mContext,
				new NumberDetailAsynTask.DoneCallBacks() {

					@Override
					public void loadSuccess() {
						load.setVisibility(View.GONE);
						// The loaded entry comes from the task's static getter and must be stored
						// before showContentView reads it.
						model = NumberDetailAsynTask.getModel();
						if (model != null) {
							showContentView();
						}

						LogUtils.d(String.valueOf(model));
					}

					@Override
					public void loadFailure() {
						load.setVisibility(View.GONE);
						// Opened with a number alone, there is no shop model: the number is shown.
						shopModel = model == null ? null : model.getShopModel();
						if (shopModel != null) {
							model.setName(shopModel.getName());
							model.setNumber(shopModel.getTel());
							model.setLogo(shopModel.getLogourl());
							model.setFrom(mContext.getString(R.string.net_tag));
							busyPhoneTxt.setText(model.getNumber());
							group_titile.setText(model.getName());
						} else if (!TextUtils.isEmpty(number)) {
							busyPhoneTxt.setText(number);
						}
						// These sections are hidden after any failure, whether or not a shop model
						// supplied a name.
						map.setVisibility(View.GONE);
						guanfang.setVisibility(View.GONE);
						coupons.setVisibility(View.GONE);
						buying.setVisibility(View.GONE);
						busyAdd.setVisibility(View.GONE);
						LogUtils.d(String.valueOf(model));
					}
				});
	}

	// from 1 表示团购
	// from 2 表示联系人
	// from 3 表示网络
	// from 4 表示来源于企业通讯录表
	private void initCallList() {
		// Looks at whether the entry or the shop model has a number; nothing is changed either
		// way.
		if ((model == null || TextUtils.isEmpty(model.getNumber()))) {
			if (shopModel != null && !TextUtils.isEmpty(shopModel.getTel())) {
			}
		}
	}

	/**
	 * Maps the entry's source tag to a code: group 1, contacts 2, net 3, customer 4, and 0 for any
	 * other tag or a null model. It also sets the title from the "up_level" extra.
	 */
	private int checkFrom() {
		if (model == null) {
			model = (PhoneNumberModel) getIntent().getSerializableExtra(
					"model");
		}

		up_level = getIntent().getStringExtra("up_level");
		prodClassCode2 = getIntent().getStringExtra("prodClassCode2");
		// When up_level is empty the field gets the default text, but the title view keeps its
		// layout text.
		if (TextUtils.isEmpty(up_level)) {
			up_level = "详情";
		} else {
			titleName.setText(up_level);
		}
		if (model != null) {
			String from = model.getFrom();

			// modelFrom is assigned inside the conditions, so a tag that matches neither of the
			// first two leaves the customer tag there until a later branch overwrites it; an
			// unknown tag keeps the customer tag.
			if ((modelFrom = getString(R.string.group_tag)).equals(from)) {
				System.out.println("from : " + modelFrom);
				return 1;
			} else if ((modelFrom = getString(R.string.customer_tag))
					.equals(from)) {
				return 4;
			} else if (getString(
					R.string.contacts_tag).equals(from)) {
				modelFrom = getString(R.string.contacts_tag);
				System.out.println("from : " + modelFrom);
				return 2;
			} else if (getString(R.string.net_tag)
					.equals(from)) {
				modelFrom = getString(R.string.net_tag);
				return 3;
			}
		}
		return 0;

	}

	/**
	 * Fills the page for one checkFrom code; code 0 fills nothing except the title.
	 */
	private void showView(int intFrom) {
		switch (intFrom) {
		case 1:
			// A collected entry keeps its saved original id; otherwise the group id is used,
			// falling back to the model id when the group id is null.
			if (isFromCollection) {
				originId = model.getOriginId();
			} else {
				originId = model.getGroupId() == null ? model.getId() : model
						.getGroupId();
			}
			// Reloads from the group table only when the entry was not already filled in this
			// activity and is not a customer entry.
			if (!TextUtils.isEmpty(originId) && !isCustType && !isLoadenData) {// 没有站内加载过数据
				getFromGroupDB(originId);
			}
			setupBackgroud();
			initGroupView();
			break;
		case 2:
			// Contacts get no category background, only the text fields.
			initGroupView();
			break;
		case 3:
			setupBackgroud();
			initGroupView();
			break;
		case 4:
			// Same rule as the group case, with the customer id in place of the group id and the
			// customer table as the source.
			if (isFromCollection) {
				originId = model.getOriginId();
			} else {
				originId = model.getCustId() == null ? model.getId() : model
						.getCustId();
			}
			if (!TextUtils.isEmpty(originId) && !isCustType && !isLoadenData) {// 没有站内加载过数据
				mCustDBHelper = new GroupCustDBHelper(mContext);
				getFromCustDB(mCustDBHelper.searchByCustId(originId));
			}
			setupBackgroud();
			initGroupView();
			break;
		default:
			break;
		}
		if (model != null && !TextUtils.isEmpty(model.getName())) {
			group_titile.setText(model.getName());
		}

		detailTxt.setTextColor(getResources().getColor(R.color.write));

		// Customer entries never show coupons or group buying, whatever their code.
		if (isCustType) {
			coupons.setVisibility(View.GONE);
			buying.setVisibility(View.GONE);
		}
	}

	private void setupBackgroud() {
		// Drawable names come from the first-level class code, lowercased: code "A1" looks up
		// "bg_a1" for the background and "a1" for the logo.
		if (!TextUtils.isEmpty(model.getClassCode1())) {
			// An id of 0 means no such drawable, so the current image is left in place.
			if (DrawableUtils.getDrawableResidByName(
					mContext,
					"bg_"
							+ model.getClassCode1().toLowerCase(Locale.getDefault())) != 0) {
				group_show.setBackgroundResource(DrawableUtils
						.getDrawableResidByName(
								mContext,
								"bg_"
										+ model.getClassCode1().toLowerCase(
												Locale.getDefault())));
			}
			if (DrawableUtils.getDrawableResidByName(mContext, model.getClassCode1().toLowerCase(Locale.getDefault())) != 0) {
				logoImg
						.setImageResource(DrawableUtils
                                .getDrawableResidByName(mContext, model
                                        .getClassCode1().toLowerCase(
                                                Locale.getDefault())));
			}
		} else {
			// Without a class code the page uses the generic background.
			group_show.setBackgroundResource(DrawableUtils
					.getDrawableResidByName(mContext,
							"bg_no_industry_classification"));
		}
	}

	/**
	 * 
	 * 说明：从本地数据库查询详情
	 * 
	 */
	private void getFromGroupDB(String id) {
		// The model is created only when missing, so columns read here overwrite fields while
		// other fields of an existing model stay as they were.
		if (this.model == null) {
			this.model = new PhoneNumberModel();
		}
		if (groupDB == null) {
			groupDB = new GroupDBHelper(mContext);
		}
		// The id is passed as the group code; only the first matching row is used.
		Cursor cursor = groupDB.getBrandByGroupCode(id);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String group_id = cursor.getString(cursor
					.getColumnIndex("GROUP_ID"));
			this.model.setGroupId(group_id);
			String name = cursor.getString(cursor
					.getColumnIndex("NAME1"));
			this.model.setName(name);
			String subname = cursor.getString(cursor
					.getColumnIndex("SUBNAME1"));
			this.model.setSubName(subname);

			String number = cursor.getString(cursor
					.getColumnIndex("TEL"));

			String class_code1 = cursor.getString(cursor
					.getColumnIndex("PROD_CLASS_CODE1"));
			this.model.setClassCode1(class_code1);
			String class_code2 = cursor.getString(cursor
					.getColumnIndex("PROD_CLASS_CODE2"));
			this.model.setClassCode(class_code2);
			String class_name1 = cursor.getString(cursor
					.getColumnIndex("PROD_CLASS_NAME1"));
			this.model.setClassName1(class_name1);
			String class_name = cursor.getString(cursor
					.getColumnIndex("PROD_CLASS_NAME2"));
			this.model.setClassName(class_name);
			// The WEIBO column is stored through setWeibo_name and WEIBO_NAME through setWeibo;
			// onClick uses weibo for the app link and weibo_name for the web link.
			String weibo_name = cursor.getString(cursor
					.getColumnIndex("WEIBO"));
			this.model.setWeibo_name(weibo_name);
			String weibo = cursor.getString(cursor
					.getColumnIndex("WEIBO_NAME"));
			this.model.setWeibo(weibo);
			String group_detail = cursor.getString(cursor
					.getColumnIndex("GROUP_DETAIL"));
			this.model.setGroup_detail(group_detail);

			String areacode = cursor.getString(cursor
					.getColumnIndex("AREA_CODE"));
			// An area code is joined with a dash, e.g. area "010" and tel "1234" give "010-1234";
			// a null tel with no area code is stored as an empty string.
			String tel = number;
			if (!TextUtils.isEmpty(areacode)) {
				tel = areacode + "-" + number;
			}
			this.model.setNumber(tel == null ? "" : tel);

			this.model.setLogo(cursor.getString(cursor
					.getColumnIndex("LOGO")));
			this.model.setSafe_status(cursor.getString(cursor
					.getColumnIndex("SAFE_STATUS")));
			this.model.setUrl(cursor.getString(cursor
					.getColumnIndex("URL")));
			this.model.setWeibo(cursor.getString(cursor
					.getColumnIndex("WEIBO_NAME")));
			this.model.setWeixin(cursor.getString(cursor
					.getColumnIndex("WEIXIN")));
			this.model.setYixin(cursor.getString(cursor
					.getColumnIndex("YIXIN")));
			// The group tag makes checkFrom return 1 for this model.
			this.model.setFrom(getString(R.string.group_tag));
			this.model.setFromLocal(true);
		}
		cursor.close();
	}

	/**
	 * 从自有号码库获取详细信息
	 * */
	private void getFromCustDB(Cursor cursor) {
		// Same row mapping as getFromGroupDB, plus coordinates, city and address, which
		// initStaticMap uses to place the map.
		if (this.model == null) {
			this.model = new PhoneNumberModel();
		}
		if (mCustDBHelper == null) {
			mCustDBHelper = new GroupCustDBHelper(mContext);
		}

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			this.model.setName(cursor.getString(cursor
					.getColumnIndex("NAME1")));
			this.model.setSubName(cursor.getString(cursor
					.getColumnIndex("SUBNAME1")));
			String number = cursor.getString(cursor
					.getColumnIndex("TEL"));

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
			this.model.setClassName(class_name);

			this.model.setPoiX(cursor.getString(cursor
					.getColumnIndex("POIX")));
			this.model.setPoiY(cursor.getString(cursor
					.getColumnIndex("POIY")));
			this.model.setCity(cursor.getString(cursor
					.getColumnIndex("CITY_NAME")));
			this.model.setAddress(cursor.getString(cursor
					.getColumnIndex("ADDR")));
			String weibo = cursor.getString(cursor
					.getColumnIndex("WEIBO"));
			this.model.setWeibo(weibo);
			String areacode = cursor.getString(cursor
					.getColumnIndex("AREA_CODE"));
			String tel = number;
			if (!TextUtils.isEmpty(areacode)) {
				tel = areacode + "-" + number;
			}
			this.model.setNumber(tel == null ? "" : tel);

			this.model.setLogo(cursor.getString(cursor
					.getColumnIndex("LOGO")));
			this.model.setSafe_status(cursor.getString(cursor
					.getColumnIndex("SAFE_STATUS")));
			this.model.setUrl(cursor.getString(cursor
					.getColumnIndex("URL")));
			this.model.setWeixin(cursor.getString(cursor
					.getColumnIndex("WEIXIN")));
			this.model.setYixin(cursor.getString(cursor
					.getColumnIndex("YIXIN")));
			// The customer tag makes checkFrom return 4 for this model.
			this.model.setFrom(getString(R.string.customer_tag));
			this.model.setFromLocal(true);
		}
		cursor.close();
	}

	/**
	 * 
	 * 说明：初始化团购详情界面的数据
	 * 
	 */
	private void initGroupView() {

		// A sub-name is shown on a second line under the number.
		if (TextUtils.isEmpty(model.getSubName())) {
			busyPhoneTxt.setText(model.getNumber());
		} else {
			busyPhoneTxt.setText(model.getNumber() + "\n"
					+ model.getSubName());
		}

		group_titile.setText(model.getName());

		busyBook.setVisibility(View.GONE);
		String logoUrl = model.getLogo();
		boolean isShowGuan_Gate = false;
		String serviceUrl;
		// A logo path is appended to the image service base URL; without one the category drawable
		// is used instead.
		if (!TextUtils.isEmpty(logoUrl)) {
			serviceUrl = mContext.getString(R.string.image_service_url);
			ImageLoader.getInstance().displayImage(
					serviceUrl + logoUrl, logoImg);
		} else {
			setupBackgroud();
		}
		// The weibo row appears only when both weibo values are non-empty; each link that appears
		// also turns on the official section.
		if (!TextUtils.isEmpty(model.getWeibo()) && !TextUtils.isEmpty(model.getWeibo_name())) {
			busySina.setVisibility(View.VISIBLE);
			isShowGuan_Gate = true;
		} else {
			busySina.setVisibility(View.GONE);
			busySina.setClickable(false);
		}
		// The introduction row is always visible; an empty introduction shows the 暂无数据
		// placeholder.
		if (TextUtils.isEmpty(model.getGroup_detail())) {
			group_detail_part.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_group_introduce)).setText("暂无数据");
		}else {
			group_detail_part.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_group_introduce)).setText(model.getGroup_detail());
		}
		if (!TextUtils.isEmpty(model.getUrl())) {
			busyWeb.setVisibility(View.VISIBLE);
			isShowGuan_Gate = true;
		} else {
			busyWeb.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(model.getWeixin())) {
			busyWeixin.setVisibility(View.GONE);
		} else {
			busyWeixin.setVisibility(View.VISIBLE);
			isShowGuan_Gate = true;
		}
		if(isShowGuan_Gate){
			((RelativeLayout)findViewById(R.id.guanfangmenhu)).setVisibility(View.VISIBLE);
		}else{
			((RelativeLayout)findViewById(R.id.guanfangmenhu)).setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(model.getBgUrl())) {
			serviceUrl = mContext.getString(R.string.image_service_url);
			ImageLoader.getInstance().displayImage(serviceUrl + model.getBgUrl(),group_show);
		}
		// The class code from the intent wins over the model's second-level class code.
		prodClassCode2 = getIntent().getStringExtra("prodClassCode2");
		if (TextUtils.isEmpty(prodClassCode2)) {
			prodClassCode2 = model.getClassCode();
		}

		String class_name1 = model.getClassName1(); // 一级
		String class_name = model.getClassName(); // 二级
		if (!TextUtils.isEmpty(class_name1) && !TextUtils.isEmpty(class_name)) {
			// The template's "*" becomes the first-level name and "?" the second-level name, e.g.
			// "Food" and "Noodles" give "Food · Noodles"; if either is empty the text is cleared.
			String txt = StringUtils.replaceLast("* · ?", "*", class_name1);
			txt = StringUtils.replaceLast(txt, "?", class_name);
			((TextView) findViewById(R.id.group_text_left)).setText(txt);
		} else {
			((TextView) findViewById(R.id.group_text_left)).setText("");
		}
		// Customer entries skip the query, so custSize keeps its previous value, 0 unless set
		// before.
		if (!isCustType) {
			custSize = getCustSize(model.getGroupId(), prodClassCode2);
		}
		// A count of, say, 3 shows the address row with "3"; 0 hides it.
		if (custSize > 0) {
			busyAdd.setVisibility(View.VISIBLE);
			busyGroupNumPart.setVisibility(View.VISIBLE);
			busyGroupNumTxt.setText(String.valueOf(custSize));
		} else {
			busyAdd.setVisibility(View.GONE);
		}
	}

	/***
	 * 查询该集团在指定分类下的门店数量
	 */
	private int getCustSize(String GroupId, String prodClassCode) {
		// A new helper is created on each call; the result counts customer rows for this group and
		// class code.
		groupCusDB = new GroupCustDBHelper(mContext);

		return groupCusDB.getDBSize(GroupId, prodClassCode);

	}

	@Override
	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_detail_detail:// 详情
			numDetail.setVisibility(View.VISIBLE);
			detailTxt.setTextColor(getResources().getColor(R.color.write));
			break;
		case R.id.group_detail_callreords:

			numDetail.setVisibility(View.INVISIBLE);
			detailTxt.setTextColor(getResources().getColor(
					R.color.nom_detail_no_focus_text));

			break;
		// Dials the model's number; the row is unclickable when the number is empty.
		case R.id.group_busy_phone_part:

			PhoneUtil.Dial(mContext, model.getNumber());

			break;
		case R.id.group_address_part:

			// Opens the branch list only when branches exist, passing group id, name, logo and
			// class code.
			if (custSize > 0) {
				prodClassCode2 = getIntent().getStringExtra("prodClassCode2");
				if (TextUtils.isEmpty(prodClassCode2)) {
					prodClassCode2 = model.getClassCode();
				}
				Intent intent = new Intent(mContext, PageListActivity.class);
				intent.putExtra("groupID", model.getGroupId());
				intent.putExtra("groupName", model.getName());
				intent.putExtra("logo", model.getLogo());
				intent.putExtra("prodClassCode2", prodClassCode2);
				mContext.startActivity(intent);
			}

			break;
		case R.id.view_sina_part:// 新浪微博

			Uri sinaUri;
			// With the app installed, the app link takes the weibo value as the nick parameter.
			if (isInstallSina()) {
				String weibo = "sinaweibo://userinfo?nick=?";
				weibo = StringUtils.replaceLast(weibo, "?", model.getWeibo());
				sinaUri = Uri.parse(weibo);
			} else {
				String weiboStr = model.getWeibo_name();
				String weibo = null;
				if (!TextUtils.isEmpty(weiboStr) && weiboStr.startsWith("http://")) {
					weibo = weiboStr + "?_f=yp114";
					sinaUri = Uri.parse(weibo);
				} else {
					if (!TextUtils.isEmpty(model.getWeibo_name())) {
						weibo = "http://" + model.getWeibo_name() + "?_f=yp114";
						Intent intent = new Intent(mContext, OfficialActivity.class);
						intent.putExtra("url", weibo);
						startActivity(intent);
						// break skips openSina, since the page was already opened in
						// OfficialActivity.
						break;
					} else {
						// Nothing to open, so the method returns without calling super.onClick.
						return;
					}
				}
			}

			openSina(sinaUri);

			break;
		case R.id.view_weixin_part:
			// The weixin account is copied to the clipboard and a toast confirms it.
			ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			cmb.setText(model.getWeixin());
			Toast.makeText(mContext, "品牌微信账号已经复制到剪贴板",
					Toast.LENGTH_SHORT).show();
			break;

		case R.id.view_web_http_part:// web地址
			String aurl = model.getUrl();
			if (!TextUtils.isEmpty(aurl)) {
				if (!aurl.startsWith("http")) {
					aurl = "http://" + aurl;
				}
				Intent iUrl = new Intent(mContext, OfficialActivity.class);
				iUrl.putExtra("url", aurl);
				startActivity(iUrl);
			} else {
				return;
			}
			break;
		case R.id.group_number_call_records:

			Intent callRecordIntent = new Intent(this,
					CallRecordsActivity.class);
			callRecordIntent.putExtra("number", model.getNumber());
			// Request code 0 lets onActivityResult refresh the call-records row after that screen
			// closes.
			startActivityForResult(callRecordIntent, 0);
			break;
		case R.id.group_detail_part:
			// Toggles the introduction body and its arrow icon; expanded sets no bottom margin,
			// collapsed sets 11dp, with 10dp left and right and 6dp top in both, each converted to
			// pixels by screen density.
			if(group_detail_content_part.getVisibility()==View.GONE){
				group_detail_content_part.setVisibility(View.VISIBLE);
				
				((ImageView)findViewById(R.id.iv_group_expand)).setImageResource(R.drawable.icon_group_shouqi);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) group_detail_part.getLayoutParams(); 
				layoutParams.setMargins(CommUtils.dip2px(mContext.getResources().getDisplayMetrics().density, 10.0f), CommUtils.dip2px(mContext.getResources().getDisplayMetrics().density, 6.0f), CommUtils.dip2px(mContext.getResources().getDisplayMetrics().density, 10.0f), 0);
			}else {
				group_detail_content_part.setVisibility(View.GONE);
				((ImageView)findViewById(R.id.iv_group_expand)).setImageResource(R.drawable.icon_group_zhankai);
				 LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) group_detail_part.getLayoutParams();
				 layoutParams.setMargins(CommUtils.dip2px(mContext.getResources().getDisplayMetrics().density, 10.0f), CommUtils.dip2px(mContext.getResources().getDisplayMetrics().density, 6.0f), CommUtils.dip2px(mContext.getResources().getDisplayMetrics().density, 10.0f), CommUtils.dip2px(mContext.getResources().getDisplayMetrics().density, 11.0f));
			}

			break;
		case R.id.shop_detail_correct:
			Intent intent = new Intent(mContext, WebActivity.class);
			String url = mContext.getString(R.string.shop_detail_correct);
			// The correction page URL is a format string filled with name, number and address, in
			// that order.
			url = String.format(url, model.getName(), model.getNumber(), model.getAddress());
			intent.putExtra("url", url);
			intent.putExtra("title", "纠错");
			startActivity(intent);
			break;

		case R.id.rl_group_collection:
			 // Entries tagged unknown cannot be collected; the click falls through to
			 // super.onClick.
			 if (!model.getFrom().equals(mContext.getString(R.string.unkown_tag))) {
				if (mCollDB == null) {
					mCollDB = new CollectionDBHelper(mContext);
				}

				// Collected already: the saved row is deleted and the method returns.
				if (hasCollection) {
					mCollDB.deleteBy(collID);
					collection_txt.setText("加入收藏");
					showToast("收藏已取消");
					hasCollection = false;
					return;
				}

				Long newId = mCollDB.insert(model, model.getFrom(),
						originId);

				System.out.println("a : " + newId);
				// A non-zero new row id counts as success; its id is kept so the next click can
				// delete it.
				if (newId != 0) {
					showToast("收藏成功");
					hasCollection = true;
					collID = "" + newId;
					collection_txt.setText("取消收藏");
				}
				return;
			}
			break;
		default:
			break;
		}
		// Clicks not ending in return above are passed on to BaseActivity's handler.
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Call records are read for every result, but the row is updated only when request 0 comes
		// back cancelled.
		List<PhoneNumberModel> recordsList = CallRecordsUtil
				.getCallRecordsByNumber(this, mApp, model.getNumber());
		if (requestCode == 0 && resultCode == RESULT_CANCELED) {
			if (recordsList.size() == 0) {
				callrecords.setVisibility(View.GONE);
			} else {
				callrecords.setVisibility(View.VISIBLE);
			}
		}
	}

	private boolean isInstallSina() {
		// 判断是否安装新浪微博
		PackageInfo packageInfo = null;
		// getPackageInfo throws NameNotFoundException for a missing package, so a null info means
		// not installed.
		try {
			packageInfo = getPackageManager().getPackageInfo(
					"com.sina.weibo", 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo != null) {
			System.out.println("is installed");
		}
		return packageInfo != null;
	}

	private void openSina(Uri uri) {
		Intent weiUrl = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(weiUrl);
	}

	private void initCollection() {
		// Looks up the collection by number; the first row's ID is kept for deletion and the
		// button text shows the current state.
		mCollDB = new CollectionDBHelper(mContext);
		Cursor cursor = mCollDB.selectByNum(model.getNumber());

		if (cursor != null && cursor.getCount() > 0) {
			collection_txt.setText("取消收藏");
			cursor.moveToFirst();
			collID = cursor.getString(cursor
					.getColumnIndex("ID"));
			hasCollection = true;
		} else {
			hasCollection = false;
			collection_txt.setText("加入收藏");
		}

	}

	/**
	 * 初始化静态地图部分
	 */
	public void initStaticMap() {

		// Coordinates take priority over address: with both POI values a reverse geocode is
		// started; with address and city a forward geocode is started; with neither the map
		// section is hidden.
		String address = model.getAddress();
		String city = model.getCity();
		String PoiX = model.getPoiX();
		String PoiY = model.getPoiY();

		if (!TextUtils.isEmpty(PoiX) && !TextUtils.isEmpty(PoiY)) {// 有坐标
			GeocodeSearch geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);// 设置搜索监听
			// parseDouble throws NumberFormatException for non-numeric coordinate text.
			double poix = Double.parseDouble(PoiX);
			double poiy = Double.parseDouble(PoiY);
			LatLonPoint latlng = new LatLonPoint(poix, poiy);

			// Reverse geocode within 200 around the point, using the AMap coordinate system; the
			// result arrives in onRegeocodeSearched.
			RegeocodeQuery query = new RegeocodeQuery(latlng, 200,
					GeocodeSearch.AMAP);
			geocoderSearch.getFromLocationAsyn(query);
		} else if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(city)) {// 有地址和城市
			GeocodeSearch geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);// 设置搜索监听
			GeocodeQuery query = new GeocodeQuery(address, city);
			// The result arrives in onGeocodeSearched, while the title already shows "city
			// address" now.
			geocoderSearch.getFromLocationNameAsyn(query);
			((TextView) findViewById(R.id.page_only_address_title))
					.setText(city + " " + address);
		} else {
			((RelativeLayout) findViewById(R.id.page_olny_address_part))
					.setVisibility(View.GONE);
		}

	}

	/**
	 * 检索监听回调接口，根据地址检索到位置
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

		// The map section is shown only after a successful search that returned at least one
		// address.
		boolean showStaticMap = false;
		// Result code 0 is treated as success; other codes hide the map.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// Only the first address is used; the image request puts longitude before
				// latitude, at zoom 15, 720*325, with a marker at the same point.
				GeocodeAddress address = result.getGeocodeAddressList().get(0);

				LatLonPoint point = address.getLatLonPoint();
				ImageLoader
						.getInstance()
						.displayImage(
								"http://restapi.amap.com/v3/staticmap?location="
										+ point.getLongitude() + ","
										+ point.getLatitude()
										+ "&zoom=15&size=720*325&markers=mid,,A:"
										+ point.getLongitude() + ","
										+ point.getLatitude()
										+ "&key=YOUR_AMAP_KEY",
								page_only_staticMap);
				showStaticMap = true;
			}
		} else {
			map.setVisibility(View.GONE);
		}

		// A success with an empty address list also hides the section.
		if (!showStaticMap) {
			((RelativeLayout) findViewById(R.id.page_olny_address_part))
					.setVisibility(View.GONE);
		} else {
			((RelativeLayout) findViewById(R.id.page_olny_address_part))
					.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 检索监听回调接口，根据位置检索到地址
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// On success the formatted address replaces the title, and the map image is built from the
		// query's own point rather than the returned address.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				((TextView) findViewById(R.id.page_only_address_title))
						.setText(result.getRegeocodeAddress()
								.getFormatAddress());
				ImageLoader
						.getInstance()
						.displayImage(
								"http://restapi.amap.com/v3/staticmap?location="
										+ result.getRegeocodeQuery().getPoint()
												.getLongitude()
										+ ","
										+ result.getRegeocodeQuery().getPoint()
												.getLatitude()
										+ "&zoom=15&size=720*325&markers=mid,,A:"
										+ result.getRegeocodeQuery().getPoint()
												.getLongitude()
										+ ","
										+ result.getRegeocodeQuery().getPoint()
												.getLatitude()
										+ "&key=YOUR_AMAP_KEY",
								page_only_staticMap);
			}
		} else {
			// A failed reverse geocode hides the map section.
			map.setVisibility(View.GONE);
		}

	}
}
