/*
 * Adapter for the call records of one number: each record is drawn in a two-line row, and row
 * views handed back by the list are reused.
 */
package com.welnelio.newyellowpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnelio.newyellowpage.model.OneNumberRecordsModel;

import java.util.List;

/**
 * 号码详情页的通话记录列表：第一行日期和时间，第二行通话类型和时长。
 */
public class NumberDetailCallAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<OneNumberRecordsModel> list;

	public NumberDetailCallAdapter(Context context, List<OneNumberRecordsModel> list) {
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
		if (convertView == null) {
			// simple_list_item_2 is the platform's two-line row, with text1 and text2 as its
			// lines.
			convertView = LayoutInflater.from(mContext).inflate(
					android.R.layout.simple_list_item_2, parent, false);
		}
		// The fields are joined with a space, and Java string concatenation shows a null field as
		// the word null.
		OneNumberRecordsModel model = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(model
				.getDate() + " " + model.getTime());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(model
				.getType() + " " + model.getKeeping());
		return convertView;
	}
}
