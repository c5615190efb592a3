/*
 * Call-settings screen with two toggles, one for taking over the dial panel and one for showing
 * the incoming-call display. initUI reads both flags through SharedUtils, sets the toggles from
 * them and only then attaches this activity as their listener, so restoring state fires no toast
 * or write. onCheckedChanged then stores each change under the same key it was read from.
 */
package com.welnelio.newyellowpage.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ToggleButton;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.utils.SharedUtils;

public class SetupCallActivity extends BaseActivity implements OnCheckedChangeListener {
	
	private boolean isTakeOverDialPanel=false;
	private boolean isOpenPhoneShow=false;
	private ToggleButton toggle_dialpanel;
	private ToggleButton toggle_phoneshow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setupcall);
		initBackView();
		initUI();
	}
	
	
	private void initUI() {
		toggle_dialpanel = (ToggleButton)findViewById(R.id.toggle_dialpanel);
		toggle_phoneshow = (ToggleButton)findViewById(R.id.toggle_phoneshow);
		isTakeOverDialPanel = SharedUtils.getBoolean(mContext, "isTakeOverDialPanel", false);
		// The defaults differ: the call display reads as on when never set, while the dial-panel
		// takeover reads as off.
		isOpenPhoneShow = SharedUtils.getBoolean(mContext, "isOpenPhoneShow", true);
		
		toggle_dialpanel.setChecked(isTakeOverDialPanel);
		toggle_phoneshow.setChecked(isOpenPhoneShow);
		
		toggle_dialpanel.setOnCheckedChangeListener(this);
		toggle_phoneshow.setOnCheckedChangeListener(this);
	}

	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// One listener serves both toggles, so the view id picks which key is written; any other
		// id does nothing.
		switch (buttonView.getId()) {
		case R.id.toggle_dialpanel:
			if(isChecked){
				showToast("接管拨号盘");
				SharedUtils.setBoolean(mContext, "isTakeOverDialPanel", true);
			}else{
				showToast("不接管拨号盘");
				SharedUtils.setBoolean(mContext, "isTakeOverDialPanel", false);
			}
			break;
			
		case R.id.toggle_phoneshow:
			if(isChecked){
				showToast("开启来电秀");
				SharedUtils.setBoolean(mContext, "isOpenPhoneShow", true);
			}else{
				showToast("不开启来电秀");
				SharedUtils.setBoolean(mContext, "isOpenPhoneShow", false);
			}
			break;

		default:
			break;
		}
	}
	
	

}
