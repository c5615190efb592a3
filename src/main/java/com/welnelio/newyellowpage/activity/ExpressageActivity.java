/*
 * Lists express-delivery services from three resource arrays that share one index: names, page
 * URLs and images. Tapping a row either sends a user who is not logged in to LoginActivity, or
 * opens SecurityPageActivity with that service's name and URL. Umeng session tracking is started
 * in onResume and stopped in onPause.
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

public class ExpressageActivity extends BaseActivity{
	private ListView listView;
	private String[] expressageNames;
	private String[] url;
	private TypedArray images;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView ( R.layout.activity_expressage);
		// initParams must run first, because it sets mContext and loads the arrays the adapter
		// needs.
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
		listView=(ListView)findViewById(R.id.security_list_view);
		SecurityAdapter adapter =new SecurityAdapter(mContext, expressageNames, images);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		
	}

	private void initParams() {
		expressageNames=getResources().getStringArray(R.array.expressage_name);
		url = getResources().getStringArray(R.array.expressage_item_url);
		// The TypedArray holds the image references and is passed to the adapter together with the
		// names.
		images=getResources().obtainTypedArray(R.array.expressage_item_images);
		mContext = this;
		
	}
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The flag defaults to true, so only a stored false redirects to login. HOT_EXPRESS is
			// passed along, and this screen closes.
			if (!SharedUtils.getBoolean(mContext, "isLogined", true)){
				Intent i = new Intent(mContext, LoginActivity.class);
				i.putExtra("fromHotType", YellowPageListFragment.HOT_EXPRESS);
				startActivity(i);
				finish();
				return;
			}
			Intent i = new Intent(mContext, SecurityPageActivity.class);
			// The position indexes both expressageNames and url, so the two arrays must stay the
			// same length and order.
			i.putExtra("itemName", expressageNames[position]);
			 i.putExtra("url", url[position]);
			 i.putExtra("data","数据由114快递提供");
			 MobclickAgent.onEvent(mContext, "Delivery");
			 startActivity(i);

		 }
	};
	
	
}
