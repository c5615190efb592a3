/*
 * Sets up app-wide services and shared state when the process starts, and hands that state between
 * screens and services through getters and setters. onCreate stores the instance for
 * getMyApplication, relaxes the thread policy, adds a window view, creates the background loader,
 * configures the image loader, loads contacts, starts two services, posts a persistent shortcut
 * notification and records a start timestamp. The handler restarts the loader each time it gets
 * ASYN_DATA_CHANGE. getMyApplication returns null until onCreate has run.
 */
package com.welnelio.newyellowpage;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.widget.RemoteViews;

import com.amap.api.location.AMapLocation;
import com.welnelio.newyellowpage.activity.BaseActivity;
import com.welnelio.newyellowpage.async.AsyncLoaderExecutor;
import com.welnelio.newyellowpage.callbacks.CallLogAsyncLoader;
import com.welnelio.newyellowpage.callbacks.ContactAsyncLoader;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.model.ShopModel;
import com.welnelio.newyellowpage.service.ContactsService;
import com.welnelio.newyellowpage.service.FastEnterService;
import com.welnelio.newyellowpage.takeover.ListenerTaskView;
import com.welnelio.newyellowpage.utils.SharedUtils;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class MyApplication extends Application {

	private boolean hasCalled = false;
	
	/**
	 * Preference key read by getHasHelp with a default of false; setHasHelp only ever writes true,
	 * so nothing here clears the flag.
	 */
	private String HAS_HELP = "has_help";

	private AMapLocation locModel;

	/** 首次烧写 true */
	public static boolean isFirstLoad = true;
	/** 判断来电优先级高于主页面查询优先级 true */
	public static boolean isCommingCall = false;

	/**
	 * Created lazily by the first setQuery call, so getQuery returns null until a number has been
	 * stored; a second put for the same number replaces the earlier model.
	 */
	private HashMap<String, PhoneNumberModel> query;

	/**
	 * Static, so setShopMap on any instance replaces the map that every caller of getShopMap sees.
	 */
	public static HashMap<String, ShopModel> shopMap;

	private List<PhoneNumberModel> records;

	private List<PhoneNumberModel> contacts;
	/** 黄页主界面和来电广播通信 */
	public static volatile boolean deleteOnly = true;
	

	public BaseActivity.DataLoadListener getCalLoadListrner() {
		return calLoadListrner;
	}

	public void setCalLoadListrner(BaseActivity.DataLoadListener calLoadListrner) {
		this.calLoadListrner = calLoadListrner;
	}

	public BaseActivity.DataLoadListener getConLoadListener() {
		return conLoadListener;
	}

	public void setConLoadListener(BaseActivity.DataLoadListener conLoadListener) {
		this.conLoadListener = conLoadListener;
	}

	private BaseActivity.DataLoadListener calLoadListrner;
	private BaseActivity.DataLoadListener conLoadListener;
	public CallLogAsyncLoader callLogAsyncTask;
	public ContactAsyncLoader contactAsyncTask;
	/**
	 * Set in onCreate, so it stays null for any caller that runs before the Application is
	 * created.
	 */
	private static MyApplication myApplication = null;
	private NotificationManager notificationManager;
	private AsyncLoaderExecutor asyncLoaderExecutor;
	public final String YELLOW_PAGE_USER_NAME = "";
	public final String YELLOW_PAGE_SIGN = "";
	public final String TAG = "MyApplication";
	
	/**
	 * Message ASYN_DATA_CHANGE restarts the background loader. If the executor is still running, it
	 * is left alone and any queued ASYN_DATA_CHANGE messages are dropped. Otherwise a new instance
	 * is built rather than running the old one again.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case AsyncLoaderExecutor.ASYN_DATA_CHANGE:
				// asyncLoaderExecutor must be non-null here. onCreate creates it without executing
				// it, so the first ASYN_DATA_CHANGE finds it not RUNNING and starts a fresh one.
				if (!asyncLoaderExecutor.getStatus().equals(
						AsyncTask.Status.RUNNING)) {
					asyncLoaderExecutor = null;
					asyncLoaderExecutor = new AsyncLoaderExecutor(
							myApplication, handler);
					asyncLoaderExecutor.execute("");
				} else {
					handler.removeMessages(AsyncLoaderExecutor.ASYN_DATA_CHANGE);
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well; since this Handler
			// is built only from a callback, that default method does nothing.
			return false;
		}
	});

	@Override
	public void onCreate() {
		super.onCreate();
		MobclickAgent.setDebugMode(true);
		myApplication = this;
		// On API levels above Gingerbread the thread policy permits everything, so disk and
		// network work on the main thread is not flagged.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);

		}
		ListenerTaskView.getInstance(myApplication).addViewToWindow();
		// Must be assigned before anything posts ASYN_DATA_CHANGE, because the handler calls
		// getStatus on it without a null check.
		asyncLoaderExecutor=new AsyncLoaderExecutor(myApplication, handler);
		 
		 // Images are cached in memory and on disk; the disk cache is capped at 20*1024*1024
		 // bytes, which is 20 MiB.
		 DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
         .cacheInMemory(true)
         .cacheOnDisc(true)         
         .build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).defaultDisplayImageOptions(defaultOptions).discCacheSize(20*1024*1024).build();
		// ImageLoader must be initialised before any screen asks it to display an image.
		ImageLoader.getInstance().init(config);
		
		contactAsyncTask= new ContactAsyncLoader();
		// doInBackground is called directly rather than through execute, so its work runs
		// synchronously inside onCreate, before the services start.
		contactAsyncTask.doInBackground();		 
		LogUtils.d("loader  applicant 启动成功");
		
		Intent intent=new Intent(getApplicationContext(),ContactsService.class);
		startService(intent);
		startService(new Intent(getApplicationContext(), FastEnterService.class));
		// Must be set before showNoty, which posts through this manager.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		showNoty();
		
		// Overwritten with the current time in milliseconds, stored as a string, on every process
		// start.
		SharedUtils.setString(getApplicationContext(), "lastCallsTimeStamp",System.currentTimeMillis()+"");
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void showNoty() {
		Notification notification = new Notification(R.drawable.ic_launcher,
				"114黄页快速入口", System.currentTimeMillis());
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= 0x7fffffff;
		/***** 构造一个自定义的通知栏 *****/
		RemoteViews rv = new RemoteViews(getPackageName(),
				R.layout.mynotifycation);
		rv.setTextViewText(R.id.tv_rv, "我是自定 义的 notification");
		// The progress bar is drawn with a maximum of 80 and progress of 20, and it is not
		// indeterminate.
		rv.setProgressBar(R.id.pb_rv, 80, 20, false);

		// Each area of the notification sends the same broadcast action with a different enter
		// code and its own request code, 1 to 7; for example, tapping ll_kuaidi sends enter_key
		// "4" under request code 1.
		rv.setOnClickPendingIntent(R.id.ll_kuaidi, getPendingIntent("4", 1));
		rv.setOnClickPendingIntent(R.id.ll_dache, getPendingIntent("6", 2));
		rv.setOnClickPendingIntent(R.id.ll_gupiao, getPendingIntent("7", 3));
		rv.setOnClickPendingIntent(R.id.ll_shenghuo, getPendingIntent("5", 4));
		rv.setOnClickPendingIntent(R.id.tv_city, getPendingIntent("1", 5));
		rv.setOnClickPendingIntent(R.id.rl_input_area, getPendingIntent("2", 6));
		rv.setOnClickPendingIntent(R.id.iv_notiswitch, getPendingIntent("3", 7));
		notification.contentView = rv;
		// The expanded form uses the same view, so the expanded and collapsed notifications look
		// the same.
		notification.bigContentView = rv;

		// Notification id 0 is fixed, so calling this again replaces the notification instead of
		// adding a second one.
		notificationManager.notify(0, notification);
	}

	/**
	 * enterCode travels in the "enter_key" extra of a broadcast with the fastenterreceiver action.
	 */
	private PendingIntent getPendingIntent(String enterCode, int requestCode) {
		Intent pintent = new Intent();
		pintent.setAction("com.welnelio.newyellowpage.fastenterreceiver");
		pintent.putExtra("enter_key", enterCode);
		// The request codes keep these PendingIntents apart, because intents that differ only in
		// extras would otherwise match. FLAG_UPDATE_CURRENT then refreshes the extras of a
		// matching PendingIntent that already exists.
		return PendingIntent.getBroadcast(
				getApplicationContext(), requestCode, pintent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public HashMap<String, PhoneNumberModel> getQuery() {
		return query;
	}

	public void setQuery(String number, PhoneNumberModel model) {
		if (query == null) {
			query = new HashMap<String, PhoneNumberModel>();
		}
		query.put(number, model);
	}

	public HashMap<String, ShopModel> getShopMap() {
		return shopMap;
	}

	public void setShopMap(HashMap<String, ShopModel> shopMap) {
		MyApplication.shopMap = shopMap;
	}

	public List<PhoneNumberModel> getCallRecords() {
		return records;
	}

	public void setCallRecords(List<PhoneNumberModel> list) {
		this.records = list;
	}

	public List<PhoneNumberModel> getContacts() {
		return contacts;
	}

	public void setContacts(List<PhoneNumberModel> contacts) {
		this.contacts = contacts;
	}

	public boolean isHasCalled() {
		return hasCalled;
	}

	public void setHasCalled(boolean hasCalled) {
		this.hasCalled = hasCalled;
	}
	
	public boolean getHasHelp(Context mContext) {
		return SharedUtils.getPreference(mContext).getBoolean(HAS_HELP, false);
	}

	public void setHasHelp(Context mContext) {
	  // commit writes synchronously on the calling thread and returns once the value is stored.
	  SharedUtils.getPreference(mContext).edit().putBoolean(HAS_HELP, true).commit();
	}

	public AMapLocation getLocModel() {
		return locModel;
	}

	public void setLocModel(AMapLocation locModel) {
		this.locModel = locModel;
	}
	public static MyApplication getMyApplication() {
		return myApplication;
	}

	public AsyncLoaderExecutor getAsyncLoaderExecutor() {
		return asyncLoaderExecutor;
	}
	public void setAsyncLoaderExecutor(AsyncLoaderExecutor asyncLoaderExecutor) {
		this.asyncLoaderExecutor = asyncLoaderExecutor;
	}	
}
