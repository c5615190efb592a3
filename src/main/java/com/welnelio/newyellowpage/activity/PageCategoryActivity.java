/*
 * Shows the second-level categories under a first-level category that arrives in the intent as
 * "model", with each category's phone-number entries already loaded. onCreate reads the model and
 * sets the title. It then builds the list through getCategoryList, which queries
 * ProClassDBHelper.getSecond for the child rows and hands the cursor to getSecondCategoryList. For
 * each child row, getPhoneNumList queries GroupDBHelper to fill that category's number list. All
 * of this runs inside onCreate before the CategoryFirstAdapter is attached, and the function area
 * is hidden afterwards.
 */
package com.welnelio.newyellowpage.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.adapter.CategoryFirstAdapter;
import com.welnelio.newyellowpage.db.GroupDBHelper;
import com.welnelio.newyellowpage.db.ProClassDBHelper;
import com.welnelio.newyellowpage.model.PageModel;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

public class PageCategoryActivity extends BaseActivity {

	private GroupDBHelper groupDB;
	private ProClassDBHelper proDBHelper;

	private RelativeLayout fuction;
	private TextView title;
	private ListView listView;
	private List<PageModel> mList;
	private CategoryFirstAdapter firstAdapter;

	/**
	 * First-level code taken from the intent model; it is used for the child query and also passed
	 * to the adapter.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_category);
		mContext = this;
		initView();
		// The intent must carry a PageModel under "model"; if it is absent, getSerializableExtra
		// returns null and the getCode call below throws.
		PageModel model = (PageModel) this.getIntent().getSerializableExtra(
				"model");
		code = model.getCode();
		title.setText(model.getName());
		mList = getCategoryList(code);
		firstAdapter = new CategoryFirstAdapter(mContext, mList, code);
		listView.setAdapter(firstAdapter);

		fuction.setVisibility(View.GONE);
	}

	/**
	 * Creates the helper, queries the children of firstCode, converts them and only then closes
	 * the cursor, because the conversion must read every row first.
	 */
	private List<PageModel> getCategoryList(String firstCode) {
		proDBHelper = new ProClassDBHelper(mContext);
		Cursor mCursor = proDBHelper.getSecond(firstCode);
		System.out.println("cursor : " + mCursor.getCount());
		List<PageModel> list = getSecondCategoryList(mCursor);
		mCursor.close();
		return list;
	}

	/**
	 * Walks the cursor once from the first row, so a null or empty cursor gives an empty list
	 * rather than null. Each row becomes a PageModel with CODE, NAME and type "TYPE_NORMAL", plus
	 * its numbers from getPhoneNumList. That means one or two further queries run for every child
	 * row.
	 */
	private List<PageModel> getSecondCategoryList(Cursor mCursor) {
		List<PageModel> list = new ArrayList<PageModel>();
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			PageModel model;
			do {
				model = new PageModel();
				String code = mCursor.getString(mCursor.getColumnIndex("CODE"));
				model.setName(mCursor.getString(mCursor.getColumnIndex("NAME")));
				model.setCode(code);
				model.setList(getPhoneNumList(code));
				model.setType("TYPE_NORMAL");
				list.add(model);
			} while (mCursor.moveToNext());
		}
		return list;
	}

	/**
	 * Builds the number entries for one second-level class code. It reads the saved city code,
	 * which defaults to "310000". For any city code other than the four listed, country-wide
	 * groups from getCountryGroup are added first. The rows from getBrandByClassCode(code, "4")
	 * come after them, so country-wide entries always come before brand entries.
	 */
	private List<PhoneNumberModel> getPhoneNumList(String code) {
		groupDB = new GroupDBHelper(mContext);
		String cityArea = SharedUtils.getString(
				mContext, "CITY_CODE", "310000");
		Cursor cursorGroup = groupDB.getBrandByClassCode(code, "4");
		Cursor cusorGloable = null;
		// Example: with the saved code "310000", which is also the default, the country-wide query
		// is skipped and cusorGloable stays null. Its loop and its close are then both skipped.
		if (!(cityArea.equals("110000") || cityArea.equals("310000")
				|| cityArea.equals("440100") || cityArea.equals("000000"))) {
			cusorGloable = groupDB.getCountryGroup(code);
		}
		List<PhoneNumberModel> listNum = new ArrayList<PhoneNumberModel>();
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
				// A non-empty AREA_CODE is joined to TEL with a hyphen: area "12" and TEL "3456"
				// become "12-3456". An empty or null area code leaves TEL as it is.
				if (!TextUtils.isEmpty(areacode)) {
					number = areacode + "-" + number;
				}
				modelNum.setNumber(number);
				// Every entry is tagged with the group_tag string resource as its source.
				modelNum.setFrom(getString(R.string.group_tag));
				listNum.add(modelNum);
			} while (cusorGloable.moveToNext());

		}
		// The country-wide cursor is closed here, before the brand cursor is read.
		if (cusorGloable != null) {
			cusorGloable.close();
		}
		if (cursorGroup != null && cursorGroup.getCount() > 0) {
			cursorGroup.moveToFirst();
			do {
				PhoneNumberModel modelNum = new PhoneNumberModel();
				modelNum.setGroupId(cursorGroup.getString(cursorGroup
						.getColumnIndex("GROUP_ID")));
				modelNum.setName(cursorGroup.getString(cursorGroup
						.getColumnIndex("NAME1")));
				modelNum.setSubName(cursorGroup.getString(cursorGroup
						.getColumnIndex("SUBNAME1")));
				String number = cursorGroup.getString(cursorGroup
						.getColumnIndex("TEL"));
				modelNum.setLogo(cursorGroup.getString(cursorGroup
						.getColumnIndex("LOGO")));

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
				listNum.add(modelNum);
			} while (cursorGroup.moveToNext());

		}
		cursorGroup.close();
		return listNum;
	}

	/**
	 * Sets up the back view from BaseActivity and binds the title, the function area and the list.
	 * The taxi content block is hidden on this screen.
	 */
	private void initView() {
		initBackView();
		title = (TextView) findViewById(R.id.category_title);
		fuction = (RelativeLayout) findViewById(R.id.category_function_part);
		listView = (ListView) this.findViewById(R.id.category_first_list);
		findViewById(R.id.database_taxi_content).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
		super.onClick(v);
	}
}
