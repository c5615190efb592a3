/*
 * Personal-center menu in which each row opens its own screen, and the account row first checks
 * the saved login flag. The activity itself is the click listener for all five rows, and onClick
 * tells them apart by view id.
 */
package com.welnelio.newyellowpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.utils.SharedUtils;

/**
 * 个人中心
 */
public class MyPageActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypage);
		initBackView();
		initUI();
	}
	
	private void initUI() {
		((RelativeLayout)findViewById(R.id.layout_mypage_myaccout)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.layout_mypage_setup)).setOnClickListener(this);
		// These three rows only need a click listener, so they are used as plain views without a
		// cast.
		findViewById(R.id.activity_mypage_myorders).setOnClickListener(this);
		findViewById(R.id.activity_mypage_mypoints).setOnClickListener(this);
		findViewById(R.id.activity_mypage_collection).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
	
		switch (v.getId()) {
		case R.id.layout_mypage_myaccout:	//我的账户
			// With no saved "isLogined" value the default false applies, so the user is sent to
			// LoginActivity instead of the account screen.
			if (SharedUtils.getBoolean(mContext, "isLogined", false)) {
				startActivity(new Intent(MyPageActivity.this,MyAccountActivity.class));
			} else {
				startActivity(new Intent(MyPageActivity.this,LoginActivity.class));
			}
			break;
		case R.id.activity_mypage_myorders:
			Intent orderIntent = new Intent(mContext, MyOrdersActivity.class);
			startActivity(orderIntent);
			break;
		case R.id.activity_mypage_mypoints:
			Intent pointIntent = new Intent(mContext, MyPointsActivity.class);
			startActivity(pointIntent);
			break;
		case R.id.activity_mypage_collection:
			Intent collectionIntent = new Intent(mContext, CollectionActivity.class);
			startActivity(collectionIntent);
			break;
		case R.id.layout_mypage_setup:	//设置
			startActivity(new Intent(MyPageActivity.this,SetupActivity.class));
			break;
		default:
			break;
		}
	}
}
