/*
 * Shows the About screen, with rows for checking for updates, showing version details, sharing a
 * download link and opening the service terms. An update check shows a progress dialog, then
 * fetches update info on a worker thread. It compares the server version with the installed
 * versionName and posts a result code to the handler. The handler dismisses the dialog and shows
 * either a toast or the update dialog.
 */
package com.welnelio.newyellowpage.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.utils.PhoneUtil;
import com.welnelio.newyellowpage.utils.UpdateManager;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {
	private static final String TAG = AboutActivity.class.getSimpleName();
	/**
	 * Result codes passed from the worker thread to the handler; any other code, such as 0, only
	 * closes the progress dialog.
	 */
	private static final int NO_NEWEDITION = -3456;
	private static final int HASE_NEWEDITION = 3456;
	private UpdateManager manager;
	private UpdateManager.UpdateInfo updateInfo;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initBackView();
		initUI();
	}

	private void initUI() {
		((RelativeLayout) findViewById(R.id.layout_about_checkupdate))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.layout_about_version))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.layout_about_share))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.layout_about_items))
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_about_checkupdate:// 检查更新
			// The non-short-circuit | runs both checks, and the check goes ahead if either reports
			// a connection.
			if (!(PhoneUtil.isNetworkAvailable(this) | PhoneUtil
					.isWifiAvailable(this))) {
				showToast("您的网络没有打开哦，请确认!");
			} else {
				// pd has to be assigned before updateCheck starts, because the handler dismisses
				// it for every message.
				pd = new ProgressDialog(this);
				pd.setMessage("正在检查最新版本,请稍等……");
				pd.setTitle("温馨提示");
				pd.setIcon(getResources().getDrawable(R.drawable.icon_about));
				pd.show();
				updateCheck();
			}
			break;
		case R.id.layout_about_version:// 版本信息
			PackageInfo info;
			try {
				info = getPackageManager().getPackageInfo(getPackageName(), 0);
				String versionName = info.versionName;
				int versionCode = info.versionCode;
				String[] items = new String[] { "版本名称：" + versionName,
						"版本号：" + versionCode };
				new AlertDialog.Builder(this).setTitle("版本").setItems(items, null)
						.show();
			} catch (PackageManager.NameNotFoundException e) {
				showToast("解析出现错误");
				e.printStackTrace();
			}
			break;
		case R.id.layout_about_share:
			String path="http://app-download.example/yp_app/yp_android.apk";
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT,path);
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, getTitle()));
			break;
		case R.id.layout_about_items:// 服务条款说明
			Intent i = new Intent(this, ServiceClauseActivity.class);
			startActivity(i);
			break;

		default:
			break;
		}

	}

	private void updateCheck() {
		manager = new UpdateManager(mContext);
		try {
			// The server request runs off the main thread, and its result reaches the UI only
			// through messages to the handler.
			new Thread() {
				public void run() {
					PackageInfo info = null;
					try {
						info = getPackageManager().getPackageInfo(
								getPackageName(), 0);
					} catch (Exception e) {
						System.out.println("version-------------");
						e.printStackTrace();
					}
					String version = info.versionName;
					System.out.println("version-------------" + version);
					// Kept in a field so the handler, running on the main thread, can pass it to
					// showDialog.
					updateInfo = manager.getInfoFromServer();
					if (updateInfo != null) {
						String versionNew = updateInfo.getVersion();
						// Version names are compared part by part, as numbers.
						if (UpdateManager.isNewer(versionNew, version)) {
							handler.sendEmptyMessage(HASE_NEWEDITION);
						} else {
							handler.sendEmptyMessage(NO_NEWEDITION);

						}
					} else {
						handler.sendEmptyMessage(0);// 没有取到更新信息,只关闭进度框
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public AlertDialog getDialog(View view) {
		return new AlertDialog.Builder(mContext).setView(view)
				.create();
	}

	/**
	 * Created without a Looper argument during field initialisation, so it binds to the main
	 * thread and runs the UI work there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pd.dismiss();
			switch (msg.what) {
			case NO_NEWEDITION:
				showToast("当前已经是最新版本了");
				break;
			case HASE_NEWEDITION:
				manager.showDialog(updateInfo);
				break;
			default:
				break;
			}
		};
	};

}
