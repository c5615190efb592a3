/*
 * Shows city search results as one-line rows of city names in the platform's simple list layout.
 */
package com.welnelio.newyellowpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnelio.newyellowpage.model.CityModel;

import java.util.List;

/**
 * 城市搜索结果列表：每行显示城市名。列表为null时为空。
 */
public class CitySearchAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<CityModel> list;

	public CitySearchAdapter(Context context, List<CityModel> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows, and getItem and getView,
		// which read the list directly, are not reached.
		return list != null ? list.size() : 0;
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
		if (convertView == null) {
			// The built-in simple_list_item_1 layout is a single TextView, which is why the row
			// itself is cast and given the name.
			convertView = LayoutInflater.from(mContext).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}
}
