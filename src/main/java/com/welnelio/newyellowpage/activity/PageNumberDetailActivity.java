/*
 * Shows the detail screen for one phone number, either as a business listing or as a personal
 * contact, together with its recent calls, a saved-to-collection toggle, a personal remark and a
 * map preview. onCreate builds the model from the local group-customer table when a group-customer
 * ShopModel is passed; otherwise checkFrom takes the "model" extra. checkFrom maps the model's
 * from-tag to a code that showView uses to choose between a network fetch, local database lookups
 * and the business or person layout. The model field is shared state that async callbacks and
 * onActivityResult replace before redrawing, while initCollection, initCallList and initStaticMap
 * read it as it stands at the end of onCreate.
 */
package com.welnelio.newyellowpage.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.welnelio.newyellowpage.adapter.NumDetailPhoneListAdapter;
import com.welnelio.newyellowpage.adapter.NumberDetailCallAdapter;
import com.welnelio.newyellowpage.db.CollectionDBHelper;
import com.welnelio.newyellowpage.db.ContactsDBHelper;
import com.welnelio.newyellowpage.db.GroupCustDBHelper;
import com.welnelio.newyellowpage.locallist.CallRecordsUtil;
import com.welnelio.newyellowpage.model.OneNumberRecordsModel;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.model.ShopModel;
import com.welnelio.newyellowpage.utils.NumberDetailAsynTask;
import com.welnelio.newyellowpage.utils.PhoneUtil;
import com.welnelio.newyellowpage.utils.SharedUtils;
import com.welnelio.newyellowpage.utils.StringUtils;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地搜索查看详情页面
 */
public class PageNumberDetailActivity extends BaseActivity implements
		GeocodeSearch.OnGeocodeSearchListener {
	/**
	 * The entry being shown. It is set in onCreate or checkFrom, replaced by GetNumDetailTask or
	 * NumberDetailAsynTask results, and refreshed in onActivityResult; every view builder reads
	 * it.
	 */
	private PhoneNumberModel model;

	// 商家基本信息
	private ScrollView numDetail;
	private TextView titleName, detailTxt, recordTxt;
	private LinearLayout busyPart;
	private LinearLayout personPart;
	private RelativeLayout busyPhone, busyBook, shopintroduce;
	private TextView busyPhoneTxt, personAddTxt, personEmailTxt,
			personRemarkTxt;
	private View busySina, busyWeb;
	private RelativeLayout personAdd, personEmail, personRemark;
	private ListView personPhoneList;

	private ListView callList;
	private ImageView logoImg, triangleLeft, triangleRight, zhankai,
			staticmap, showBg;
	private LinearLayout menuDetail;

	private CollectionDBHelper mCollDB;
	private TextView collection_txt;

	/**
	 * modelFrom keeps the matched from-tag string and is stored with the collection row; id and
	 * number are copied from the model at the start of showView.
	 */
	private String modelFrom, id, number;
	/**
	 * Row id of this number's collection entry; onClick deletes by it when hasCollection is true,
	 * and inserts a new row when it is false.
	 */
	private String collID;
	private RelativeLayout details;
	private boolean hasCollection = false;

	private ContactsDBHelper contactsDB;
	private GroupCustDBHelper custDB;

	/**
	 * Suffix appended to the number to form the SharedUtils key for the remark, so number
	 * "010-12345678" is stored under "010-12345678的备注".
	 */
	private final String REMAIN_TITLE = "的备注";
	private TextView addresstitle;
	/**
	 * Created only when initStaticMap has to geocode; the activity itself receives both geocode
	 * callbacks.
	 */
	private GeocodeSearch geocoderSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_number_detail);
		mContext = this;
		ShopModel shopModel = (ShopModel) getIntent().getSerializableExtra(
				"shop");
		// A group-customer shop is rebuilt from the local customer table and tagged as a page
		// entry, so checkFrom later returns 1 for it; any other shop falls through to the "model"
		// extra.
		if (shopModel != null) {
			if (ShopModel.FROM_TAG_GROUP_CUSTOMER == shopModel.getFromTag()) {
				GroupCustDBHelper custDBHelper = new GroupCustDBHelper(mContext);
				Cursor custCursor = custDBHelper.searchByCustId(shopModel
						.getFromID());
				if (custCursor != null && custCursor.moveToFirst()) {
					model = new PhoneNumberModel();
					model.setId(custCursor.getString(custCursor
							.getColumnIndex("CUST_ID")));
					model.setName(custCursor.getString(custCursor
							.getColumnIndex("NAME1")));
					model.setNumber(custCursor.getString(custCursor
							.getColumnIndex("TEL")));
					model.setLogo(custCursor.getString(custCursor
							.getColumnIndex("LOGO")));
					model.setNewId(custCursor.getString(custCursor
							.getColumnIndex("ID")));
					model.setFrom(getString(R.string.page_tag));
					model.setFromLocal(true);
					String number = model.getNumber();
					String areacode = custCursor.getString(custCursor
							.getColumnIndex("AREA_CODE"));
					// The area code is prefixed with a dash, so AREA_CODE "010" and TEL "12345678"
					// give the number "010-12345678"; with an empty area code the bare TEL is
					// kept.
					if (!TextUtils.isEmpty(areacode)) {
						number = areacode + "-" + number;
					}
					model.setNumber(number);
				}
			}
		}
		// initView must run first because showView and the later init methods write into the views
		// it looks up; checkFrom runs before showView because it fills the model when onCreate did
		// not build one.
		initView();
		showView(checkFrom());
		initCollection();
		initCallList();
		initStaticMap();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the call list so that calls made while the screen was in the background appear.
		// Because onResume follows onCreate, the list is built twice on first start.
		initCallList();
	}

	private void initView() {
		initBackView();
		numDetail = (ScrollView) findViewById(R.id.detail_call_detail);
		callList = (ListView) findViewById(R.id.detail_calls_list);
		titleName = (TextView) findViewById(R.id.page_number_detail_name);
		showBg = (ImageView) findViewById(R.id.show_bg);
		menuDetail = (LinearLayout) findViewById(R.id.detail_detail);
		detailTxt = (TextView) findViewById(R.id.text_left);
		triangleLeft = (ImageView) findViewById(R.id.triangle_left);
		shopintroduce = (RelativeLayout) findViewById(R.id.shop_introduce);
		zhankai = (ImageView) findViewById(R.id.zhankai);
		recordTxt = (TextView) findViewById(R.id.text_right);
		staticmap = (ImageView) findViewById(R.id.static_map);
		addresstitle = (TextView) findViewById(R.id.address_title);
		personPart = (LinearLayout) findViewById(R.id.person_part);
		personPhoneList = (ListView) findViewById(R.id.person_phone_list);
		personAdd = (RelativeLayout) findViewById(R.id.person_address_part);
		personEmail = (RelativeLayout) findViewById(R.id.person_email_part);
		personRemark = (RelativeLayout) findViewById(R.id.person_remark_part);
		personAddTxt = (TextView) findViewById(R.id.map_txt);
		personEmailTxt = (TextView) findViewById(R.id.email_txt);
		personRemarkTxt = (TextView) findViewById(R.id.remark_txt);
		busyPart = (LinearLayout) findViewById(R.id.busy_part);
		busyPhone = (RelativeLayout) findViewById(R.id.busy_phone_part);
		busyBook = (RelativeLayout) findViewById(R.id.book_part);
		busySina = findViewById(R.id.view_sina_part);
		busyWeb = findViewById(R.id.view_web_http_part);
		busyPhoneTxt = (TextView) findViewById(R.id.busy_number);
		logoImg = (ImageView) findViewById(R.id.group_lg);
		details = (RelativeLayout) findViewById(R.id.details);
		collection_txt = (TextView) findViewById(R.id.group_collection_txt);
		menuDetail.setOnClickListener(this);
		personAdd.setOnClickListener(this);
		personEmail.setOnClickListener(this);
		personRemark.setOnClickListener(this);
		busyPhone.setOnClickListener(this);
		busyBook.setOnClickListener(this);
		busySina.setOnClickListener(this);
		busyWeb.setOnClickListener(this);
		shopintroduce.setOnClickListener(this);
		findViewById(R.id.rl_group_collection).setOnClickListener(this);
	}

	/**
	 * Rebuilds the adapter from the model's current number each time, so a number changed by
	 * onActivityResult gets its own call history.
	 */
	private void initCallList() {
		List<OneNumberRecordsModel> records = getRecordsByNumber(model
				.getNumber());
		NumberDetailCallAdapter adapter = new NumberDetailCallAdapter(mContext,
				records);
		callList.setAdapter(adapter);
	}

	/**
	 * Returns a code for where the entry came from: 1 page listing, 2 contacts, 3 call records, 4
	 * blacklist, 5 collection, and 0 for any other tag. It also shows the edit-contact button when
	 * the model already has a contact id, or when a cached contact matches the number.
	 */
	private int checkFrom() {
		if (model == null) {
			model = (PhoneNumberModel) getIntent().getSerializableExtra("model");
		}
		((TextView) findViewById(R.id.tv_edit_contact)).setVisibility(View.GONE);

		if (model.getContactId() != 0) {
			((TextView) findViewById(R.id.tv_edit_contact))
			.setVisibility(View.VISIBLE);
		} else {
			List<PhoneNumberModel> contacts = mApp.getContacts();
			String number = model.getNumber();
			// The match is exact string equality against each contact's main number or any value
			// in its numbers map, so "010-12345678" does not match "01012345678". The first
			// contact that matches supplies the contact id.
			if (!TextUtils.isEmpty(number) && contacts != null) {
				for (PhoneNumberModel pModel : contacts) {
					if (number.equals(pModel.getNumber())
							|| (pModel.getNumbers() != null && pModel
							.getNumbers().containsValue(number))) {
						model.setContactId(pModel.getContactId());
						((TextView) findViewById(R.id.tv_edit_contact))
						.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		}
		if (model != null) {
			String from = model.getFrom();
			if (from.equals(getString(R.string.page_tag))) {
				modelFrom = getString(R.string.page_tag);
				return 1;
			} else if (from.equals(getString(R.string.contacts_tag))) {
				modelFrom = getString(R.string.contacts_tag);
				return 2;
			} else if (from.equals(getString(R.string.call_recards_tag))) {
				modelFrom = getString(R.string.call_recards_tag);
				return 3;
			} else if (from.equals(getString(R.string.black_tag))) {
				modelFrom = getString(R.string.black_tag);
				return 4;
			} else if (from.equals(getString(R.string.collection_tag))) {
				modelFrom = getString(R.string.collection_tag);
				return 5;
			}
		}
		return 0;
	}

	/**
	 * Fills the content panel for the code from checkFrom, then always styles the detail tab as
	 * selected. Codes 0 and 4 draw no content panel at all.
	 */
	private void showView(int intFrom) {
		id = model.getId();
		number = model.getNumber();
		switch (intFrom) {
		case 1:
			// Online, GetNumDetailTask fetches server detail and falls back to the local table if
			// that fails. Offline, the local group-customer table is read directly.
			if (PhoneUtil.isNetworkAvailable(mContext)) {
				new GetNumDetailTask(mContext, id).execute();
			} else {
				getFromPageDB(model.getId());
				initBusyView();
			}
			break;
		case 2:
			titleName.setText("所有联系人");
			initPersonView();
			break;
		case 3:
			titleName.setText("通话记录");
			number = model.getNumber();
			if (PhoneUtil.isNetworkAvailable(mContext)) {
				// On success, the callback replaces the model with the task's static result when
				// it is non-null. On failure it only shows a toast, so the business panel stays
				// unfilled.
				new NumberDetailAsynTask(mContext, number,
						new NumberDetailAsynTask.DoneCallBacks() {

							@Override
							public void loadSuccess() {
								if (NumberDetailAsynTask.getModel() != null) {
									model = NumberDetailAsynTask.getModel();
									initBusyView();
									LogUtils.d(model.toString());
								}

							}

							@Override
							public void loadFailure() {
								Toast.makeText(mContext, "chucuola",
										Toast.LENGTH_SHORT).show();

							}
						}).execute();
			} else {
				getFromPageDB(model.getId());
				initBusyView();
			}
			break;
		case 4:
			break;
		case 5:
			titleName.setText("所有收藏");
			String origin = model.getOrigin();
			String originId = model.getOriginId();
			// A collection entry is redrawn from the table named by its origin: page entries as a
			// business and contact entries as a person. Entries with no usable origin are shown as
			// a person with the fields they already carry.
			if (!TextUtils.isEmpty(origin) && !TextUtils.isEmpty(originId)
					&& origin.equals(getString(R.string.page_tag))) {
				getFromPageDB(originId);
				initBusyView();
			} else if (!TextUtils.isEmpty(origin) && !TextUtils.isEmpty(originId)
					&& origin.equals(getString(R.string.contacts_tag))) {
				getFromContactsDB(originId);
				initPersonView();
			} else {
				initPersonView();
			}
			break;
		}
		triangleLeft.setVisibility(View.VISIBLE);
		detailTxt.setTextColor(getResources().getColor(R.color.write));
		recordTxt.setTextColor(getResources().getColor(
				R.color.nom_detail_no_focus_text));
	}

	/**
	 * Copies group, address, city, URL, social and coordinate columns from the first row for this
	 * customer id into the model. Name, number and logo are left as they were, and nothing changes
	 * when no row matches.
	 */
	private void getFromPageDB(String id) {
		if (custDB == null) {
			custDB = new GroupCustDBHelper(mContext);
		}
		Cursor cursor = custDB.searchByCustId(id);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			model.setGroupId(cursor.getString(cursor.getColumnIndex("GROUP_ID")));
			model.setGroupName(cursor.getString(cursor.getColumnIndex("NAME1")));
			model.setAddress(cursor.getString(cursor.getColumnIndex("ADDR")));
			model.setCity(cursor.getString(cursor.getColumnIndex("CITY_NAME")));
			model.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
			model.setWeibo(cursor.getString(cursor.getColumnIndex("WEIBO")));
			model.setWeixin(cursor.getString(cursor.getColumnIndex("WEIXIN")));
			model.setYixin(cursor.getString(cursor.getColumnIndex("YIXIN")));
			model.setPoiX(cursor.getString(cursor.getColumnIndex("POIX")));
			model.setPoiY(cursor.getString(cursor.getColumnIndex("POIY")));
		}
		cursor.close();
	}

	/**
	 * Only the contact id and name are taken from the local contacts table; the number and other
	 * fields stay as the collection entry stored them.
	 */
	private void getFromContactsDB(String id) {
		if (contactsDB == null) {
			contactsDB = new ContactsDBHelper(mContext);
		}
		Cursor cursor = contactsDB.selectById(id);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			model.setContactId(cursor.getString(cursor
					.getColumnIndex("CONTACT_ID")));
			model.setName(cursor.getString(cursor
					.getColumnIndex("NAME")));
		}
		cursor.close();
	}

	/**
	 * Switches to the business layout. The logo is a relative path joined onto the
	 * image_service_url resource, while the background URL is used as given. The booking row is
	 * always hidden.
	 */
	private void initBusyView() {
		busyPart.setVisibility(View.VISIBLE);
		personPart.setVisibility(View.GONE);
		((TextView) findViewById(R.id.group_titile)).setText(model.getName());
		busyPhoneTxt.setText(model.getNumber());
		String logoUrl = model.getLogo();
		if (!TextUtils.isEmpty(logoUrl)) {
			String imageServiceUrl = mContext.getString(R.string.image_service_url);
			ImageLoader.getInstance().displayImage(imageServiceUrl + logoUrl, logoImg);
		}
		busyBook.setVisibility(View.GONE);
		TextUtils.isEmpty(model.getWeibo());
		TextUtils.isEmpty(model.getUrl());
		if (!TextUtils.isEmpty(model.getBgUrl())) {
			ImageLoader.getInstance().displayImage(model.getBgUrl(), showBg);
		}
	}

	/**
	 * Switches to the person layout. Address and email rows are hidden when empty, and the remark
	 * is read from preferences under number plus REMAIN_TITLE, with a placeholder shown when none
	 * is stored.
	 */
	private void initPersonView() {
		personPart.setVisibility(View.VISIBLE);
		busyPart.setVisibility(View.GONE);
		((TextView) findViewById(R.id.group_titile)).setText(model.getName());
		NumDetailPhoneListAdapter phoneListAdapter = new NumDetailPhoneListAdapter(
				mContext, model.getNumber(), this);
		personPhoneList.setAdapter(phoneListAdapter);
		if (!TextUtils.isEmpty(model.getAddress())) {
			personAdd.setVisibility(View.VISIBLE);
			personAddTxt.setText(model.getAddress());
		} else {
			personAdd.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(model.getEmail())) {
			personEmail.setVisibility(View.VISIBLE);
			personEmailTxt.setText(model.getEmail());
		} else {
			personEmail.setVisibility(View.GONE);
		}
		String remainStr = SharedUtils.getString(mContext, model.getNumber()
				+ REMAIN_TITLE);
		personRemarkTxt.setText(TextUtils.isEmpty(remainStr) ? "未备注"
				: remainStr);
	}

	/**
	 * Loads business detail from the server off the UI thread behind a cancellable progress
	 * dialog. If the dialog is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
	 * neither the result nor the local fallback is drawn.
	 */
	class GetNumDetailTask extends AsyncTask<Void, Void, Boolean> {
		private Context mContext;
		private String id;
		private Dialog dialog;
		private PhoneNumberModel modelPage;

		public GetNumDetailTask(Context mContext, String id) {
			this.mContext = mContext;
			this.id = id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(mContext, "提示", "数据加载中...", true,
					true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					if (getStatus() != AsyncTask.Status.FINISHED) {
						cancel(true);
					}
				}
			});
			dialog.setCancelable(true);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Succeeds only when the response is non-empty, parses as JSON and converts to a
			// non-null model. An empty response or a JSONException yields false.
			String result = getJson(mContext, id);
			if (!TextUtils.isEmpty(result)) {
				try {
					modelPage = StringUtils.JsonToListToModel(mContext,
							new JSONObject(result), true, model.getNumber(),
							mApp);
					return modelPage != null;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			// On the UI thread, success swaps in the fetched model. Failure keeps the old model
			// and fills it from the local table using its id.
			if (result) {
				model = modelPage;
				initBusyView();
			} else {
				getFromPageDB(model.getId());
				initBusyView();
			}
		}
	}

	/**
	 * Posts a single form field "info" holding JSON with "id" and "sign", to a URL made by joining
	 * two string resources. Returns null when the response is empty or the request throws.
	 */
	private String getJson(Context mContext, String id) {
		String response = null;
		StringBuilder urlSB = new StringBuilder();
		urlSB.append(getString(R.string.service_1027demo)).append(
				getString(R.string.get_num_detail));
		String url = urlSB.toString();
		HashMap<String, String> params = new HashMap<String, String>();
		JSONObject info = new JSONObject();
		try {
			// The id is taken from the model field. If it parses as an int it is sent, so "1234"
			// goes out as is; if it does not (for example "abc", or null, which makes parseInt
			// throw), the model's newId is sent instead.
			try {
				Integer.parseInt(model.getId());
				info.put("id", model.getId());
			} catch (Exception e) {
				info.put("id", model.getNewId());
			}
			info.put("sign", "4");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("info", info.toString());
		try {
			String jsonString = PhoneUtil.doRequestForString(mContext,
					url, PhoneUtil.HTTP_POST, params, true);
			if (!TextUtils.isEmpty(jsonString)) {
				response = jsonString;
			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}
		return response;
	}

	/**
	 * Handles clicks for every view registered in initView. After the switch, every click is also
	 * passed to BaseActivity.onClick.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_sina_part:
			String weibo = "sinaweibo://userinfo?nick=必胜客欢乐餐厅";
			// When the package checked by isInstallSina is present, the app-scheme URI is opened;
			// otherwise the web address is. Either one goes out through an ACTION_VIEW intent.
			if (isInstallSina()) {
				Uri.parse(weibo);
			} else {
				weibo = "http://weibo.com/bankofchina?_f=yp";
			}
			Uri sinaUri = Uri.parse(weibo);
			openSina(sinaUri);
			break;
		case R.id.view_web_http_part:
			String aurl = model.getUrl();
			if (TextUtils.isEmpty(aurl)) {// 没有网址
				break;
			}
			if (!aurl.startsWith("http")) {
				aurl = "http://" + aurl;
			}
			Intent iUrl = new Intent(mContext, OfficialActivity.class);
			iUrl.putExtra("url", aurl);
			startActivity(iUrl);
			break;
		case R.id.rl_group_collection:
			if (hasCollection) {
				mCollDB.deleteBy(collID);
				collection_txt.setText("加入收藏");
				showToast("收藏已取消");
				hasCollection = false;
			} else {
				// The insert's returned row id counts as success when it is non-zero and becomes
				// collID, so a later click can delete that row.
				Long insertId = mCollDB.insert(model, modelFrom, id);
				if (insertId != 0) {
					showToast("收藏成功");
					hasCollection = true;
					collID = insertId + "";
					collection_txt.setText("取消收藏");
				}
			}
			break;
		case R.id.detail_detail:
			numDetail.setVisibility(View.VISIBLE);
			callList.setVisibility(View.INVISIBLE);
			triangleLeft.setVisibility(View.VISIBLE);
			// triangleRight is never looked up in initView
			if (triangleRight != null) {
				triangleRight.setVisibility(View.INVISIBLE);
			}
			detailTxt.setTextColor(getResources().getColor(R.color.write));
			recordTxt.setTextColor(getResources().getColor(
					R.color.nom_detail_no_focus_text));
			break;
		case R.id.person_email_part:
			PhoneUtil.sendEmail(mContext, model.getEmail());
			break;
		case R.id.person_remark_part:
			setNumberRemain(model.getNumber());
			break;
		case R.id.busy_phone_part:
			PhoneUtil.DialDialog(getLayoutInflater(), mContext,
					model.getNumber(), model.getName());
			break;
		case R.id.address_part:
			// poiX is passed as latitude and poiY as longitude, matching the order initStaticMap
			// uses. Without coordinates, a city and address pair is sent for lookup instead, and
			// with neither a toast is shown.
			if (!TextUtils.isEmpty(model.getPoiX())
					&& !TextUtils.isEmpty(model.getPoiY())) {
				Intent intent = new Intent(PageNumberDetailActivity.this,
						BaiduMapViewActivity.class);
				intent.putExtra("latitude", model.getPoiX());
				intent.putExtra("longitude", model.getPoiY());
				intent.putExtra("title", model.getAddress());
				startActivity(intent);
			} else if (!TextUtils.isEmpty(model.getCity())
					&& !TextUtils.isEmpty(model.getAddress())) {
				Intent intent = new Intent(PageNumberDetailActivity.this,
						BaiduMapViewActivity.class);
				intent.putExtra("city", model.getCity());
				intent.putExtra("address", model.getAddress());
				intent.putExtra("title", model.getName());
				startActivity(intent);
			} else {
				Toast.makeText(mContext, "Sorry，暂无经纬度坐标，不能展示该位置...",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.detail_callreords:
			numDetail.setVisibility(View.INVISIBLE);
			callList.setVisibility(View.VISIBLE);
			triangleLeft.setVisibility(View.INVISIBLE);
			detailTxt.setTextColor(getResources().getColor(
					R.color.nom_detail_no_focus_text));
			recordTxt.setTextColor(getResources().getColor(R.color.write));
			break;
		case R.id.shop_introduce:
			// Toggles the details panel and swaps the expand/collapse icon.
			if (details.getVisibility() == View.VISIBLE) {
				details.setVisibility(View.GONE);
				zhankai.setImageResource(R.drawable.xiangqing_zhankai);
			} else {
				details.setVisibility(View.VISIBLE);
				zhankai.setImageResource(R.drawable.xiangqing_shouqi);
			}
			break;
		}
		super.onClick(v);
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, which leaves
	 * packageInfo null and the result false.
	 */
	private boolean isInstallSina() {
		boolean isInstall = false;
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo("com.sina.weibo",
					0);

		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo != null) {
			System.out.println("is installed");
			isInstall = true;
		}
		return isInstall;

	}

	private void openSina(Uri uri) {
		Intent weiUrl = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(weiUrl);
	}

	/**
	 * Looks up the collection by number rather than by id and takes the first row's ID, which sets
	 * the initial state of the toggle and its label.
	 */
	private void initCollection() {
		mCollDB = new CollectionDBHelper(mContext);
		Cursor c = mCollDB.selectByNum(model.getNumber());
		if (c != null && c.getCount() > 0) {
			collection_txt.setText("取消收藏");
			c.moveToFirst();
			collID = c.getString(c.getColumnIndex("ID"));
			hasCollection = true;
		} else {
			hasCollection = false;
			collection_txt.setText("加入收藏");
		}
	}

	/**
	 * Opens a dialog prefilled with the stored remark. Confirm saves the text even when empty; an
	 * empty save shows the placeholder with no toast, and cancel discards the edit.
	 */
	private void setNumberRemain(String number) {
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
				R.layout.dialog_set_remain, null);
		final EditText remainDialog_txt = (EditText) view
				.findViewById(R.id.add_remain_txt);
		TextView confirm = (TextView) view
				.findViewById(R.id.add_remain_confirm);
		TextView cancel = (TextView) view.findViewById(R.id.add_remain_cancel);
		remainDialog_txt.setText(SharedUtils.getString(mContext,
				model.getNumber() + REMAIN_TITLE));
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String remainTxt = remainDialog_txt.getText().toString();
				SharedUtils.setString(mContext, model.getNumber() + REMAIN_TITLE,
						remainTxt);
				if (TextUtils.isEmpty(remainTxt)) {
					personRemarkTxt.setText("未备注");
					dialog.dismiss();
				} else {
					personRemarkTxt.setText(remainTxt);
					dialog.dismiss();
					showToast("添加成功");
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Asks CallRecordsUtil for this number's records with a count argument of 20. Each record's
	 * dial time is split into date and time strings, and its duration is formatted in seconds.
	 */
	private List<OneNumberRecordsModel> getRecordsByNumber(String number) {
		List<OneNumberRecordsModel> list = new ArrayList<OneNumberRecordsModel>();
		List<PhoneNumberModel> callRecordsList = CallRecordsUtil
				.getCallRecordsByNumber(mContext, mApp, number, 20);
		for (PhoneNumberModel callRecord : callRecordsList) {
			OneNumberRecordsModel record = new OneNumberRecordsModel();
			record.setDate(StringUtils.getDate(callRecord.getDialTime()));
			record.setTime(StringUtils.getTime(callRecord.getDialTime()));
			record.setType(callRecord.getDialType());
			record.setKeeping(StringUtils.getSecondDuration(callRecord
					.getDuration()));
			list.add(record);
		}
		return list;
	}

	/**
	 * Opens the system contact editor for the model's contact id with request code 0;
	 * onActivityResult then reloads the contact.
	 */
	public void editContact(View v) {
		Intent intent = new Intent(Intent.ACTION_EDIT,
				Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
						String.valueOf(model.getContactId())));
		startActivityForResult(intent, 0);
	}

	/**
	 * Runs for any request and result code. If the contact is found in the local contacts table,
	 * the model is refreshed and tagged as a contact, so showView(checkFrom()) redraws it with
	 * code 2 as a person; checkFrom does not re-read the intent extra because the model is already
	 * set.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (contactsDB == null) {
			contactsDB = new ContactsDBHelper(mContext);
		}
		Cursor c = contactsDB.selectById(model.getContactId() + "");
		if (c != null && c.moveToFirst()) {
			model.setContactId(c.getString(c
					.getColumnIndex("CONTACT_ID")));
			model.setName(c.getString(c.getColumnIndex("NAME")));
			model.setNumber(c.getString(c
					.getColumnIndex("NUMBER")));
			model.setPyName(c.getString(c
					.getColumnIndex("PY_NAME")));
			model.setPyNameNum(c.getString(c
					.getColumnIndex("PY_NAME_NUM")));
			model.setEmail(c.getString(c
					.getColumnIndex("EMAIL")));
			model.setFrom(getString(R.string.contacts_tag));
			showView(checkFrom());
		}
	}

	/**
	 * Picks one of three paths. With city, address and both coordinates, it loads the map image at
	 * once. With coordinates only, it reverse-geocodes and onRegeocodeSearched fills in the title
	 * and image. With city and address only, it geocodes and onGeocodeSearched loads the image.
	 * With none of these, nothing is shown.
	 */
	public void initStaticMap() {
		String address = model.getAddress();
		String city = model.getCity();
		String PoiX = model.getPoiX();
		String PoiY = model.getPoiY();
		if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(address)
				&& !TextUtils.isEmpty(PoiX) && !TextUtils.isEmpty(PoiY)) {
			addresstitle.setText(city + address);
			// The static map takes longitude then latitude, so PoiY comes first. The map is drawn
			// at zoom 14, 750 by 300 pixels, with a single marker labelled A.
			ImageLoader.getInstance().displayImage(
					"http://restapi.amap.com/v3/staticmap?location=" + PoiY + ","
							+ PoiX + "&zoom=14&size=750*300&markers=mid,,A:"
							+ PoiY + "," + PoiX
							+ "&key=YOUR_AMAP_KEY",
							staticmap);
		} else if (!TextUtils.isEmpty(PoiX) && !TextUtils.isEmpty(PoiY)) {
			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);
			double poix = Double.parseDouble(PoiX);
			double poiy = Double.parseDouble(PoiY);
			// LatLonPoint takes latitude then longitude, so poix is the latitude. The reverse
			// lookup uses a 200 m radius in AMap coordinates.
			LatLonPoint latlng = new LatLonPoint(poix, poiy);
			RegeocodeQuery query = new RegeocodeQuery(latlng, 200,
					GeocodeSearch.AMAP);
			geocoderSearch.getFromLocationAsyn(query);
		} else if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(city)) {
			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);
			GeocodeQuery query = new GeocodeQuery(address, city);
			geocoderSearch.getFromLocationNameAsyn(query);
			// Here the title is set right away, with a space between city and address, while the
			// image waits for the geocode callback.
			addresstitle.setText(city + " " + address);
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int code) {
		// A result code of 0 is treated as success, and only the first geocoded address is used
		// for the map image.
		if (code == 0 && result != null
				&& result.getGeocodeAddressList() != null
				&& result.getGeocodeAddressList().size() > 0) {
			GeocodeAddress geocodeAddress = result.getGeocodeAddressList().get(0);
			LatLonPoint point = geocodeAddress.getLatLonPoint();
			ImageLoader.getInstance().displayImage(
					"http://restapi.amap.com/v3/staticmap?location="
							+ Double.toString(point.getLongitude()) + ","
							+ Double.toString(point.getLatitude())
							+ "&zoom=14&size=750*300&markers=mid,,A:"
							+ Double.toString(point.getLongitude()) + ","
							+ Double.toString(point.getLatitude())
							+ "&key=YOUR_AMAP_KEY",
							staticmap);
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int code) {
		// Requires a formatted address, which becomes the title. The map is centred on the point
		// from the original query rather than on any point from the result.
		if (code == 0 && result != null
				&& result.getRegeocodeAddress() != null
				&& result.getRegeocodeAddress().getFormatAddress() != null) {
			addresstitle.setText(result.getRegeocodeAddress().getFormatAddress());
			ImageLoader.getInstance().displayImage(
					"http://restapi.amap.com/v3/staticmap?location="
							+ result.getRegeocodeQuery().getPoint()
							.getLongitude()
							+ ","
							+ result.getRegeocodeQuery().getPoint()
							.getLatitude()
							+ "&zoom=14&size=750*300&markers=mid,,A:"
							+ result.getRegeocodeQuery().getPoint()
							.getLongitude()
							+ ","
							+ result.getRegeocodeQuery().getPoint()
							.getLatitude()
							+ "&key=YOUR_AMAP_KEY",
							staticmap);
		}
	}
}
