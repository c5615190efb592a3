/*
 * Personal tab whose five rows open the account, SetupActivity, orders, points and collection
 * screens. TAG and MY_ACCOUNT_KEY copy MyAccountFragment's values, so FragmentFactory's key 0
 * builds this class and getTagByKey(0) gives it the tag "MyAccountFragment".
 */
package com.welnelio.newyellowpage.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.CollectionActivity;
import com.welnelio.newyellowpage.activity.LoginActivity;
import com.welnelio.newyellowpage.activity.MyAccountActivity;
import com.welnelio.newyellowpage.activity.MyOrdersActivity;
import com.welnelio.newyellowpage.activity.MyPointsActivity;
import com.welnelio.newyellowpage.activity.SetupActivity;
import com.welnelio.newyellowpage.utils.SharedUtils;

public class MyPageFragment extends BaseBottomFragment  {

	public static final String TAG = "MyAccountFragment";
	public static final int MY_ACCOUNT_KEY = 0;

	public MyPageFragment(Context context) {
		super(context);
	}

	@Override
	public void onFragmentShow() {
	}

	@Override
	public void onFragmentHide() {
	}

	@Override
	public void refleshFargment() {
	}

	@Override
	public void initViews(View v) {
		// Each row sends its clicks to onClick below, which overrides BaseBottomFragment's
		// bottom-bar handler without calling it.
		v.findViewById(R.id.layout_mypage_myaccout).setOnClickListener(this);
		v.findViewById(R.id.layout_mypage_setup).setOnClickListener(this);
		v.findViewById(R.id.activity_mypage_myorders).setOnClickListener(this);
		v.findViewById(R.id.activity_mypage_mypoints).setOnClickListener(this);
		v.findViewById(R.id.activity_mypage_collection).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_mypage_myaccout:// 点击之后判断是否登录，然后开启相应的页面
			// Reads the "isLogined" preference, which is false when unset and is cleared by
			// MyAccountFragment's logout. While signed out, this opens LoginActivity instead of
			// the account screen.
			if (SharedUtils.getBoolean(mContext, "isLogined", false)) {
				startActivity(new Intent(mContext, MyAccountActivity.class));
			} else {
				startActivity(new Intent(mContext, LoginActivity.class));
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
			Intent collectionIntent = new Intent(mContext,
					CollectionActivity.class);
			startActivity(collectionIntent);
			break;
		case R.id.layout_mypage_setup:
			startActivity(new Intent(mContext, SetupActivity.class));
			break;
		default:
			break;
		}
	}

}
