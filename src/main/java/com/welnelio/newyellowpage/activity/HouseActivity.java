/*
 * Shows a list of housing entries built from three parallel resource arrays (names, images and
 * URLs) that share one index, so the position clicked picks the matching entry from each. onCreate
 * must run initParams before initUI, because the adapter and the click listener read the arrays
 * and the mContext that initParams fills. A click either sends the user to LoginActivity, tagged
 * so that it can return here after login, or opens SecurityPageActivity with that entry's name and
 * URL.
 */
package com.welnelio.newyellowpage.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.adapter.SecurityAdapter;
import com.welnelio.newyellowpage.fragment.YellowPageListFragment;
import com.welnelio.newyellowpage.utils.SharedUtils;
import com.umeng.analytics.MobclickAgent;

public class HouseActivity extends BaseActivity {

	private ListView listView;
	private String[] houseNames;
	private TypedArray images;
	private String[] url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house);
		
		initParams();
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initUI() {
		initBackView();
		
		listView = (ListView) findViewById(R.id.security_list_view);
		SecurityAdapter adapter = new SecurityAdapter(mContext, houseNames, images);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
	}
	
	private void initParams() {
		houseNames = getResources().getStringArray(R.array.house_name);
		images = getResources().obtainTypedArray(R.array.house_item_images);
		url = getResources().getStringArray(R.array.house_item_url);
		mContext = this;
		
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// With no stored flag the default true applies, so only an explicit false leads to the
			// login page.
			if (!SharedUtils.getBoolean(mContext, "isLogined", true)) {
				Intent i = new Intent(mContext, LoginActivity.class);
				i.putExtra("fromHotType", YellowPageListFragment.HOT_HOUSE);
				startActivity(i);
				// LoginActivity's success path starts a new HouseActivity for HOT_HOUSE, so this
				// instance is finished rather than left beneath it.
				finish();
			} else {
				Intent i = new Intent(mContext, SecurityPageActivity.class);
				i.putExtra("itemName", houseNames[position]);
				i.putExtra("url", url[position]);
				i.putExtra("data", "数据由58同城提供");
				i.putExtra("mobKey", "Life");
				startActivity(i);
			}
		}
	};
}
