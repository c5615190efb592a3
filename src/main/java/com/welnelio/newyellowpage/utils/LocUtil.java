/*
 * Wraps the AMap LocationManagerProxy for network location with GPS switched off. The constructor
 * gets the proxy and configures it. startLocation requests data for the stored listener, and
 * stopLocation removes that listener, destroys the proxy and clears the field. After a stop,
 * setLocationOptions must run again before another start. The static getdistance gives the
 * straight-line distance between two points in whole metres.
 */
package com.welnelio.newyellowpage.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public class LocUtil implements ILocationUtils {
	private Context mContext;
	private LocationManagerProxy mLocationManagerProxy;
	private AMapLocationListener mListener;

	public AMapLocationListener getmListener() {
		return mListener;
	}

	public void setmListener(AMapLocationListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * The listener is stored first because startLocation() hands the field to the proxy. With the
	 * no-argument form, a listener must already have been set through setmListener.
	 */
	public void startLocation(AMapLocationListener mListener) {
		this.mListener = mListener;
		startLocation();
	}

	public LocUtil(Context context) {
		this.mContext = context;
		setLocationOptions();
	}

	public void requestLocation() {
	}

	public void stop() {
		stopLocation();
	}

	public static double getdistance(LatLng start, LatLng end, Context mContext) {
		AMapUtils mapUtils = new AMapUtils();
		// 距离截断为整数米
		return (long) mapUtils.calculateLineDistance(start, end);
	}

	@Override
	public void setLocationOptions() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(mContext);
		mLocationManagerProxy.setGpsEnable(false);

	}

	@Override
	public void startLocation() {
		// 网络定位，只定位一次
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, mListener);
	}

	@Override
	public void locationSuccess() {
	}

	@Override
	public void locationFailure() {
	}

	@Override
	public void stopLocation() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(mListener);
			mLocationManagerProxy.destory();
		}
		// The field is cleared even if it was already null, so a second stop skips the proxy
		// calls.
		mLocationManagerProxy = null;
	}

}
