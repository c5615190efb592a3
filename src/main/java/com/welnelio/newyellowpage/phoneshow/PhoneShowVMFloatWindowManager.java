/*
 * Shows a floating caller-info window for a phone number at the top of the screen, then a bottom
 * shop panel once the call ends. createView registers a broadcast receiver and starts a worker
 * thread that looks up shop and location data and posts it to uiHandler. It then builds the view,
 * adds it through WindowManager and re-adds it on a timer for five seconds. The receiver turns a
 * hang-up broadcast into finishView followed by showShopDetail. shopModel is written by the worker
 * thread and read by the bottom panel, and isPhoneShowing is static, so every instance shares it.
 */
package com.welnelio.newyellowpage.phoneshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.GroupNumDetailActivity;
import com.welnelio.newyellowpage.broadcastreceivers.ContactsShowBroadcastReceiver;
import com.welnelio.newyellowpage.db.NumberLocationDBHelper;
import com.welnelio.newyellowpage.model.PhoneNumberLocationModel;
import com.welnelio.newyellowpage.model.ShopModel;
import com.welnelio.newyellowpage.utils.CommUtils;
import com.welnelio.newyellowpage.utils.NumberQueryUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * createView must run before finishView or any broadcast, because wm, receiverQclx and displayView
 * are only set there.
 */
public class PhoneShowVMFloatWindowManager implements
		PhoneShowDisplayManagerInterface {

	/**
	 * 页面显示标记
	 */
	private static volatile boolean isPhoneShowing = false;

	/**
	 * Holds the application context, which registers and unregisters the receiver, reaches the
	 * window service and starts the detail activity.
	 */
	private Context context;

	/**
	 * 底部大图显示BOOL
	 */
	private volatile boolean isBottomShowing = false; // 底部大图显示BOOL

	public PhoneShowVMFloatWindowManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that builds this instance, so the
	 * view updates it makes only run on the UI thread if the manager is created there.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				// Message 1 carries the area text as its obj.
				phoneShowNumberArea.setText(msg.obj.toString());
				break;

			case 2:
				// Message 2 carries the keys name, area and icon from the lookup thread; the vip
				// flag it also carries is not read here.
				Bundle bundle = msg.getData();
				phoneShowNumberCarrieroperator.setText(bundle.getString("name"));
				phoneShowNumberArea.setText(bundle.getString("area"));
				String url = bundle.getString("icon");
				// With no icon URL the image view keeps whatever the layout gave it.
				if (!TextUtils.isEmpty(url)) {
					ImageLoader.getInstance().displayImage(
							bundle.getString("icon"), phoneShowNumberIcon);
				}
				break;
			}
		};
	};

	/*******************
	 * 私有变量
	 *******************/
	private ShopModel shopModel;
	/**
	 * wm and wmParams are shared by the top window and the bottom panel; showShopDetail replaces
	 * wmParams with its own settings.
	 */
	private WindowManager wm = null;
	WindowManager.LayoutParams wmParams;
	private CommunicateReceiverQclx receiverQclx = null;
	private DelayRunable delayRunnable = null;
	private Handler handler = null;
	private View displayView = null;

	/*******************
	 * UI控件变量
	 *******************/
	// phoneShowNumberCodeTv号码
	// phoneShowNumberCarrieroperator 运营商
	// phoneShowNumberIcon品牌图标
	// phoneShowNumberArea地区
	private TextView phoneShowNumberCodeTv = null;
	private TextView phoneShowNumberCarrieroperator = null;
	private ImageView phoneShowNumberIcon = null;
	private TextView phoneShowNumberArea = null;
	// deletePhowShowingIv关闭按钮
	private View deletePhowShowingIv = null;

	/**
	 * 电话号码
	 */
	private String number;

	/**
	 * 创建通知来电秀View
	 * 
	 * @param info
	 *            电话号码
	 */
	@Override
	public void createView(final String info) {

		// 设置来电秀界面离开监听
		receiverQclx = new CommunicateReceiverQclx();
		// Kept so the receiver can pass the number to showShopDetail after the call ends.
		number = info;

		/**************************** 通过handle更新UI **************************/
		new Thread(new Runnable() {

			@Override
			public void run() {
				// For an empty number no lookup runs, so shopModel stays null on a new instance
				// and showShopDetail later shows no panel.
				if (!TextUtils.isEmpty(info)) {
					shopModel = new NumberQueryUtil().queryByNumber(info,
							context, MyApplication.getMyApplication(), NumberQueryUtil.MODE_DAIL);
					Log.e("PhoneShowVMFloatWindowManager", shopModel.toString());

					// Area label used when the location database has no entry for the number.
					String areaInfo = "未知";// 正常情况下查不到的就为未知区域

					PhoneNumberLocationModel locationModel = NumberLocationDBHelper
							.getInstance(context).getInfoByNumber(info);
					if (locationModel != null) {
						areaInfo = locationModel.toString();
					}
					// Results go through uiHandler because the views may only be changed on the
					// thread that owns them.
					Message msg = uiHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("name", shopModel.getName());
					bundle.putString("icon", shopModel.getLogourl());
					System.out.println("url -- -- "+ shopModel.getLogourl());
					bundle.putBoolean("vip", true);
					bundle.putString("area", areaInfo);
					msg.setData(bundle);
					msg.what = 2;
					uiHandler.sendMessage(msg);

				}

			}
		}).start();

		/**************************** 结束通过handle更新UI **************************/

		registerCommunicateReceiver(receiverQclx);
		wm = (WindowManager) context
				.getSystemService(context.WINDOW_SERVICE);
		// initViews must run before the number label is set below, since it is what fills the view
		// fields.
		displayView = new VMFloatWindowView(context)
				.createDisplayView();

		initViews(displayView, info);

		// 初始化界面变量，是显示加载中还是号码信息
		if (TextUtils.isEmpty(info)) {
			// An empty number is shown with a fixed label instead of digits.
			phoneShowNumberCodeTv.setText("陌生号码");
		} else {
			phoneShowNumberCodeTv.setText(info);
		}

		// 窗口属性设置
		wmParams = new WindowManager.LayoutParams();
		// showShopDetail uses the same type, format and flags for the bottom panel.
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		wmParams.format = PixelFormat.RGBA_8888;
		// Not focusable lets key input keep going to the windows behind, and not touch modal
		// passes touches outside the overlay through.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		// 窗口参数设置
		scale = CommUtils.getScreenDensity(context);
		int width = CommUtils.getScreenWidth(context);
		// Measuring with UNSPECIFIED gives the view its natural height before it is added, and
		// that height becomes wmParams.height.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		displayView.measure(w, h);

		wmParams.x = 0;
		wmParams.y = CommUtils.dip2px(scale, 4);
		// The width is the screen width less dip2px(scale, 8); with CENTER_HORIZONTAL half of that
		// margin falls on each side.
		wmParams.width = width - CommUtils.dip2px(scale, 8);
		wmParams.height = displayView.getMeasuredHeight();
		wmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

		wm.addView(displayView, wmParams);

		// 5秒内定时重新添加悬浮窗，使其保持在最上层
		isPhoneShowing = true;
		// CountDownTimer ticks once at start and then every 2 s, so the window is removed and
		// re-added at about 0, 2 and 4 s and again at 5 s. This puts it back above windows added
		// in the meantime.
		new CountDownTimer(5000, 2000) {
			public void onTick(long millisUntilFinished) {
				// Once finishView clears isPhoneShowing the timer stops re-adding, so a closed
				// window does not come back.
				if (displayView != null && isPhoneShowing == true) {
					wm.removeViewImmediate(displayView);
					wm.addView(displayView, wmParams);
				}
			}

			public void onFinish() {
				if (displayView != null && isPhoneShowing == true) {
					wm.removeViewImmediate(displayView);
					wm.addView(displayView, wmParams);
				}
			}

		}.start();
	}

	/**
	 * 屏幕密度
	 */
	float scale;

	/**
	 * 初始化界面布局、绑定按钮事件
	 * 
	 * @param displayView
	 * @param num
	 */
	private void initViews(View displayView, String num) {
		// 名称
		phoneShowNumberCarrieroperator = (TextView) displayView
				.findViewById(VMFloatWindowView.ViewIDS.R_ID_TV_PHONE_SHOW_NUMBER_NAME
						.getViewId());
		// 号码
		phoneShowNumberCodeTv = (TextView) displayView
				.findViewById(VMFloatWindowView.ViewIDS.R_ID_TV_PHONE_SHOW_NUMBER_CODE
						.getViewId());
		// 图标
		phoneShowNumberIcon = (ImageView) displayView
				.findViewById(VMFloatWindowView.ViewIDS.R_ID_IV_PHONE_SHOW_NUMBER_ICON
						.getViewId());
		// 关闭按钮
		deletePhowShowingIv = (View) displayView
				.findViewById(VMFloatWindowView.ViewIDS.R_ID_IV_PHONE_SHOW_DELETE_BG
						.getViewId());
		// 地区
		phoneShowNumberArea = (TextView) displayView
				.findViewById(VMFloatWindowView.ViewIDS.R_ID_TV_PHONE_SHOW_NUMBER_REGION
						.getViewId());

		// The close button goes through finishView, so it also unregisters the receiver.
		deletePhowShowingIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishView();
			}
		});
	}

	/**
	 * 关闭通知 1、关闭通知展示悬浮框，2 取消广播，
	 */
	@Override
	public synchronized void finishView() {
		// When the flag is already false only the reference is dropped, so a second call does not
		// unregister the receiver again, which Android rejects with IllegalArgumentException.
		if (!isPhoneShowing) {
			displayView = null;
		} else {
			if (displayView != null) {
				wm.removeView(displayView);
				isPhoneShowing = false;
			}
			displayView = null;
			context.unregisterReceiver(receiverQclx);
		}
	}

	/**
	 * 设置通知状态广播监听事件
	 * 
	 * @param commReceiver
	 */
	private void registerCommunicateReceiver(
			CommunicateReceiverQclx commReceiver) {
		// Catching Throwable means a failed registration only prints a stack trace and the window
		// still opens.
		try {
			IntentFilter commFilter = new IntentFilter();
			commFilter.addAction("com.welnelio.csreceiver.action");
			context.registerReceiver(commReceiver, commFilter);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Crops the centred square of the bitmap and masks it to a circle. For example, 200x100 gives
	 * clip 50, src (50,0,150,100), a 100x100 output and radius 50.
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
			// Integer division: a width of 101 gives roundPx 50.
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);
		// Clears the output to transparent so only the circle ends up opaque.
		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);

		return output;
	}

	/**
	 * 展示店铺信息
	 * 
	 * @param number
	 */
	private void showShopDetail(String number) {
		// wm is fetched here if it was never set by createView.
		if (wm == null)
			wm = (WindowManager) context
					.getSystemService(context.WINDOW_SERVICE);
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_phone_show, null);
		// fromTag 为 2、3 或 4 时才显示 (no shop found yet: no panel)
		if (shopModel != null && (shopModel.getFromTag() == ShopModel.FROM_TAG_GROUP
				|| (shopModel.getFromTag() == ShopModel.FROM_TAG_GROUP_CUSTOMER || (shopModel
						.getFromTag() == ShopModel.FROM_TAG_NETWORK)))) {
			// Binds the cancel and detail buttons before the panel is shown.
			initBottom(view);
			// Replacing wmParams is harmless to the top window because, on the hang-up path,
			// finishView has already cleared isPhoneShowing before this runs.
			wmParams = new WindowManager.LayoutParams();
			wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			wmParams.windowAnimations = R.style.downtoupmydialog;
			wmParams.format = PixelFormat.RGBA_8888;
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

			scale = CommUtils.getScreenDensity(context);
			// 窗口大小
			int width = CommUtils.getScreenWidth(context);

			wmParams.x = 0;
			wmParams.y = 0;
			wmParams.width = width;
			wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			// The flag keeps a second panel from being added while one is showing.
			if (!isBottomShowing) {
				wm.addView(view, wmParams);
				isBottomShowing = true;
			}
			// With interval equal to the length, onTick fires only at start and onFinish removes
			// the panel after 7 s.
			new CountDownTimer(7000, 7000) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					// The buttons may already have closed the panel, so removal is guarded by the
					// flag.
					if (isBottomShowing == true) {
						wm.removeView(view);
						isBottomShowing = false;
					}
				}
			}.start();
		}
	}

	/**
	 * 初始化详细页面的信息：绑定取消与查看详情按钮事件
	 * 
	 * @param view
	 */
	private void initBottom(final View view) {
		View buttonCancle = view.findViewById(R.id.phone_show_bottom_cancle);
		View buttonOk = view.findViewById(R.id.phone_show_bottom_detail);
		buttonCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isBottomShowing == true) {
					wm.removeView(view);
					isBottomShowing = false;
				}
			}
		});
		// The detail button closes the panel first and then opens the detail screen only if a shop
		// was found.
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isBottomShowing == true) {
					wm.removeView(view);
					isBottomShowing = false;
				}
				if (shopModel != null) {
					Intent intent = new Intent(context,
							GroupNumDetailActivity.class);
					// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from an
					// application context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					// Passing the model as an extra requires ShopModel to be Parcelable or
					// Serializable.
					intent.putExtra("shop", shopModel);
					intent.putExtra("isFromFastIn", true);
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 通信接收器
	 * 
	 */
	public class CommunicateReceiverQclx extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any exception while handling the broadcast is discarded silently.
			try {
				// A broadcast without key_phone_state falls back to CALLER_RECEIVER_HANG_UP_CODE, so
				// it closes the window and opens the bottom panel.
				int code = intent.getIntExtra("key_phone_state",
						ContactsShowBroadcastReceiver.CALLER_RECEIVER_HANG_UP_CODE);

				// finishView runs first so the top window is removed and the receiver unregistered
				// before the bottom panel appears.
				if (code == ContactsShowBroadcastReceiver.CALLER_RECEIVER_HANG_UP_CODE) {
					finishView();
					showShopDetail(number);
				} else if (code == ContactsShowBroadcastReceiver.CALLER_RECEIVER_ANSWER_COAE) {
					// On answer the overlay is raised within its own window; after finishView
					// displayView is null and the exception is swallowed below.
					displayView.bringToFront();
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 延迟关闭通知线程
	 * 
	 * 
	 */
	private class DelayRunable implements Runnable {

		/**
		 * Closing goes through finishView, so the same flag check and unregister apply.
		 */
		@Override
		public void run() {
			finishView();
		}
	};

}
