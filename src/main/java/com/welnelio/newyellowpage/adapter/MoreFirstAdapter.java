/*
 * Left column of the more-categories screen: its rows are drawn by CategoryMoreAdapter, and the
 * selected row gets a white background.
 */
package com.welnelio.newyellowpage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.welnelio.newyellowpage.model.PageModel;

import java.util.List;

/**
 * 更多分类左侧一级行业列表：与 CategoryMoreAdapter 相同，另外标出选中的一行。
 */
public class MoreFirstAdapter extends CategoryMoreAdapter {
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public MoreFirstAdapter(Context context, List<PageModel> models, int[] img) {
		super(context, models, img);
	}

	/**
	 * Marks the row at position as selected and redraws the list.
	 */
	public void setSelectItem(int position) {
		selectItem = position;
		// The redraw is needed because getView reads selectItem only when a row is drawn.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// Recycled rows are reset too, so only the selected row keeps the white background.
		v.setBackgroundColor(position == selectItem ? Color.WHITE : Color
				.parseColor("#F2F3F4"));
		return v;
	}
}
