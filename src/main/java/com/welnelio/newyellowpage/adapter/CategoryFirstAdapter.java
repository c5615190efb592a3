/*
 * Top-level category list in which each row holds a category title, a coloured dot, a nested
 * ListView of up to three entries and a "more" link. The constructor prunes categories that have
 * no entries from the given list, which it shares with the caller. getView binds a row and gives
 * it a CategorySecondAdapter capped at three rows. A nested item click logs an analytics event and
 * opens GroupNumDetailActivity; the "more" link opens PageGroupListActivity with the whole
 * category and firstCode.
 */
package com.welnelio.newyellowpage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.GroupNumDetailActivity;
import com.welnelio.newyellowpage.activity.PageGroupListActivity;
import com.welnelio.newyellowpage.model.PageModel;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类列表一级Adapter
 * 
 * 
 */
public class CategoryFirstAdapter extends BaseAdapter {

	private Context mContext;
	private List<PageModel> list;
	/**
	 * Dot colours cycle by row, so position 4 takes index 4 % 3 = 1, the green dot.
	 */
	private final int[] points = { R.drawable.category_point_bule,
			R.drawable.category_point_green, R.drawable.category_point_yellow };
	/**
	 * Stays null when the two-argument constructor is used, and is then passed on as null to the
	 * nested adapter and the "more" screen.
	 */
	private String firstCode;

	public class ViewHolder {
		RelativeLayout title;
		TextView titleTxt;
		ImageView point;
		ListView listView;
		RelativeLayout getMore;
		TextView getMoreTxt;
	}

	public CategoryFirstAdapter(Context mContext, List<PageModel> mList) {
		this.mContext = mContext;
		this.list = mList;

		// 去掉没有子项的分类
		ArrayList<PageModel> emptyCategories = new ArrayList<PageModel>();
		// Empty categories are collected first and removed in a second pass, so the list is not
		// changed while it is being indexed; remove(Object) deletes the first equal element each
		// time.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getList().size() == 0) {
				emptyCategories.add(mList.get(i));
			}
		}
		for (int j = 0; j < emptyCategories.size(); j++) {
			mList.remove(emptyCategories.get(j));
		}
	}

	public CategoryFirstAdapter(Context mContext, List<PageModel> mList,
			String code) {
		this(mContext, mList);
		this.firstCode = code;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PageModel model = list.get(position);
		
		LogUtils.d(model.toString());
		final List<PhoneNumberModel> mList = model.getList();
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.category_first_list_item, parent, false);
			holder = new ViewHolder();
			holder.title = (RelativeLayout) convertView
					.findViewById(R.id.categoty_title);
			holder.titleTxt = (TextView) convertView
					.findViewById(R.id.categoty_title_txt);
			holder.point = (ImageView) convertView
					.findViewById(R.id.categoty_title_point);
			holder.listView = (ListView) convertView
					.findViewById(R.id.category_second_list);
			holder.getMore = (RelativeLayout) convertView
					.findViewById(R.id.category_get_more);
			holder.getMoreTxt = (TextView) convertView
					.findViewById(R.id.category_get_more_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.point.setImageResource(points[position % points.length]);
		holder.titleTxt.setText(model.getName());
		// 判断是否有查看更多
		if(mList.size() != 0){
			if (mList.size() <= 3) {
				holder.getMore.setVisibility(View.GONE);
			} else {
				holder.getMore.setVisibility(View.VISIBLE);
			}
		}
		holder.getMoreTxt.setText(model.getName());
		// A new nested adapter is built on every bind, so a recycled row always shows this
		// category's entries; maxSize 3 limits it to the first three.
		CategorySecondAdapter adapter = new CategorySecondAdapter(mContext,
				mList, 3,model.getName(),firstCode);
		holder.listView.setAdapter(adapter);
		// The click position here is the row inside the nested list and shadows the outer
		// position, so it indexes mList, this category's entries.
		holder.listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, String> status = new HashMap<String, String>();
				status.put("categoryName", model.getName());
				MobclickAgent.onEvent(mContext, "Category_Call", status);
				Intent i = new Intent(mContext, GroupNumDetailActivity.class);
				i.putExtra("model", (Serializable) mList.get(position));
				i.putExtra("up_level", model.getName());
				i.putExtra("prodClassCode2", model.getCode());
				mContext.startActivity(i);
			}
		});
		holder.getMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getMoreCategory(model);
			}
		});

		return convertView;
	}

	/**
	 * Sends the whole category model along with its name and code, so the next screen can list
	 * every entry rather than only the first three.
	 */
	private void getMoreCategory(PageModel model) {
		Intent intent = new Intent(mContext, PageGroupListActivity.class);
		intent.putExtra("model", model);
		intent.putExtra("up_level", model.getName());
		intent.putExtra("prodClassCode2", model.getCode());
		intent.putExtra("firstCode", firstCode);
		mContext.startActivity(intent);
	}

}
