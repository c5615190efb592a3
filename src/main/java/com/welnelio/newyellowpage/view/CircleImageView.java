/*
 * Clips the ImageView's normal drawing to the largest circle centred in the view.
 */
package com.welnelio.newyellowpage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.ImageView;

/**
 * 圆形ImageView：图片按控件内最大的圆裁剪后绘制。
 */
public class CircleImageView extends ImageView {
	private final Path path = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw because the view size can change; for example, 100×60
		// gives centre (50,30) and radius 30.
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f,
				Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore keep the clip from applying to anything drawn after the image.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
