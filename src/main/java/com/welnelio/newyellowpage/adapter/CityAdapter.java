/*
 * Fills the city list and its letter index: each row shows a city name, and a header sits above
 * the first row of every group. Groups come from each row's JP through getSectionLabel, and
 * getPositionForSection maps a letter to the first row whose JP starts with it. Rows are shown in
 * the order given, so that order decides where the headers fall.
 */
package com.welnelio.newyellowpage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.model.CityModel;

import java.util.List;

/**
 * 城市列表适配器。行的顺序：定位城市、热门城市、再按简拼排序的全部城市。
 * 每组第一行上方显示组名：定位城市 / 热门城市 / 简拼首字母。
 */
public class CityAdapter extends BaseAdapter implements SectionIndexer {
	private static final String LOC_JP = "定位城市";
	private static final String HOT_JP = "热门城市";

	private final Context mContext;
	private final List<CityModel> list;

	public CityAdapter(Context context, List<CityModel> list) {
		this.mContext = context;
		this.list = list;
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
		ViewHolder holder;
		// Views are inflated once and then reused through the ViewHolder tag, so every holder
		// field is set again below for each position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.city_list_item, parent, false);
			holder = new ViewHolder();
			holder.letter = (TextView) convertView
					.findViewById(R.id.city_item_letter);
			holder.name = (TextView) convertView
					.findViewById(R.id.city_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String section = getSectionLabel(position);
		// A header shows when a row's label differs from the previous row's. For JP values 定位城市,
		// 热门城市, 热门城市, bj, bd, cd the labels are 定位城市, 热门城市, 热门城市, B, B, C, so headers appear on
		// rows 0, 1, 3 and 5.
		if (position == 0 || !section.equals(getSectionLabel(position - 1))) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(section);
		} else {
			// Hidden explicitly because a recycled view may still be showing a header.
			holder.letter.setVisibility(View.GONE);
		}
		holder.name.setText(list.get(position).getName());
		return convertView;
	}

	/**
	 * The group name of a row: the location and hot rows are grouped by their JP label, every
	 * other row by the upper-cased first letter of its JP.
	 */
	private String getSectionLabel(int position) {
		String jp = list.get(position).getJP();
		if (TextUtils.isEmpty(jp)) {
			// Rows without JP share the empty label, so a run of them gets a single blank header.
			return "";
		}
		if (LOC_JP.equals(jp) || HOT_JP.equals(jp)) {
			return jp;
		}
		return jp.substring(0, 1).toUpperCase();
	}

	/**
	 * @param section
	 *            the character code of a letter, e.g. 'B'
	 * @return the first row whose JP starts with that letter, -1 if none
	 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan from the top, so the first match wins; with the rows above, 'B' gives 3 and
		// 'Z' gives -1.
		for (int i = 0; i < list.size(); i++) {
			String jp = list.get(i).getJP();
			if (!TextUtils.isEmpty(jp)
					&& Character.toUpperCase(jp.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	private static class ViewHolder {
		TextView letter;
		TextView name;
	}
}
