/*
 * Lists the phone-number entries of one category that arrives in the intent as "model", and opens
 * a detail screen when an entry is tapped. onCreate reads the model and the "firstCode" extra,
 * builds the entries with getList from GroupDBHelper, and attaches a CategorySecondAdapter. When
 * the list is empty it shows the no-info image and a toast instead, and sets no click listener. A
 * tap logs an analytics event with the category name, then starts GroupNumDetailActivity with the
 * tapped entry, the category name and the category code.
 */
package com.welnelio.newyellowpage.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.adapter.CategorySecondAdapter;
import com.welnelio.newyellowpage.db.GroupDBHelper;
import com.welnelio.newyellowpage.model.PageModel;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.utils.SharedUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageGroupListActivity extends BaseActivity {

	private TextView title;
	private ListView mListView;
	private ImageView noInfo;

	/**
	 * The adapter is given this same list, so the position in the click handler indexes the entry
	 * that was tapped.
	 */
	private List<PhoneNumberModel> mList;

	private PageModel model;

	/**
	 * Passed to the adapter unchanged; it is null when the intent has no "firstCode" extra.
	 */
	private String firstCode;

	private GroupDBHelper groupDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_list);
		initView();
		model = (PageModel) this.getIntent().getSerializableExtra("model");
		firstCode = this.getIntent().getStringExtra("firstCode");
		String name = model.getName();
		String code = model.getCode();
		title.setText(name);
		mList = getList(code);
		// getList returns an empty list, not null, when neither query finds rows, which leads to
		// the else branch.
		if (mList != null && mList.size() > 0) {
			mListView.setAdapter(new CategorySecondAdapter(mContext, mList, 0,
					model.getName(), firstCode));
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The event carries the category name under "categoryName", not the tapped
					// entry.
					Map<String, String> status = new HashMap<String, String>();
					status.put("categoryName", model.getName());
					MobclickAgent.onEvent(mContext, "Category_Call", status);
					Intent i = new Intent(mContext, GroupNumDetailActivity.class);
					// The cast selects the Serializable overload of putExtra, so PhoneNumberModel
					// must implement Serializable or the cast throws.
					i.putExtra("model", (Serializable) mList.get(position));
					i.putExtra("up_level", model.getName());
					i.putExtra("prodClassCode2", model.getCode());
					startActivity(i);
				}
			});
		} else {
			noInfoRemind();
		}

	}

	private void initView() {
		initBackView();
		title = (TextView) findViewById(R.id.grouplist_title_tv);
		noInfo = (ImageView) findViewById(R.id.no_info_remain);
		mListView = (ListView) findViewById(R.id.group_list_list);
	}

	/**
	 * Follows the same order as the category screen. Country-wide groups come first, but only when
	 * the saved city code, default "310000", is outside the four listed. Rows from
	 * getBrandByClassCode(code, null) follow. Both cursors and the helper are closed before
	 * returning.
	 */
	private List<PhoneNumberModel> getList(String code) {
		List<PhoneNumberModel> list = new ArrayList<PhoneNumberModel>();
		groupDB = new GroupDBHelper(mContext);
		Cursor cursorGroup = groupDB.getBrandByClassCode(code, null);
		String cityArea = SharedUtils.getString(
				mContext, "CITY_CODE", "310000");
		Cursor cusorGloable = null;
		// Example: the default "310000" skips getCountryGroup, so the result holds only brand
		// rows.
		if (!(cityArea.equals("110000") || cityArea.equals("310000")
				|| cityArea.equals("440100") || cityArea.equals("000000"))) {
			cusorGloable = groupDB.getCountryGroup(code);
		}
		if (cusorGloable != null && cusorGloable.getCount() > 0) {
			cusorGloable.moveToFirst();
			do {
				PhoneNumberModel modelNum = new PhoneNumberModel();
				modelNum.setGroupId(cusorGloable.getString(cusorGloable
						.getColumnIndex("GROUP_ID")));
				modelNum.setName(cusorGloable.getString(cusorGloable
						.getColumnIndex("NAME1")));
				modelNum.setSubName(cusorGloable.getString(cusorGloable
						.getColumnIndex("SUBNAME1")));
				String number = cusorGloable.getString(cusorGloable
						.getColumnIndex("TEL"));
				modelNum.setLogo(cusorGloable.getString(cusorGloable
						.getColumnIndex("LOGO")));

				String weibo_name = cusorGloable.getString(cusorGloable
						.getColumnIndex("WEIBO"));
				modelNum.setWeibo_name(weibo_name);
				String weibo = cusorGloable.getString(cusorGloable
						.getColumnIndex("WEIBO_NAME"));
				modelNum.setWeibo(weibo);
				String group_detail = cusorGloable.getString(cusorGloable
						.getColumnIndex("GROUP_DETAIL"));
				modelNum.setGroup_detail(group_detail);
				String areacode = cusorGloable.getString(cusorGloable
						.getColumnIndex("AREA_CODE"));
				if (!TextUtils.isEmpty(areacode)) {
					number = areacode + "-" + number;
				}
				modelNum.setNumber(number);
				modelNum.setFrom(getString(R.string.group_tag));
				list.add(modelNum);
			} while (cusorGloable.moveToNext());

		}
		if (cusorGloable != null) {
			cusorGloable.close();
		}
		// The first five fields are read by position 0 to 4 (group id, name, sub name, TEL, logo),
		// so they rely on the query's column order. The remaining fields are read by column name.
		if (cursorGroup != null && cursorGroup.getCount() > 0) {
			cursorGroup.moveToFirst();
			do {
				PhoneNumberModel modelNum = new PhoneNumberModel();
				modelNum.setGroupId(cursorGroup.getString(0));
				modelNum.setName(cursorGroup.getString(1));
				modelNum.setSubName(cursorGroup.getString(2));
				String number = cursorGroup.getString(3);
				// This raw TEL is replaced below by the hyphen-joined form whenever AREA_CODE is
				// non-empty.
				modelNum.setNumber(cursorGroup.getString(3));
				modelNum.setLogo(cursorGroup.getString(4));
				modelNum.setFrom(getString(R.string.group_tag));

				String weibo_name = cursorGroup.getString(cursorGroup
						.getColumnIndex("WEIBO"));
				modelNum.setWeibo_name(weibo_name);
				String weibo = cursorGroup.getString(cursorGroup
						.getColumnIndex("WEIBO_NAME"));
				modelNum.setWeibo(weibo);
				String group_detail = cursorGroup.getString(cursorGroup
						.getColumnIndex("GROUP_DETAIL"));
				modelNum.setGroup_detail(group_detail);
				String areacode = cursorGroup.getString(cursorGroup
						.getColumnIndex("AREA_CODE"));
				if (!TextUtils.isEmpty(areacode)) {
					number = areacode + "-" + number;
				}
				modelNum.setNumber(number);
				modelNum.setFrom(getString(R.string.group_tag));
				list.add(modelNum);
			} while (cursorGroup.moveToNext());
		}
		// The returned models hold only Strings read from the cursors, so closing the cursors and
		// the helper here does not affect them.
		cursorGroup.close();
		groupDB.close();
		return list;
	}

	/**
	 * Shows the no-info image and a short toast.
	 */
	private void noInfoRemind() {
		noInfo.setVisibility(View.VISIBLE);
		Toast.makeText(mContext, "无数据", Toast.LENGTH_SHORT).show();
	}
}
