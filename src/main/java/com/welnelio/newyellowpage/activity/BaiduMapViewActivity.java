/*
 * Shows a location on an AMap map, choosing one of two paths from the launching intent's extras.
 * When both latitude and longitude extras are present, the camera is centred on the serializable
 * "first" MapModel and its marker is added. After that, either numbered markers parsed from the
 * JSON "mapModels" list or a single store marker are added. Otherwise an asynchronous geocode of
 * the "address" and "city" extras runs, and onGeocodeSearched passes the first hit to coord, which
 * drops a marker and moves there. initView must run before mMapView.onCreate and before any use of
 * mGeoDeMap, and the map view receives each activity lifecycle call.
 */
package com.welnelio.newyellowpage.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.model.MapModel;
import com.welnelio.newyellowpage.utils.CommUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 地图查看详细位置
 * 
 */
public class BaiduMapViewActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener{
	protected static final String TAG = "BaiduMapViewActivity";
	private MapView mMapView;
	private AMap mGeoDeMap;
	private LatLng point;
	private String city;//城市
	private String address;//地址
	/**
	 * Created only on the geocoding path, with this activity as its listener.
	 */
	private GeocodeSearch geocoderSearch;// .维度和经度转换

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_mapview_detail);
		initView();
		mMapView.onCreate(savedInstanceState);//加载并使用
		
		String strlatitude = getIntent().getStringExtra("latitude");//纬度
		String strlongitude = getIntent().getStringExtra("longitude");//经度
		String jsonMapModels = getIntent().getStringExtra("mapModels");
		MapModel	first = (MapModel) this.getIntent().getSerializableExtra("first");
		/********************根据纬度和经度定位地图*********************/
		if (!TextUtils.isEmpty(strlatitude) && !TextUtils.isEmpty(strlongitude)) {
		// Throws NumberFormatException if an extra is not a number; these values only select this
		// branch, while the positions below come from first.
		double latitude = Double.parseDouble(strlatitude);//纬度
		double longitude = Double.parseDouble(strlongitude);//经度
		// 加载普通地图
		mGeoDeMap.setMapType(AMap.MAP_TYPE_NORMAL);
		// 加载实时路况
		mGeoDeMap.setTrafficEnabled(true);
		// getPoiX is read as latitude and getPoiY as longitude, both parsed from strings.
		LatLng point = new LatLng(Double.parseDouble(first.getPoiX()), Double.parseDouble(first.getPoiY()));
		BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_store);
		MarkerOptions firstMarker = new MarkerOptions().position(
				new LatLng(Double.parseDouble(first.getPoiX()), Double.parseDouble(first.getPoiY())))
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_location_me));
		// Target, zoom 18, tilt 0, bearing 30.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(point,18, 0, 30));
		changeCamera(cameraUpdate, null);
		// The zoom set here replaces the 18 from the camera position: 11 when a list of places
		// will be shown so more of them fit, 18 for a single place.
		if(TextUtils.isEmpty(jsonMapModels)){
			mGeoDeMap.moveCamera(CameraUpdateFactory.zoomTo(18.0F));
		}else{
			mGeoDeMap.moveCamera(CameraUpdateFactory.zoomTo(11.0F));
		}
		mGeoDeMap.addMarker(firstMarker);
		if(!TextUtils.isEmpty(jsonMapModels)){
			Type type = new TypeToken<List<MapModel>>() {
			}.getType();
			List<MapModel> mapModels = new Gson().fromJson(jsonMapModels, type);
			// Numbering starts at 1, so the first model in the list gets the label "1".
			int i = 0;
			for (MapModel mapModel : mapModels) {
				i++;
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_location_store);
				Canvas canvasTemp = new Canvas();
				// A mutable copy is needed because a Canvas can only draw onto a mutable bitmap.
				Bitmap bitmap = bmp.copy(bmp.getConfig(), true); // 允许在上面进行绘制
				canvasTemp.setBitmap(bitmap);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(CommUtils.dip2px(mContext.getResources()
						.getDisplayMetrics().density, 15.0F));
				paint.setColor(Color.WHITE); // 设置字体颜色
				paint.setTextAlign(Paint.Align.CENTER); // 设置文本居中对齐
				// With centred alignment, the number's centre sits 14 dp from the left and its
				// baseline 18 dp from the top of the icon, converted to pixels with the screen
				// density.
				canvasTemp.drawText(String.valueOf(i), CommUtils.dip2px(mContext.getResources()
						.getDisplayMetrics().density, 14.0F),CommUtils.dip2px(mContext.getResources()
						.getDisplayMetrics().density, 18.0F), paint);
				BitmapDescriptor bitmapDes = BitmapDescriptorFactory
						.fromBitmap(bitmap);

				MarkerOptions markers = new MarkerOptions().position(
						mapModel.getLatLng()).icon(bitmapDes);
				mGeoDeMap.addMarker(markers);
			}}else{
				// 当用intent参数时，在指定点添加标注
				MarkerOptions storeMarker = new MarkerOptions()
				.position(point)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_location_number_store));
				mGeoDeMap.addMarker(storeMarker);
			}
		}else{
			city = getIntent().getStringExtra("city");//城市
			address =getIntent().getStringExtra("address");//地址
			
			    // The listener is set before the query is sent so the result is delivered to
			    // onGeocodeSearched.
			    geocoderSearch = new GeocodeSearch(mContext);
		        geocoderSearch.setOnGeocodeSearchListener(this);
		            // name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
		            GeocodeQuery query = new GeocodeQuery(address, city);
		            geocoderSearch.getFromLocationNameAsyn(query);
		}
		/********************根据纬度和经度定位地图*********************/
	}

	/**
	 * Gets the map again from the view, sets normal type with traffic, zooms to 14 and adds the
	 * default marker icon at the point field.
	 */
	protected void loadSuccess() {
		mGeoDeMap = mMapView.getMap();
		// 加载普通地图
		mGeoDeMap.setMapType(AMap.MAP_TYPE_NORMAL);
		// 加载实时路况
		mGeoDeMap.setTrafficEnabled(true);
		// 自定义地图覆盖物
		// 显示图标
		BitmapDescriptor bd = BitmapDescriptorFactory
				.fromResource(R.drawable.marker);
		// 获取marker实例，有俩种选择，1是在参数中设置图标。2是在属性中设置图标
		MarkerOptions mo = new MarkerOptions().position(point).icon(bd);
		// 其中14是地图显示大小，值越大中心点离当前点越近
		mGeoDeMap.moveCamera(CameraUpdateFactory.zoomTo(14.0F));
		// 将标注放在地图上
 		mGeoDeMap.addMarker(mo);
	}

	private void initView() {
		initBackView();
		mMapView=(MapView) this.findViewById(R.id.bmapView);
		mGeoDeMap = mMapView.getMap();
		TextView title= (TextView) this.findViewById(R.id.tv_title);
		title.setText(this.getIntent().getStringExtra("title"));
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
	/**
	 * The update is animated over 1000 ms and then applied at once with moveCamera, so the camera
	 * is already at the target when this returns.
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		mGeoDeMap.animateCamera(update, 1000, callback);
		mGeoDeMap.moveCamera(update);
	}

	/**
	 * Reverse geocoding results are ignored; only forward geocoding is requested.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Stays null unless the code is 0 and at least one address came back; only the first
		// address is used.
		LatLonPoint point = null;
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				point=address.getLatLonPoint();
			}
		}
		coord(point);
	}
	private void coord(LatLonPoint point) {
		// Skips null and the point at latitude 0, longitude 0; with either, no marker is added and
		// the camera stays put.
		if(point!=null&&(point.getLatitude()!=0||point.getLongitude()!=0)){
			LatLng latLng = new LatLng(point.getLatitude(),
					point.getLongitude());
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_location_number_store);
			// 显示图标
			BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(bmp);
			MarkerOptions  option = new MarkerOptions().position(latLng).icon(bd);
			mGeoDeMap.addMarker(option);
			CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng,18, 0, 30));
			changeCamera(cameraUpdate, null);

		}
	}
}
