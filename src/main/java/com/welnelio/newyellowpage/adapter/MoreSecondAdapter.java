/*
 * Right column of the more-categories screen: one text row per PageModel, showing its name.
 */
package com.welnelio.newyellowpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnelio.newyellowpage.model.PageModel;

import java.util.List;

/**
 * 更多分类右侧二级分类列表：每行显示分类名。
 */
public class MoreSecondAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<PageModel> pageModels;

	public MoreSecondAdapter(Context context, List<PageModel> models) {
		this.mContext = context;
		this.pageModels = models;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor is read directly, so it must be non-null.
		return pageModels.size();
	}

	@Override
	public Object getItem(int position) {
		return pageModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is handed in; a recycled row just gets
			// new text below.
			convertView = LayoutInflater.from(mContext).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(pageModels.get(position).getName());
		return convertView;
	}
}
