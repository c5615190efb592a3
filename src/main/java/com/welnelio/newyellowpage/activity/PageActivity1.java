/*
 * Alternate home screen: a paged fragment view with a dot indicator that opens on the second page,
 * with region labels kept in step with shared preferences. Each onResume saves any region returned
 * from the picker, refreshes the two static labels and, when the network is available, starts a
 * location fix. A fix in a known city that differs from the last located city shows a dialog
 * offering to switch; accepting it writes the region keys and updates the labels. The labels are
 * public static fields not assigned in this class, so every write checks them for null.
 */
package com.welnelio.newyellowpage.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.adapter.MyFragmentPageAdapter;
import com.welnelio.newyellowpage.db.CityDBHelper;
import com.welnelio.newyellowpage.model.CityModel;
import com.welnelio.newyellowpage.utils.LocUtil;
import com.welnelio.newyellowpage.utils.PhoneUtil;
import com.welnelio.newyellowpage.utils.SharedUtils;
import com.viewpagerindicator.CirclePageIndicator;

public class PageActivity1 extends BaseBottomActivity{
	
	private CirclePageIndicator indicator;
	private ViewPager viewPager;
	private MyFragmentPageAdapter fragmentAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page1);
		viewPager = (ViewPager) findViewById(R.id.page_content_vp);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		init();
		initBottomView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		initCityRoot();
		if(PhoneUtil.isNetworkAvailable(mContext)){
			startLocation();
		}
	}
	private void init(){
		fragmentAdapter = new MyFragmentPageAdapter(getSupportFragmentManager(), mContext);
		viewPager.setAdapter(fragmentAdapter);
		indicator.setViewPager(viewPager);
		viewPager.setCurrentItem(1);
	}
	@Override
	public void onContactDataFinish() {
		
	}
	
	@Override
	public void onCallLogDataFinish() {
		
	}
	
	/**
	 * Holds a region picked in onActivityResult until the next initCityRoot. Android delivers the
	 * result before onResume, so onResume saves the pick and then clears it.
	 */
	private CityModel cityModel;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result is taken as a city pick, whatever the request code.
		if(resultCode == RESULT_OK){
			cityModel = (CityModel) data.getSerializableExtra("cityModel");
		}
	}
	
	public static TextView pageTxt;
	public static TextView moreText;
	public void initCityRoot(){
		// A new selection is written once, so a region saved later is kept.
		if(cityModel != null){
			SharedUtils.setString(mContext, "CITY_CODE", cityModel.getCityCode());
			SharedUtils.setString(mContext, "RIGION_CODE", cityModel.getCode());
			SharedUtils.setString(mContext, "RIGION_NAME", cityModel.getName());
			cityModel = null;
		}
		if(pageTxt != null){
			pageTxt.setText(SharedUtils.getString(mContext, "RIGION_NAME", "全国"));
		}
		if(moreText != null){
			moreText.setText(SharedUtils.getString(mContext, "RIGION_NAME", "全国"));
		}
	}
	
	/**
	 * Each resume creates a new LocUtil, and the first successful fix stops it. On a failed fix,
	 * an empty city name, or a city equal to "LOC_CITY_NAME", the labels are simply refreshed.
	 * Otherwise the dialog is shown and the LOC_ keys are updated at once, whatever the user
	 * chooses. For example, a first fix compared with the default "全国" prompts once, and the next
	 * resume in the same city goes straight to initCityRoot.
	 */
	private void startLocation(){
		final LocUtil locUtil = new LocUtil(mContext);
		locUtil.setmListener(new LocationListener() {

			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				if(amapLocation != null&&amapLocation.getAMapException().getErrorCode() == 0){
					locUtil.stopLocation();
					CityDBHelper cityDB = new CityDBHelper(mContext);
					final CityModel locCityModel = cityDB.searchCityModleByCityName(amapLocation.getCity());
					
					String curLocCityName = SharedUtils.getString(mContext, "LOC_CITY_NAME", "全国");
					String poix = amapLocation.getLatitude() + "";
					String poiy = amapLocation.getLongitude() + "";
					SharedUtils.setString(mContext, "mPoiX",poix );
					SharedUtils.setString(mContext, "mPoiY",poiy );
					
					if(!TextUtils.isEmpty(locCityModel.getName()) && !locCityModel.getName().equals(curLocCityName)){
						PhoneUtil.LocationDialog(LayoutInflater.from(mContext),mContext, locCityModel.getName(), new PhoneUtil.DialogBack() {
							
							@Override
							public void onOk() {
								SharedUtils.setString(mContext, "CITY_CODE", locCityModel.getCityCode());
								SharedUtils.setString(mContext, "RIGION_NAME", locCityModel.getName());
								SharedUtils.setString(mContext, "RIGION_CODE", locCityModel.getCode());
								if(pageTxt != null) pageTxt.setText(SharedUtils.getString(mContext, "RIGION_NAME",locCityModel.getName()));
								if(moreText != null) moreText.setText(SharedUtils.getString(mContext, "RIGION_NAME", locCityModel.getName()));
							}
							@Override
							public void onCancle() {
								
							}
						});	
						SharedUtils.setString(mContext, "LOC_CITY_CODE", locCityModel.getCityCode());
						SharedUtils.setString(mContext, "LOC_CITY_NAME", locCityModel.getName());
						SharedUtils.setString(mContext, "LOC_REGION_CODE", locCityModel.getCode());
					}else{
						initCityRoot();
					}
				}else{
					initCityRoot();
				}
			}
			
		});
		locUtil.startLocation();
	}
	/**
	 * Empty implementation of every callback, so the anonymous listener above only has to override
	 * the AMapLocation callback.
	 */
	public class LocationListener implements AMapLocationListener{
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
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
		}
		
	}
	
}
