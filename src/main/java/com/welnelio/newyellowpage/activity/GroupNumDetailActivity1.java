/*
 * Shows the detail page for one phone number or brand. It builds a PhoneNumberModel from intent
 * extras, a deep-link "number" parameter, the local brand or customer-group databases, or a
 * NumberDetailAsynTask network lookup, then fills in the title, logo, contact channels, branch
 * count, collection state and a static map. onCreate picks a path from the isFromCallRecords,
 * isCustType and isFromCollection flags. Local paths fill the shared model field at once; network
 * paths fill it later, in their success callback, which then calls showContentView.
 * showContentView runs checkFrom, showView, initStaticMap and initCollection in that order, and
 * the geocoding callbacks later put in the map image. The click handlers read the same model
 * field, so it must be set before the user taps.
 */
package com.welnelio.newyellowpage.activity;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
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
import com.welnelio.newyellowpage.adapter.NumberDetailCallAdapter;
import com.welnelio.newyellowpage.db.CollectionDBHelper;
import com.welnelio.newyellowpage.db.GroupCustDBHelper;
import com.welnelio.newyellowpage.db.GroupDBHelper;
import com.welnelio.newyellowpage.locallist.CallRecordsUtil;
import com.welnelio.newyellowpage.model.OneNumberRecordsModel;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.model.ShopModel;
import com.welnelio.newyellowpage.utils.CommUtils;
import com.welnelio.newyellowpage.utils.DrawableUtils;
import com.welnelio.newyellowpage.utils.NumberDetailAsynTask;
import com.welnelio.newyellowpage.utils.PhoneUtil;
import com.welnelio.newyellowpage.utils.StringUtils;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the geocode listener so initStaticMap can register the activity itself and get the
 * results in onGeocodeSearched or onRegeocodeSearched. Every clickable view from initView is
 * routed to the onClick override, which hands ids it does not consume back to BaseActivity.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GroupNumDetailActivity1 extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener{
	private static final String TAG = "GroupNumDetailActivity";
	
	/**
	 * Address and map section; it is hidden when there is no location, when geocoding fails, or
	 * for unknown or contact-only records.
	 */
	private RelativeLayout map; 
    /**
     * Official-channels row; initGroupView shows it only when at least one of weibo, web or weixin
     * has data.
     */
    private RelativeLayout guanfang;
    private RelativeLayout coupons;   //优惠券
    private RelativeLayout buying;     //团购
    /**
     * Loading overlay, shown while a NumberDetailAsynTask runs and hidden in both of its
     * callbacks.
     */
    private RelativeLayout load;
    private TextView group_titile; //组图的标题
    private ImageView showBg; //组图的背景
    /**
     * Dial row; showContentView makes it unclickable when the model has no number.
     */
    private RelativeLayout busyPhone;
    private ImageView logoImg;    //说明信息组图的logo
    private RelativeLayout group_show;  //组图的背景
    private TextView busyPhoneTxt,busyGroupNumTxt;
    private LinearLayout busyGroupNumPart;
    private RelativeLayout busyAdd, busyBook; //总机服务
    private View busySina, busyWeb, busyWeixin;//官方微博,网址,微信
    private LinearLayout  menuDetail, menuRecords;
    private ImageView triangleLeft, triangleRight;
	private TextView detailTxt, recordTxt; //detailTxt: 详细号码 recordTxt:通话记录
	private RelativeLayout group_detail_part; //介绍信息
	private RelativeLayout group_detail_content_part; //介绍信息的内容部分
	private RelativeLayout callrecords;        //通话记录部分
	private TextView tv_group_introduce;   //介绍信息的内容
    private ScrollView numDetail;
    private TextView titleName;
    private ImageView page_only_staticMap;   //静态mapImageView
    private View llJiucuoCollections;      //纠错
    
	/**
	 * Read from the "up_level" extra in checkFrom; when empty it gets a default label, otherwise
	 * it becomes the page title text.
	 */
	private String up_level; //上级页面
	/**
	 * Set by initCollection and flipped by the collection button; it decides whether the next tap
	 * deletes collID or inserts a new row.
	 */
	private boolean hasCollection = false; //是否为收藏
	/**
	 * The record that all views and click handlers read. NumberDetailAsynTask results and
	 * handleShopModel replace it with a new object, while getFromGroupDB and getFromCustDB fill it
	 * in place.
	 */
	private PhoneNumberModel model;
    /**
     * Taken from the "shop" extra in onCreate; initCallList falls back to its tel when the model
     * has no number.
     */
    private ShopModel shopModel;	
	/**
	 * True for customer-group records, either from the "isCustType" extra or set by
	 * handleShopModel. It hides coupons and buying, stops initGroupView from recomputing custSize,
	 * and stops showView from reading the database again.
	 */
	private boolean isCustType = false;
	/**
	 * collID is the ID of the matching collection row, stored as text, from initCollection or from
	 * the insert result. number is the deep-link "number" query parameter and stays null without a
	 * data URI.
	 */
	private String collID,number; //collID: 搜藏ID
	private CollectionDBHelper mCollDB;
	private TextView collection_txt;  //收藏按钮因出现加入收藏与取消收藏变换
	private RelativeLayout logo;
	
	/**
	 * Created lazily by getFromGroupDB and kept for later lookups.
	 */
	private GroupDBHelper groupDB;  
	/**
	 * groupCusDB is recreated on every getCustSize call. mCustDBHelper backs the customer-group
	 * lookups by cust ID.
	 */
	private GroupCustDBHelper groupCusDB,mCustDBHelper;
	/**
	 * Set as a side effect of checkFrom's tag comparisons; see checkFrom for the value it is left
	 * with when nothing matches.
	 */
	private String modelFrom;  //数据来源
	private String prodClassCode2;
    /**
     * Brand or customer ID chosen in showView. The collection insert stores it so a collected
     * entry can be found again.
     */
    private String originId; //品牌ID
    private int custSize;
    
    /**
     * True once the model has been filled or a network load has started. showView then skips its
     * own database reload, so the data is not read twice or overwritten.
     */
    private boolean isLoadenData = false; //是否已加载数据
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_number_detail);
		
		// Must run before any view field is used, because every view reference below is assigned
		// in initView.
		initView();
		
		// Set after initView; the database helpers and async tasks below all take mContext.
		mContext = this;
		if(model == null){
		    model = (PhoneNumberModel)getIntent().getSerializableExtra("model");
		}
		// A deep link carries only the number; the full model is then fetched over the network in
		// the last else branch.
		Uri uri = getIntent().getData();
		
		if(uri != null){
		    number = uri.getQueryParameter("number");
		}
		
		isCustType = getIntent().getBooleanExtra("isCustType", false);//是否是客户分组
		isFromCallRecords = getIntent().getBooleanExtra("isFromCallRecords", false);
		isFromCollection = getIntent().getBooleanExtra("isFromCollection", false);

		//通话记录按钮
		if(model != null){
		    String num = model.getNumber();
	        if(CallRecordsUtil.getCallRecordsByNumber(this,
                 mApp,num).size() == 0){
                callrecords.setVisibility(View.GONE);
            }else{
                callrecords.setVisibility(View.VISIBLE);
            }
		}
		//通话记录点击通话记录跳转详情页
		if(isFromCallRecords){
		    titleName.setText("通话记录");
		    // Unknown origin: name and tel are copied into the model so dialling and the
		    // collection button work, and every brand section is hidden.
		    if(model != null && model.getShopModel() != null && model.getShopModel().getFromTag() == ShopModel.FROM_TAG_UNKOWN){
		        model.setName(model.getShopModel().getName());
                model.setNumber(model.getShopModel().getTel());
		        menuDetail.setVisibility(View.GONE);
                group_titile.setText(model.getShopModel().getName());
                busyPhoneTxt.setText(model.getShopModel().getTel());
                logo.setVisibility(View.GONE);
                map.setVisibility(View.GONE);
                guanfang.setVisibility(View.GONE);
                coupons.setVisibility(View.GONE);
                buying.setVisibility(View.GONE);
                group_detail_part.setVisibility(View.GONE);
                busyAdd.setVisibility(View.GONE);
		    }else if(model != null && model.getShopModel() != null && model.getShopModel().getFromTag() != ShopModel.FROM_TAG_UNKOWN && model.getShopModel().getFromTag() != ShopModel.FROM_TAG_NETWORK){
		        handleShopModel(model.getShopModel());
		        showContentView();
		    }else{
		        // Marked as loaded before the task starts, so a later showView does not read the
		        // database again.
		        isLoadenData = true;
		        load.setVisibility(View.VISIBLE);
		        // The result is not passed to loadSuccess; it is read from the static
		        // NumberDetailAsynTask.getModel().
		        new NumberDetailAsynTask(mContext, model.getNumber(), new NumberDetailAsynTask.DoneCallBacks() {
		            public void loadSuccess() {
		                load.setVisibility(View.GONE);
		                // Without a result the intent model stays for the taps below.
		                if(NumberDetailAsynTask.getModel() != null){
		                    model = NumberDetailAsynTask.getModel();
		                    showContentView();
		                }
		                LogUtils.d(String.valueOf(model));
		            }
		            // On failure only the intent model's number and name stay on screen; the map,
		            // official, coupon and buying sections are hidden.
		            public void loadFailure() {
		                load.setVisibility(View.GONE);
		                busyPhoneTxt.setText(model.getNumber());
		                group_titile.setText(model.getName());
		                map.setVisibility(View.GONE);
		                guanfang.setVisibility(View.GONE);
		                coupons.setVisibility(View.GONE);
		                buying.setVisibility(View.GONE);
		                LogUtils.d(model.toString());
		            }
		        }).execute();
		     }
		}
		//判断分组或者通讯录
		else if(isCustType){
		    // Customer-group records are read locally by their ID unless their from tag is the
		    // network tag; model.getFrom() must not be null here.
		    isLoadenData = true;
		    //分组 BrandenData为true
		    if(!model.getFrom().equals(mContext.getString(R.string.net_tag))){
		        mCustDBHelper = new GroupCustDBHelper(mContext);
	            getFromCustDB(mCustDBHelper.searchByCustId(model.getId())); //customization
		    }
		    //通讯录 BrandenData为true
		    else{
		        load.setVisibility(View.VISIBLE);
	            // Network-tagged customer entry: the record is fetched by number and rendered only
	            // when a result comes back.
	            new NumberDetailAsynTask(mContext, model.getNumber(), new NumberDetailAsynTask.DoneCallBacks() {
                    public void loadSuccess() {
                        load.setVisibility(View.GONE);
                        // Here model takes the task result as it is, even null; showContentView
                        // runs only for a non-null result.
                        model = NumberDetailAsynTask.getModel();
                        if(model != null){
                            showContentView();
                        }
                        LogUtils.d(String.valueOf(model));
                    }
                    public void loadFailure() {
                        load.setVisibility(View.GONE);
                        busyPhoneTxt.setText(model.getNumber());
                        group_titile.setText(model.getName());
                        map.setVisibility(View.GONE);
                        guanfang.setVisibility(View.GONE);
                        coupons.setVisibility(View.GONE);
                        buying.setVisibility(View.GONE);
                        LogUtils.d(model.toString());
                    }
                }).execute();
		    }
		}
		else if(isFromCollection){
		    // Only network-tagged collected entries are fetched again; local ones are rendered by
		    // the showContentView call after this chain.
		    if(model.getFrom().equals(mContext.getString(R.string.net_tag))){
		        load.setVisibility(View.VISIBLE);
	            new NumberDetailAsynTask(mContext, model.getNumber(), new NumberDetailAsynTask.DoneCallBacks() {
                    public void loadSuccess() {
                        load.setVisibility(View.GONE);
                        model = NumberDetailAsynTask.getModel();
                        if(model != null){
                            showContentView();
                        }
                        LogUtils.d(String.valueOf(model));
                    }
                    public void loadFailure() {
                        load.setVisibility(View.GONE);
                        busyPhoneTxt.setText(model.getNumber());
                        group_titile.setText(model.getName());
                        map.setVisibility(View.GONE);
                        guanfang.setVisibility(View.GONE);
                        coupons.setVisibility(View.GONE);
                        buying.setVisibility(View.GONE);
                        LogUtils.d(model.toString());
                    }
                }).execute();
		    }
		}
		else{
			// Plain entry: a "shop" extra is used first, then the deep-link number; with neither,
			// the intent model is rendered below.
			shopModel = (ShopModel)getIntent().getSerializableExtra("shop");
			if(shopModel != null){
				handleShopModel(shopModel);
			}else if(!TextUtils.isEmpty(number)){
            load.setVisibility(View.VISIBLE);
	            new NumberDetailAsynTask(mContext, number, new NumberDetailAsynTask.DoneCallBacks() {
                    public void loadSuccess() {
                        load.setVisibility(View.GONE);
                        model = NumberDetailAsynTask.getModel();
                        if(model != null){
                            showContentView();
                        }
                        LogUtils.d(String.valueOf(model));
                    }
                    public void loadFailure() {
                        load.setVisibility(View.GONE);
                        // Without a model the raw deep-link number is shown and the title is left
                        // blank.
                        busyPhoneTxt.setText(number);
                        group_titile.setText("");

                        map.setVisibility(View.GONE);
                        guanfang.setVisibility(View.GONE);
                        coupons.setVisibility(View.GONE);
                        buying.setVisibility(View.GONE);
                    }
                }).execute();
			}
		}
		// Renders at once on every path except the call-record one, unless a deep-link number is
		// waiting for its network result. For example, a network-tagged collection entry runs this
		// on the intent model and runs showContentView again when the task succeeds.
		if(!isFromCallRecords && TextUtils.isEmpty(number)){
		    showContentView();
		}
		
	}
	
	/**
	 * Both flags come from intent extras in onCreate and later steer showView's choice of
	 * originId.
	 */
	private boolean isFromCallRecords = false;
	private  boolean isFromCollection =  false;
	private boolean isCallBacksDone = false;
	
	/**
	 * Replaces model with a new PhoneNumberModel and fills it by the shop's from tag. The group
	 * tag reads the brand database by the from ID, the network tag starts an async lookup by tel,
	 * the customer-group tag reads the customer database, and the contacts tag copies name and tel
	 * only. It does not render; its callers call showContentView afterwards.
	 */
	private void handleShopModel(ShopModel shopModel) {
		if (shopModel!= null){
		   model = new PhoneNumberModel();
		   //来源为2，从品牌库中获取
		   if (ShopModel.FROM_TAG_GROUP == shopModel.getFromTag()){
		            // Fills the new model in place and marks it with the group tag, so checkFrom
		            // later returns 1.
		            getFromGroupDB(shopModel.getFromID());
		   }else if(ShopModel.FROM_TAG_NETWORK == shopModel.getFromTag()){
		       
		       load.setVisibility(View.VISIBLE);
		            // Until this task finishes, model is the empty object created above, so
		            // anything rendered at once sees no name or number.
		            new NumberDetailAsynTask(mContext, shopModel.getTel(), new NumberDetailAsynTask.DoneCallBacks() {
		                public void loadSuccess() {
		                    load.setVisibility(View.GONE);
		                    model = NumberDetailAsynTask.getModel();
		                    if(model != null){
		                        showContentView();
		                    }
		                    LogUtils.d(String.valueOf(model));
		                }
		                // On failure the model is built from the shop's own fields and tagged as
		                // network, so the collection button and dial still have a name and number.
		                public void loadFailure() {
		                    load.setVisibility(View.GONE);
		                    model.setName(shopModel.getName());
		                    model.setNumber(shopModel.getTel());
		                    model.setLogo(shopModel.getLogourl());
		                    model.setFrom(mContext.getString(R.string.net_tag));
		                    busyPhoneTxt.setText(model.getNumber());
		                    group_titile.setText(model.getName());
		                    map.setVisibility(View.GONE);
		                    guanfang.setVisibility(View.GONE);
		                    coupons.setVisibility(View.GONE);
		                    buying.setVisibility(View.GONE);
		                    LogUtils.d(model.toString());
		                }
		            }).execute();
        	}
		    //来源为3，客户分组品牌
			 else if(ShopModel.FROM_TAG_GROUP_CUSTOMER == shopModel.getFromTag()){
		            // Setting isCustType here makes showView skip its reload and initGroupView
		            // keep custSize, and hides coupons and buying.
		            isCustType = true;
		            mCustDBHelper = new GroupCustDBHelper(mContext);
		            getFromCustDB(mCustDBHelper.searchByCustId(shopModel.getFromID())); //customization
		        }
		    //来源为1，通话记录
			else if(ShopModel.FROM_TAG_CONTACTS == shopModel.getFromTag()){
				// Contact records have only a name and a number. The from tag is set so checkFrom
				// can classify the record, and the brand sections are hidden directly.
				model.setName(shopModel.getName());
				model.setNumber(shopModel.getTel());
				 model.setFrom(getString(R.string.call_recards_tag));
					
					menuDetail.setVisibility(View.GONE);
					group_titile.setText(shopModel.getName());
					busyPhoneTxt.setText(shopModel.getTel());
					logo.setVisibility(View.GONE);
					map.setVisibility(View.GONE);
					guanfang.setVisibility(View.GONE);
					coupons.setVisibility(View.GONE);
					buying.setVisibility(View.GONE);
					group_detail_part.setVisibility(View.GONE);
					busyAdd.setVisibility(View.GONE);
			}
			// Runs for every non-null shop model, including the network case before its task
			// finishes, so showView never starts a second database load.
			isLoadenData = true;
		}
	}
	
	//检查品牌ID,logo是否有数据显示view
	private void showContentView() {
        // checkFrom must run first: it sets up_level and modelFrom and picks the case for
        // showView. The map and the collection lookup then need the model's final address and
        // number.
        showView(checkFrom());
        initStaticMap();
        initCollection();
        ImageView iv_dial = (ImageView) findViewById(R.id.group_busy_dial);
        // Without a number the dial icon is greyed out and the row stops taking clicks, so
        // PhoneUtil.Dial is not reached with an empty string.
        if (TextUtils.isEmpty(model.getNumber())) {
            iv_dial.setImageResource(R.drawable.bottom_dial_normal);
            busyPhone.setClickable(false);
        }
        
        // Sets the title again after the whole render chain, in case showView's case 0 left it
        // unset.
        group_titile.setText(model.getName());
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session start here is paired with MobclickAgent.onPause below.
		MobclickAgent.onResume(this);
		// Runs on every resume, so the call records are rebuilt after the user returns from the
		// dialer or another page.
		initCallList();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Must run after setContentView, since each findViewById here looks into that layout.
	 */
	private void initView(){
		initBackView();
		
		//跳转组图界面
		logo = (RelativeLayout)findViewById(R.id.rl_group_logo_kuang);
	    map = (RelativeLayout)findViewById((R.id.page_olny_address_part));
        guanfang = (RelativeLayout)findViewById(R.id.guanfangmenhu);
        callrecords = (RelativeLayout)findViewById(R.id.group_number_call_records);
        coupons = (RelativeLayout)findViewById(R.id.group_coupons_part);
        buying = (RelativeLayout)findViewById(R.id.group_group_buying_part);
        numDetail = (ScrollView)findViewById(R.id.group_detail_call_detail);
        group_titile = (TextView)findViewById(R.id.group_titile);
        titleName = (TextView)findViewById(R.id.group_page_number_detail_name);
		showBg = (ImageView)findViewById(R.id.group_show_bg);
		menuDetail = (LinearLayout)findViewById(R.id.group_detail_detail);
		detailTxt = (TextView)findViewById(R.id.group_text_left);
		triangleLeft = (ImageView)findViewById(R.id.group_triangle_left);
		menuRecords = (LinearLayout)findViewById(R.id.group_detail_callreords);
		recordTxt = (TextView)findViewById(R.id.group_text_right);
		triangleRight = (ImageView)findViewById(R.id.group_triangle_right);
		busyPhone = (RelativeLayout)findViewById(R.id.group_busy_phone_part);
		logoImg = (ImageView)findViewById(R.id.group_logo);
		busyAdd = (RelativeLayout)findViewById(R.id.group_address_part);
		busyBook = (RelativeLayout)findViewById(R.id.group_book_part);
		busySina = findViewById(R.id.view_sina_part);
		busyWeb = findViewById(R.id.view_web_http_part);
		busyWeixin = findViewById(R.id.view_weixin_part);
		busyPhoneTxt = (TextView)findViewById(R.id.group_busy_number);
		busyGroupNumPart = (LinearLayout)findViewById(R.id.group_shop_num_layout);
		busyGroupNumTxt = (TextView)findViewById(R.id.group_shop_num_txt);
		load = (RelativeLayout)findViewById(R.id.jia_zai);
		collection_txt = (TextView)findViewById(R.id.group_collection_txt);
		page_only_staticMap = (ImageView)findViewById(R.id.page_only_static_map);
		llJiucuoCollections = findViewById(R.id.shop_detail_correct);
		
		// Every listener is this activity; onClick tells the views apart by their id.
		menuDetail.setOnClickListener(this);
		menuRecords.setOnClickListener(this);
		callrecords.setOnClickListener(this);
		busyPhone.setOnClickListener(this);
		busyAdd.setOnClickListener(this);
		busyBook.setOnClickListener(this);
		busySina.setOnClickListener(this);
		busyWeb.setOnClickListener(this);
		llJiucuoCollections.setOnClickListener(this);
		//介绍信息
		group_detail_part = (RelativeLayout)findViewById(R.id.group_detail_part);
		tv_group_introduce = (TextView)findViewById(R.id.tv_group_introduce);
		group_detail_content_part = (RelativeLayout)findViewById(R.id.group_detail_content_part);
		group_detail_part.setOnClickListener(this);
		group_show = (RelativeLayout)findViewById(R.id.group_show);
		busyWeixin.setOnClickListener(this);
		
		findViewById(R.id.rl_group_collection).setOnClickListener(this);
	}

	/**
	 * Uses the model's number first, then the shop's tel; with neither, nothing is built.
	 */
	private void initCallList() {
		   if(model != null && !TextUtils.isEmpty(model.getNumber())){
		        List<OneNumberRecordsModel> records = getRecordsByNumber(model.getNumber());
		        new NumberDetailCallAdapter(mContext, records);
		   }else if(shopModel != null && !TextUtils.isEmpty(shopModel.getTel())){
			   List<OneNumberRecordsModel> records = getRecordsByNumber(shopModel.getTel());
			   new NumberDetailCallAdapter(mContext, records);
		   }
		  
	}
	/**
	 * Turns model.getFrom() into a case code for showView: group tag gives 1, contacts 2, network
	 * 3, customer 4, and a null model or any other tag gives 0. It also reads the up_level and
	 * prodClassCode2 extras on every call.
	 */
	private int checkFrom(){
	    if(model == null){
	        model = (PhoneNumberModel)getIntent().getSerializableExtra("model");
	    }
		up_level = getIntent().getStringExtra("up_level");
		prodClassCode2 = getIntent().getStringExtra("prodClassCode2");
		// With no up_level extra the title text is left as the layout set it, and only the field
		// takes the default.
		if(TextUtils.isEmpty(up_level)){
			up_level = "详情";
		}else{
			titleName.setText(up_level);
		}
		if(model != null){
			String from = model.getFrom();
			// modelFrom is assigned inside the condition before the comparison. A record that is
			// neither group nor customer still leaves modelFrom as the customer tag, unless the
			// contacts or network branch overwrites it. For example, an unknown tag returns 0 with
			// modelFrom equal to the customer tag.
			if((modelFrom = getString(R.string.group_tag)).equals(from)){
				System.out.println("from : " + modelFrom);
				return 1;
			}else if((modelFrom = getString(R.string.customer_tag)).equals(from)){
				return 4;
			}else if((getString(R.string.contacts_tag)).equals(from)){
				modelFrom = getString(R.string.contacts_tag);
				System.out.println("from : " + modelFrom);
				return 2;
			}else if((getString(R.string.net_tag)).equals(from)){
				modelFrom = getString(R.string.net_tag);
				return 3;
			}
		}
		return 0;
	}
	/**
	 * Draws the page for a checkFrom code. Cases 1 and 4 choose originId and may reload the local
	 * database; cases 1, 3 and 4 pick a background and logo by class code; cases 1 to 4 call
	 * initGroupView. After the switch it always selects the detail tab.
	 */
	private void showView(int intFrom){
		switch(intFrom){
		   case 1:
			    // Collected entries keep their brand ID as originId; otherwise the group ID is
			    // used, falling back to the plain ID when it is null.
			    if(isFromCollection){
	                originId = model.getOriginId();
	            }else{
	                originId = model.getGroupId() == null ? model.getId():model.getGroupId();
	            }
	            // Reloads from the brand database only when nothing has filled the model yet and
	            // the record is not a customer entry.
	            if(!TextUtils.isEmpty(originId) && !isCustType && !isLoadenData){
	                getFromGroupDB(originId);
	            }
			    //组图有数据查看背景显示
	            if(!TextUtils.isEmpty(model.getClassCode1())){
	                // Drawables are looked up by name: a ClassCode1 of "AB" loads "bg_ab" as the
	                // background and "ab" as the logo.
	                group_show.setBackgroundResource(DrawableUtils.getDrawableResidByName(mContext, "bg_"+model.getClassCode1().toLowerCase()));
	                logoImg.setImageResource(DrawableUtils.getDrawableResidByName(mContext, model.getClassCode1().toLowerCase()));
	            }    
	            else{
	                group_show.setBackgroundResource(DrawableUtils.getDrawableResidByName(mContext, "bg_no_industry_classification"));
	            }
	            initGroupView();
			    break;
		   case 2:
		       initGroupView();
		       break;
		   case 3:
		           if(!TextUtils.isEmpty(model.getClassCode1())){
	                    group_show.setBackgroundResource(DrawableUtils.getDrawableResidByName(mContext, "bg_"+model.getClassCode1().toLowerCase()));
	                    logoImg.setImageResource(DrawableUtils.getDrawableResidByName(mContext, model.getClassCode1().toLowerCase()));
	                }    
	                else{
	                    group_show.setBackgroundResource(DrawableUtils.getDrawableResidByName(mContext, "bg_no_industry_classification"));
	                }
		           initGroupView();
			       break;
		   case 4:
		        // Same choice as case 1 but with the customer ID, and the reload goes through the
		        // customer database.
		        if(isFromCollection){
	                originId = model.getOriginId();
	            }else{
	                originId = model.getCustId() == null ? model.getId():model.getCustId();
	            }
		        if(!TextUtils.isEmpty(originId) && !isCustType && !isLoadenData){
	                mCustDBHelper = new GroupCustDBHelper(mContext);
	                getFromCustDB(mCustDBHelper.searchByCustId(originId));
	            }
		        
		        if(!TextUtils.isEmpty(model.getClassCode1())){
                    group_show.setBackgroundResource(DrawableUtils.getDrawableResidByName(mContext, "bg_"+model.getClassCode1().toLowerCase()));
                    logoImg.setImageResource(DrawableUtils.getDrawableResidByName(mContext, model.getClassCode1().toLowerCase()));
                }    
                else{
                    group_show.setBackgroundResource(DrawableUtils.getDrawableResidByName(mContext, "bg_no_industry_classification"));
                }
			    // There is no break here, so case 4 falls into default, which only breaks.
			    initGroupView();
		   default:
			   break;
		}
		
		
		// Same tab styling as the detail-tab click in onClick, but numDetail's visibility is left
		// as it is.
		triangleLeft.setVisibility(View.VISIBLE);
		if(model != null && !TextUtils.isEmpty(model.getName())){
			group_titile.setText(model.getName());
		}
		triangleRight.setVisibility(View.INVISIBLE);
		detailTxt.setTextColor(getResources().getColor(R.color.write));
		recordTxt.setTextColor(getResources().getColor(R.color.nom_detail_no_focus_text));
		
		// Customer entries never show coupons or group buying.
		if(isCustType){
		    coupons.setVisibility(View.GONE);
		    buying.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads the first brand row for the given group code into model, creating the model if needed.
	 * The WEIBO column goes into weibo_name and WEIBO_NAME into weibo, which is how onClick uses
	 * them: weibo as the app nick and weibo_name as the web address.
	 */
	private void getFromGroupDB(String id){
		if(model == null){
			model = new PhoneNumberModel();
		}
		if(groupDB == null){
			groupDB = new GroupDBHelper(mContext);
		}
		// The cursor is closed after the if block whether or not a row was found.
		Cursor cursor = groupDB.getBrandByGroupCode(id);
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			model.setGroupId(cursor.getString(cursor.getColumnIndex("GROUP_ID")));
            model.setName(cursor.getString(cursor.getColumnIndex("NAME1")));
            model.setSubName(cursor.getString(cursor.getColumnIndex("SUBNAME1")));
            String number = cursor.getString(cursor.getColumnIndex("TEL"));
            String class_code1 = cursor.getString(cursor.getColumnIndex("PROD_CLASS_CODE1"));
            model.setClassCode1(class_code1);
            String class_code2 = cursor.getString(cursor.getColumnIndex("PROD_CLASS_CODE2"));
            model.setClassCode(class_code2);
            String class_name1 = cursor.getString(cursor.getColumnIndex("PROD_CLASS_NAME1"));
            model.setClassName1(class_name1);
            String class_name = cursor.getString(cursor.getColumnIndex("PROD_CLASS_NAME2"));
            model.setClassName(class_name);
            String weibo_name = cursor.getString(cursor.getColumnIndex("WEIBO"));
            model.setWeibo_name(weibo_name);
            String weibo = cursor.getString(cursor.getColumnIndex("WEIBO_NAME"));
            model.setWeibo(weibo);
            String group_detail = cursor.getString(cursor.getColumnIndex("GROUP_DETAIL"));
            model.setGroup_detail(group_detail);
            
            String areacode = cursor.getString(cursor.getColumnIndex("AREA_CODE"));
            String tel = number;
            // The area code is joined with a dash: AREA_CODE "010" and TEL "12345" give
            // "010-12345". An empty area code keeps TEL as it is, and a null result is stored as
            // "".
            if(!TextUtils.isEmpty(areacode)){
                tel = areacode+"-"+number;
            }
            model.setNumber(tel == null ? "":tel);
            model.setLogo(cursor.getString(cursor.getColumnIndex("LOGO")));
            model.setSafe_status(cursor.getString(cursor.getColumnIndex("SAFE_STATUS")));
            model.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
            model.setWeibo(cursor.getString(cursor.getColumnIndex("WEIBO_NAME")));
            model.setWeixin(cursor.getString(cursor.getColumnIndex("WEIXIN")));
            model.setYixin(cursor.getString(cursor.getColumnIndex("YIXIN")));
            // Tagging the model as group data makes a later checkFrom return 1.
            model.setFrom(getString(R.string.group_tag));
            model.setFromLocal(true);
		}
		cursor.close();
	}
    /**
     * Reads the first row of a customer-group cursor into model, including the POI coordinates,
     * city and address that initStaticMap uses. Unlike getFromGroupDB, it sets no group ID or
     * group detail and tags the model with the customer tag, so checkFrom returns 4.
     */
    private void getFromCustDB(Cursor cursor){
        
        if(model == null){
            model = new PhoneNumberModel();
        }
        if(mCustDBHelper == null){
            mCustDBHelper = new GroupCustDBHelper(mContext);
        }
        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            model.setName(cursor.getString(cursor.getColumnIndex("NAME1")));
            model.setSubName(cursor.getString(cursor.getColumnIndex("SUBNAME1")));
            String number = cursor.getString(cursor.getColumnIndex("TEL"));
            String class_code1 = cursor.getString(cursor.getColumnIndex("PROD_CLASS_CODE1"));
            model.setClassCode1(class_code1);
            String class_code2 = cursor.getString(cursor.getColumnIndex("PROD_CLASS_CODE2"));
            model.setClassCode(class_code2);
            String class_name1 = cursor.getString(cursor.getColumnIndex("PROD_CLASS_NAME1"));
            model.setClassName1(class_name1);
            String class_name = cursor.getString(cursor.getColumnIndex("PROD_CLASS_NAME2"));
            model.setClassName(class_name);
            
            model.setPoiX(cursor.getString(cursor.getColumnIndex("POIX")));
            model.setPoiY(cursor.getString(cursor.getColumnIndex("POIY")));
            model.setCity(cursor.getString(cursor.getColumnIndex("CITY_NAME")));
            model.setAddress(cursor.getString(cursor.getColumnIndex("ADDR")));
            
            String weibo = cursor.getString(cursor.getColumnIndex("WEIBO"));
            model.setWeibo(weibo);
            String areacode = cursor.getString(cursor.getColumnIndex("AREA_CODE"));
            String tel = number;
            // Same number build as getFromGroupDB: area code, dash, tel, or "" when both are
            // missing.
            if(!TextUtils.isEmpty(areacode)){
                tel = areacode+"-"+number;
            }
            model.setNumber(tel == null ? "":tel);
            model.setLogo(cursor.getString(cursor.getColumnIndex("LOGO")));
            model.setSafe_status(cursor.getString(cursor.getColumnIndex("SAFE_STATUS")));
            model.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
            model.setWeixin(cursor.getString(cursor.getColumnIndex("WEIXIN")));
            model.setYixin(cursor.getString(cursor.getColumnIndex("YIXIN")));
            model.setFrom(getString(R.string.customer_tag));
            model.setFromLocal(true);
        }
        cursor.close();
    }
	/*根据品牌ID显示联系方*/
	private void initGroupView(){
	    // Fills the detail section from model. The sub name, when present, goes on a second line
	    // under the number.
	    if(TextUtils.isEmpty(model.getSubName())){
	        busyPhoneTxt.setText(model.getNumber());
	    }else{
	        busyPhoneTxt.setText(model.getNumber()+"\n"+model.getSubName());
	    }
		
	    group_titile.setText(model.getName());
		busyBook.setVisibility(View.GONE);
		String logoUrl = model.getLogo();
		// A relative logo path is joined to the image service URL and loaded asynchronously;
		// without one, the class-code drawable is used.
		if(!TextUtils.isEmpty(logoUrl)){
			String imageServiceUrl = mContext.getString(R.string.image_service_url);
			ImageLoader.getInstance().displayImage(imageServiceUrl+logoUrl, logoImg);
		}else if(!TextUtils.isEmpty(model.getClassCode1())){
		    logoImg.setImageResource(DrawableUtils.getDrawableResidByName(mContext, model.getClassCode1().toLowerCase()));
		}
		// Becomes true when any official channel has data; the weibo row needs both weibo and
		// weibo_name.
		boolean isShowGuan_Gate = false;
		if(!TextUtils.isEmpty(model.getWeibo()) && !TextUtils.isEmpty(model.getWeibo_name())){
			busySina.setVisibility(View.VISIBLE);
			isShowGuan_Gate = true;
		}else{
			busySina.setVisibility(View.GONE);
			busySina.setClickable(false);
		}
		
		// The intro row is visible in both branches; only its text changes, to a placeholder when
		// there is no detail.
		if(TextUtils.isEmpty(model.getGroup_detail())){
			group_detail_part.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_group_introduce)).setText("暂无数据");
		}else{
			group_detail_part.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_group_introduce)).setText(model.getGroup_detail());
		}
		if(!TextUtils.isEmpty(model.getUrl())){
			busyWeb.setVisibility(View.VISIBLE);
			isShowGuan_Gate = true;
		}else{
			busyWeb.setVisibility(View.GONE);
		}
		if(TextUtils.isEmpty(model.getWeixin())){
			busyWeixin.setVisibility(View.GONE);
		}else{
			busyWeixin.setVisibility(View.VISIBLE);
			isShowGuan_Gate = true;
		}
		
		// The official row stays hidden only when weibo, web and weixin are all empty.
		if(isShowGuan_Gate){
			((RelativeLayout)findViewById(R.id.guanfangmenhu)).setVisibility(View.VISIBLE);
		}else{
			((RelativeLayout)findViewById(R.id.guanfangmenhu)).setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(model.getBgUrl())){
			String imageServiceUrl = mContext.getString(R.string.image_service_url);
			ImageLoader.getInstance().displayImage(imageServiceUrl+model.getBgUrl(), showBg);
		}
		
		String prodClassCode2 = getIntent().getStringExtra("prodClassCode2");
		if(TextUtils.isEmpty(prodClassCode2))
		{
			prodClassCode2 = model.getClassCode();
		}
		String class_name1 = model.getClassName1();
		String class_name = model.getClassName();
		// The tab label is filled only when both class names exist: the template's "*" and "?" are
		// replaced with the level-one and level-two names.
		if(!TextUtils.isEmpty(class_name1) && !TextUtils.isEmpty(class_name)){
			String titleTxt = StringUtils.replaceLast("* · ?", "*", class_name1);
			titleTxt = StringUtils.replaceLast(titleTxt, "?",class_name);
			((TextView)findViewById(R.id.group_text_left)).setText(titleTxt);
		}else {
			((TextView)findViewById(R.id.group_text_left)).setText("");
		}
		
		// Customer entries keep their earlier custSize, which is 0 unless set before.
		if(!isCustType){
		    custSize = getCustSize(model.getGroupId());
		}
		
		// A custSize of 3 shows the branch row with the text "3"; 0 hides the row, and the tap
		// handler also checks the count.
		if(custSize > 0){
			busyAdd.setVisibility(View.VISIBLE);
			busyGroupNumPart.setVisibility(View.VISIBLE);
			busyGroupNumTxt.setText(custSize + "");
		}else{
			busyAdd.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Counts the customer-group rows for a group ID, using a new helper on every call.
	 */
	private int getCustSize(String GroupId) {
		
        groupCusDB = new GroupCustDBHelper(mContext);
        return groupCusDB.getDBSize(GroupId);
    }

	/**
	 * Handles every clickable view from initView. The collection case and the early returns skip
	 * super.onClick; every other case breaks and reaches super.onClick at the end.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		   // Shows the detail panel and highlights the left tab; the records tab below reverses
		   // each of these settings.
		   case  R.id.group_detail_detail:
			   numDetail.setVisibility(View.VISIBLE);
			   triangleLeft.setVisibility(View.VISIBLE);
			   triangleRight.setVisibility(View.INVISIBLE);
			   detailTxt.setTextColor(getResources().getColor(R.color.write));
				recordTxt.setTextColor(getResources().getColor(R.color.nom_detail_no_focus_text));
			   break;
		   case R.id.group_detail_callreords:
			   numDetail.setVisibility(View.INVISIBLE);
			   triangleLeft.setVisibility(View.INVISIBLE);
			   triangleRight.setVisibility(View.VISIBLE);
			   detailTxt.setTextColor(getResources().getColor(R.color.nom_detail_no_focus_text));
				recordTxt.setTextColor(getResources().getColor(R.color.write));
			   break;
		  case R.id.group_busy_phone_part:
				PhoneUtil.Dial(mContext, model.getNumber());
				break;
		  case R.id.group_address_part:
			 // The branch list opens only when the group has at least one branch. It uses the
			 // intent's level-two class code, or the model's own when the extra is empty.
			 if(custSize > 0){
				 String prodClassCode2 = getIntent().getStringExtra("prodClassCode2");
				 if(TextUtils.isEmpty(prodClassCode2))
				 {
					 prodClassCode2 = model.getClassCode();
				 }
			  Intent intent = new Intent(mContext,PageListActivity.class);
	   		  intent.putExtra("groupID", model.getGroupId());
	   		  intent.putExtra("groupName", model.getName());
	   		  intent.putExtra("logo", model.getLogo());
	   		  intent.putExtra("prodClassCode2", prodClassCode2);
	          mContext.startActivity(intent);
			 }
			  break;
		  case R.id.view_sina_part:
			  Uri sinaUri;
			  // With the weibo app installed, a scheme URI with model.getWeibo() as the nick opens
			  // it directly.
			  if(isInstallSina()){
				  String weibo = "sinaweibo://userinfo?nick=?";
				  sinaUri =Uri.parse(StringUtils.replaceLast(weibo, "?",model.getWeibo()));
			  }else{
				  String weiboStr = model.getWeibo_name();
				  if(!TextUtils.isEmpty(weiboStr) && weiboStr.startsWith("http://")){
					  String weibo = weiboStr + "?_f=yp114";
					  sinaUri =Uri.parse(weibo);
				  }else{
					  if(!TextUtils.isEmpty(model.getWeibo_name())){
						  String weibo = "http://" + model.getWeibo_name() + "?_f=yp114";
						  Intent intent = new Intent(mContext,OfficialActivity.class);
						  intent.putExtra("url", weibo);
						  startActivity(intent);
						  break;
					  }
					  return;
				 }
			  }
			  openSina(sinaUri);
			  break;
		  case R.id.view_weixin_part:
			  // Uses android.content.ClipboardManager, which needs API 11, matching the class's
			  // TargetApi.
			  ClipboardManager cmb = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		      cmb.setText(model.getWeixin());
		      Toast.makeText(mContext, "品牌微信账号已经复制到剪贴板", Toast.LENGTH_SHORT).show();
			  break;
		  case R.id.view_web_http_part:
			  String aurl = model.getUrl();
			  if(!TextUtils.isEmpty(aurl)){
				  if(!aurl.startsWith("http")){
					  aurl = "http://" + aurl;
				  }
				  Intent iUrl = new Intent(mContext,OfficialActivity.class);
				  iUrl.putExtra("url", aurl);
				  startActivity(iUrl);
			  }else{
				  return;
			  }
			  break;
		  case R.id.group_number_call_records:      //通话记录
              Intent callRecordIntent = new Intent(this, CallRecordsActivity.class);
              callRecordIntent.putExtra("number",model.getNumber());
              // Request code 0 is what onActivityResult checks before refreshing the call-records
              // row.
              startActivityForResult(callRecordIntent, 0);
              
              break;
		  case R.id.group_detail_part:
			   // Toggles the intro body. Left and right margins stay 10dp and the top 6dp; the
			   // bottom margin is 0 when expanded and 11dp when collapsed.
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
            // The correction page URL template takes name, number and address in that order.
            url = String.format(url, model.getName(), model.getNumber(), model.getAddress());
            detailIntent.putExtra("url", url);
            detailIntent.putExtra("title", "纠错");
            startActivity(detailIntent);
		  break;
		  
		  case R.id.rl_group_collection:
		  		// Records tagged unknown cannot be collected; model.getFrom() must not be null.
		  		if(model.getFrom().equals(mContext.getString(R.string.unkown_tag))) break;
		  		if(mCollDB == null){
		  			mCollDB = new CollectionDBHelper(mContext);
		  		}
		  		
		  		// A second tap deletes the row found by initCollection or by the last insert, then
		  		// returns so super.onClick is not called.
		  		if(hasCollection){
		  			mCollDB.deleteBy(collID);
		  			collection_txt.setText("加入收藏");
		            showToast("收藏已取消");
		  			hasCollection = false;
		  			return;
		  		}
		  		
		  		System.out.println("收藏   id ： " + originId);
		  		// The insert stores the model with its from tag and originId. A result of 0 is
		  		// treated as failure and leaves the state unchanged.
		  		Long newId = mCollDB.insert(model, model.getFrom(), originId);
		  		System.out.println("a : " + newId);
		  		if(newId != 0){
		  			showToast("收藏成功");
		  			hasCollection = true;
		  			// Keeping the new ID as text lets the next tap delete this exact row.
		  			collID = newId + "";
		  			collection_txt.setText("取消收藏");

		  		}
		  return;
		  default: break;
		}
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The call log is queried on every result, but the row is refreshed only for request 0
		// returning RESULT_CANCELED.
		List<PhoneNumberModel> recordsList = CallRecordsUtil.getCallRecordsByNumber(this,
                mApp,model.getNumber());
		if(requestCode == 0){
			if(resultCode == RESULT_CANCELED){
				 if(recordsList.size() == 0){
					  callrecords.setVisibility(View.GONE);
				   }else{
					   callrecords.setVisibility(View.VISIBLE);
					}
			}
		}
	}
	/**
	 * Checks whether the weibo client package is installed: a found package gives true, and
	 * NameNotFoundException gives false.
	 */
	private boolean isInstallSina(){
		boolean installed = false;
		PackageInfo packageInfo = null;
		try{
			packageInfo = getPackageManager().getPackageInfo("com.sina.weibo", 0);
		}catch(PackageManager.NameNotFoundException e){
			packageInfo = null;
			e.printStackTrace();
		}
		if(packageInfo != null){
			System.out.println("is installed");
			installed = true;
		}
		return installed;
	}
	private void openSina(Uri uri){
		// ACTION_VIEW lets the system pick a handler: the app for its scheme URI, or a browser for
		// an http address.
		Intent weiUrl = new Intent(Intent.ACTION_VIEW, uri); // connect sina or open sina clientapi
		startActivity(weiUrl);
	}
	//收藏按钮初始化
	private void initCollection(){
			// Looks up a collection row by the model's number. A match shows the cancel label and
			// keeps the first row's ID in collID for deletion.
			mCollDB = new CollectionDBHelper(mContext);
			Cursor c = mCollDB.selectByNum(model.getNumber());
			if(c != null && c.getCount() > 0){ //收藏了
			    collection_txt.setText("取消收藏");
				c.moveToFirst();
				collID = c.getString(c.getColumnIndex("ID"));
				hasCollection = true;
			}else{
				hasCollection = false;
				collection_txt.setText("加入收藏");
			}
	}
	/**
	 * Turns call-log entries for a number into display records, splitting the dial time into date
	 * and time strings and formatting the duration.
	 */
	private List<OneNumberRecordsModel> getRecordsByNumber(String number) {
		 List<OneNumberRecordsModel> list = new ArrayList<OneNumberRecordsModel>();
		  List<PhoneNumberModel> callRecordsList =  CallRecordsUtil.getCallRecordsByNumber(mContext,
                  mApp,number,20);
		  for(PhoneNumberModel callRecord : callRecordsList){
			  OneNumberRecordsModel record = new OneNumberRecordsModel();
			  record.setDate(StringUtils.getDate(callRecord.getDialTime()));
			  record.setTime(StringUtils.getTime(callRecord.getDialTime()));
			  record.setType(callRecord.getDialType());
			  record.setKeeping(StringUtils.getSecondDuration(callRecord.getDuration()));
			  list.add(record);
		  }
		  return list;
	}
	
	
	/**
	 * 静态地图
	 */
    public void initStaticMap() {
        // Coordinates take priority: POIX and POIY start a reverse geocode within 200 in AMAP
        // coordinates. Without them, address and city start a forward geocode and the title shows
        // "city address" at once. With neither, the address section is hidden.
        String address = model.getAddress();
        String city = model.getCity();
        String PoiX = model.getPoiX();
        String PoiY = model.getPoiY();
        //有经纬度
        if(!TextUtils.isEmpty(PoiX) && !TextUtils.isEmpty(PoiY)){
            GeocodeSearch geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            // A non-numeric POIX or POIY makes Double.parseDouble throw NumberFormatException,
            // which is not caught here.
            double poix = Double.parseDouble(PoiX);
            double poiy = Double.parseDouble(PoiY);
            // LatLonPoint takes latitude first, so POIX is used as latitude and POIY as longitude.
            LatLonPoint latlng = new LatLonPoint(poix, poiy);
            RegeocodeQuery query = new RegeocodeQuery(latlng, 200, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);
        }else if(!TextUtils.isEmpty(address) && !TextUtils.isEmpty(city)){
            GeocodeSearch geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            GeocodeQuery query = new GeocodeQuery(address, city);
            geocoderSearch.getFromLocationNameAsyn(query);
            ((TextView)findViewById(R.id.page_only_address_title)).setText(city+" "+address);
        } else {
            ((RelativeLayout) findViewById(R.id.page_olny_address_part))
                    .setVisibility(View.GONE);
        }
    }
	
	@Override
	public void onGeocodeSearched(GeocodeResult result, int code) {
        // Result code 0 with at least one address builds the static map from the first match:
        // longitude before latitude, zoom 15, a 720*325 image and a marker labelled A. Any other
        // outcome hides the address section.
        boolean showStaticMap = false;
	    if(code == 0){
	        if(result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size()>0){
	            GeocodeAddress address = result.getGeocodeAddressList().get(0);
	            LatLonPoint point = address.getLatLonPoint();
	            ImageLoader.getInstance().displayImage("http://restapi.amap.com/v3/staticmap?location="+point.getLongitude()+","+point.getLatitude()+"&zoom=15&size=720*325&markers=mid,,A:"+point.getLongitude()+","+point.getLatitude()+"&key=YOUR_AMAP_KEY", page_only_staticMap);
	            showStaticMap = true;
                }
	        } else {
	            map.setVisibility(View.GONE);
	        }
		if (!showStaticMap) {
            ((RelativeLayout) findViewById(R.id.page_olny_address_part))
                    .setVisibility(View.GONE);
        } else {
            ((RelativeLayout) findViewById(R.id.page_olny_address_part))
                    .setVisibility(View.VISIBLE);
        }
	    }

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int code) {
        // On success, the formatted address becomes the section title and the map is centred on
        // the query point. A success without a formatted address leaves the section as it is, and
        // a failure code hides it.
        if(code == 0){
            if(result != null && result.getRegeocodeAddress()!=null && result.getRegeocodeAddress().getFormatAddress() != null){
                ((TextView)findViewById(R.id.page_only_address_title)).setText(result.getRegeocodeAddress().getFormatAddress());
                ImageLoader.getInstance().displayImage("http://restapi.amap.com/v3/staticmap?location="+result.getRegeocodeQuery().getPoint().getLongitude()+","+result.getRegeocodeQuery().getPoint().getLatitude()+"&zoom=15&size=720*325&markers=mid,,A:"+result.getRegeocodeQuery().getPoint().getLongitude()+","+result.getRegeocodeQuery().getPoint().getLatitude()+"&key=YOUR_AMAP_KEY", page_only_staticMap);
            }
        } else {
            map.setVisibility(View.GONE);
        }
	}
	
}
