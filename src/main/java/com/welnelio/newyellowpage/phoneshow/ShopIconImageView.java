package com.welnelio.newyellowpage.phoneshow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welnelio.newyellowpage.utils.CommUtils;

/**
 * 自定义ImageView：从外到内绘制三圆圈
 * 
 * 
 */
public class ShopIconImageView extends ImageView {
	private float denisty;
	private Paint paint;
	private int r1, r2, r3;

	/**
	 * Every constructor ends in the last one, which sets denisty and the radii, so a view
	 * inflated from XML draws its rings too. At density 2 the radii are about 76, 68 and 64 px.
	 */
	public ShopIconImageView(Context context) {
		this(context, null);
	}

	public ShopIconImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShopIconImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		denisty = CommUtils.getScreenDensity(context);
		r1 = CommUtils.dip2px(denisty, 38);
		r2 = CommUtils.dip2px(denisty, 34);
		r3 = CommUtils.dip2px(denisty, 32);
	}

	/**
	 * The rings are drawn after super.onDraw so they sit over the image. Both centre coordinates
	 * use getWidth, so the view should be square.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 设置画笔
		paint = new Paint();
		// 设置绘制样式
		paint.setStyle(Paint.Style.STROKE);
		// 是否去除锯齿
		paint.setAntiAlias(true);
		// 设置线条宽度
		paint.setStrokeWidth(CommUtils.dip2px(denisty, 5));
		// 设置颜色
		paint.setColor(Color.parseColor("#f2f3f4"));
		//绘制第一个边框
		DrawCircle(canvas, r1);
		// 重置颜色
		paint.setColor(Color.parseColor("#f2f3f4"));
		//重置线条宽度
		paint.setStrokeWidth(CommUtils.dip2px(denisty, 3));
		//绘制第二个边框
		DrawCircle(canvas, r2);
		// 重置颜色
		paint.setColor(Color.parseColor("#f2f3f4"));
		//重置线条宽度
		paint.setStrokeWidth(CommUtils.dip2px(denisty, 1));
		//绘制第三个边框
		DrawCircle(canvas, r3);
	}

	/**
	 * 绘制圆
	 * 
	 * @param canvas
	 *            ：画板
	 * @param radius
	 *            ：圆的半径
	 */
	private void DrawCircle(Canvas canvas, int radius) {
		//绘制圆
		canvas.drawCircle(getWidth() / 2, getWidth() / 2, radius, paint);
	}
}
