/*
 * Shows a two-level category picker: the left list holds every first-level category read from
 * ProClassDBHelper, and picking one reloads the right list with that category's second-level
 * categories. onCreate builds the left list and selects row 0. When the starting intent carries a
 * "pageModel", onCreate then shows that category's children, highlights its row and uses its name
 * as the title. Tapping a second-level row opens PageListActivity with that row's model. firstList
 * and secondList hold the models behind whatever the two adapters currently show.
 */
package com.welnelio.newyellowpage.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.adapter.MoreFirstAdapter;
import com.welnelio.newyellowpage.adapter.MoreSecondAdapter;
import com.welnelio.newyellowpage.db.ProClassDBHelper;
import com.welnelio.newyellowpage.model.PageModel;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 更多分类
 */
public class MoreCategoryActivity extends BaseActivity {

	private ListView firstListView, secondListView;
	/**
	 * Created in initFirstCategory, or in showSecondCategory if still null, and kept in the field
	 * after showSecondCategory calls close on it.
	 */
	private ProClassDBHelper proDB;
	private List<PageModel> firstList;
	private List<PageModel> secondList;
	private MoreFirstAdapter firstAdapter;
	private MoreSecondAdapter secondAdapter;
	private TextView tv_morecategory_title;
	private PageModel pageModel;
	// 图片资源ID
	private final int[] firstImgs = { R.drawable.yp_icon_dangzhengtuanti,
			R.drawable.yp_icon_xinwenkejiao, R.drawable.yp_icon_jinrongmaoyi,
			R.drawable.yp_icon_guanggaohuizhan,
			R.drawable.yp_icon_tongxinhulian,
			R.drawable.yp_icon_jiaotongwuliu,
			R.drawable.yp_icon_chengjianfangchan,
			R.drawable.yp_icon_gongyepin, R.drawable.yp_icon_riyongpinbaihuo,
			R.drawable.yp_icon_lvyoucanyin, R.drawable.yp_icon_yiliaoyaopin,
			R.drawable.yp_icon_richangfuwu, R.drawable.yp_icon_nonglinmuyu };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_category);
		Intent intent = getIntent();
		mContext = this;
		initView();
		initFirstCategory();
		// This runs after initFirstCategory has already selected row 0 and shown its children, so
		// the passed category replaces that default selection and second list.
		if (intent != null) {
			pageModel = (PageModel) intent.getSerializableExtra("pageModel");
			showSecondCategory(pageModel);
			// Every row whose code equals the passed code is selected in turn; with no break the
			// last match wins, and with no match the row 0 selection stays.
			for (int i = 0; i < firstList.size(); i++) {
				if (firstList.get(i).getCode().equals(pageModel.getCode()))
					firstAdapter.setSelectItem(i);
			}
			tv_morecategory_title.setText(pageModel.getName());
		}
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

	private void initView() {
		initBackView();
		tv_morecategory_title = (TextView) findViewById(R.id.tv_morecategory_title);
		firstListView = (ListView) findViewById(R.id.first_list);
		secondListView = (ListView) findViewById(R.id.second_list);
	}

	private void initFirstCategory() {
		proDB = new ProClassDBHelper(mContext);
		PageModel pageModel = null;
		firstList = new ArrayList<PageModel>();
		Cursor cursorFirst = proDB.getWholeFirst();
		if (cursorFirst != null && cursorFirst.getCount() > 0) {
			cursorFirst.moveToFirst();
			do {
				pageModel = new PageModel();
				// Column 0 of each cursor row is the category code and column 1 its display name;
				// every model built here is tagged TYPE_WHOLE.
				pageModel.setCode(cursorFirst.getString(0));
				pageModel.setName(cursorFirst.getString(1));
				pageModel.setType("TYPE_WHOLE");
				firstList.add(pageModel);
			} while (cursorFirst.moveToNext());
		}
		cursorFirst.close();

		// firstImgs is handed to the adapter next to firstList, whose size equals the number of
		// rows the cursor returned.
		firstAdapter = new MoreFirstAdapter(mContext, firstList, firstImgs);
		firstListView.setAdapter(firstAdapter);
		firstListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						firstAdapter.setSelectItem(position);
						showSecondCategory(firstList.get(position));
					}
				});

		// 第一层中首次默认选中第一行
		firstAdapter.setSelectItem(0);
		showSecondCategory(firstList.get(0));
	}

	private void showSecondCategory(PageModel modelFirst) {
		if (proDB == null)
			proDB = new ProClassDBHelper(mContext);
		PageModel pageModel = null;
		secondList = new ArrayList<PageModel>();
		// The second-level rows are looked up by the chosen first-level code, and secondList is
		// rebuilt from scratch on each selection.
		Cursor cursorSecond = proDB.getWholeSecond(modelFirst.getCode());
		System.out.println(" cursorSecond :  " +cursorSecond.getCount());
		if (cursorSecond != null && cursorSecond.getCount() > 0) {
			cursorSecond.moveToFirst();
			do {
				pageModel = new PageModel();
				pageModel.setCode(cursorSecond.getString(0));
				pageModel.setName(cursorSecond.getString(1));
				pageModel.setType("TYPE_WHOLE");
				secondList.add(pageModel);
			} while (cursorSecond.moveToNext());
		}
		cursorSecond.close();
		proDB.close();

		// A new adapter and listener replace the previous ones; the listener reads the secondList
		// field at click time, which matches the adapter set here.
		secondAdapter = new MoreSecondAdapter(mContext, secondList);
		secondListView.setAdapter(secondAdapter);
		// 打开 pagelistActivity
		secondListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(mContext,
								PageListActivity.class);
						// The chosen second-level model travels to PageListActivity as a
						// Serializable extra under the key "model".
						intent.putExtra("model", (Serializable) secondList
								.get(position));
						mContext.startActivity(intent);
					}
				});

	}
}
