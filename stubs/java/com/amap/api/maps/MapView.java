package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

/**
 * Stand-in for the old AMap map SDK's MapView (not served by any registry). No tiles and no map
 * engine: it paints a plain background and each marker's icon where it lies relative to the
 * camera (web-mercator scale of the zoom level, turned by the bearing; tilt ignored). The
 * lifecycle calls have no engine to start, stop or save.
 */
public class MapView extends View {
	private static final int BACKGROUND = 0xFFEAE6DD;
	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		LatLng target = map.camera.target;
		// Pixels per degree of longitude: a 256 dp world at zoom 0, doubling with each level.
		double scale = 256 * getResources().getDisplayMetrics().density
				* Math.pow(2, map.camera.zoom) / 360;
		canvas.save();
		canvas.rotate(-map.camera.bearing, cx, cy);
		for (MarkerOptions marker : map.markers) {
			LatLng p = marker.getPosition();
			if (p == null) {
				continue;
			}
			float x = (float) (cx + (p.longitude - target.longitude) * scale);
			float y = (float) (cy - (mercator(p.latitude) - mercator(target.latitude)) * scale);
			BitmapDescriptor icon = marker.getIcon();
			Bitmap bitmap = icon == null ? null : icon.getBitmap(getContext());
			if (bitmap != null) {
				// The icon's bottom centre sits on the point.
				canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight(),
						paint);
			} else {
				// A marker without an icon is drawn as a plain red dot here, whereas the SDK shows
				// its default marker image.
				paint.setColor(0xFFE04040);
				canvas.drawCircle(x, y, 6 * getResources().getDisplayMetrics().density, paint);
			}
		}
		canvas.restore();
	}

	/** Web-mercator y of a latitude, in degrees. */
	private static double mercator(double latitude) {
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
	}
}
