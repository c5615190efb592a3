/*
 * Settings screen: a tap on the call-settings or about row opens that screen, a tap on the
 * clear-cache row clears caches on a background thread behind a progress dialog, and a toggle
 * stores whether the lock screen is on. onCreate sets the layout, calls initBackView and then
 * initUI, which wires the rows to this activity's onClick and restores the toggle. The flag is
 * stored through SharedUtils under the key "isLockScreen", and any other code that reads that key
 * depends on it staying the same.
 */
package com.welnelio.newyellowpage.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.utils.SharedUtils;
import com.phone.UserUtil;

public class SetupActivity extends BaseActivity implements OnCheckedChangeListener {

	private ToggleButton toggle_lockSreen;
	/**
	 * Holds the stored value only as it was when initUI ran; onCheckedChanged writes to
	 * SharedUtils and does not update this field.
	 */
	private boolean isLockScreen=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		initBackView();
		initUI();
	}

	private void initUI() {
		RelativeLayout layout;
		layout = (RelativeLayout)findViewById(R.id.layout_setup_call);
		layout.setOnClickListener(this);
		layout = (RelativeLayout)findViewById(R.id.layout_setup_about);
		layout.setOnClickListener(this);
		layout = (RelativeLayout)findViewById(R.id.layout_setup_clearcache);
		layout.setOnClickListener(this);

		//锁屏
		layout = (RelativeLayout)findViewById(R.id.layout_setup_lockScreen);
		// onClick has no case for this row, so a tap on it falls to default and does nothing; only
		// the toggle changes the setting.
		layout.setOnClickListener(this);
		toggle_lockSreen = (ToggleButton)findViewById(R.id.toggle_lockSreen);
		// A missing key reads as false, so the lock screen starts off until the user turns it on.
		isLockScreen = SharedUtils.getBoolean(mContext, "isLockScreen", false);
		toggle_lockSreen.setChecked(isLockScreen);
		// The listener is attached after setChecked, so restoring the saved state does not show a
		// toast or write the value back.
		toggle_lockSreen.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_setup_call:
			startActivity(new Intent(mContext, SetupCallActivity.class));
			break;
		case R.id.layout_setup_about:
			startActivity(new Intent(mContext, AboutActivity.class));
			break;
		case R.id.layout_setup_clearcache:
			// The dialog is a final local so that the anonymous task can dismiss it when the work
			// ends.
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage("正在清除缓存,请稍等……");
			pd.setTitle("温馨提示");
			pd.setIcon(getResources().getDrawable(R.drawable.icon_about));
			pd.show();
			new AsyncTask<String, Integer, String>(){
				@Override
				protected String doInBackground(String... params) {
					// Runs off the UI thread; the returned text is passed to onPostExecute, which
					// runs on the UI thread and may therefore touch the dialog and show the toast.
					UserUtil.clearCaches(mContext);
					return "清除完成";
				}
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					pd.dismiss();
					showToast(result);
				};
			}.execute("");
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each change writes isChecked straight to the key, so the stored value always matches the
		// toggle's last state.
		if(isChecked){
			showToast("打开锁屏");
			SharedUtils.setBoolean(mContext, "isLockScreen", true);
		}else{
			showToast("关闭锁屏");
			SharedUtils.setBoolean(mContext, "isLockScreen", false);
		}
	}

}
