/*
 * Shows named items with images. securityNames and the TypedArray images are read at the same
 * position, so images must hold at least as many entries as there are names.
 */
package com.welnelio.newyellowpage.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;

public class SecurityAdapter extends BaseAdapter {

	private String[] securityNames = null;
	private TypedArray images = null;
	private LayoutInflater inflater = null;

	public SecurityAdapter(Context mContext, String[] securityNames,
			TypedArray images) {
		this.securityNames = securityNames;
		this.images = images;
		this.inflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		// The count comes from the names alone, so a shorter images array fails only when a later
		// position is bound.
		return securityNames.length;
	}

	@Override
	public Object getItem(int position) {
		return securityNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// the row view is always inflated anew, never recycled
		if (true) {
			viewHolder = new ViewHolder();
			// Inflating with a null parent means the root layout parameters declared in
			// security_item are not applied to the list.
			convertView = this.inflater.inflate(R.layout.security_item,
					null);
			viewHolder.securityItemName = (TextView) convertView
					.findViewById(R.id.security_item_title);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.security_item_bg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.securityItemName.setText(securityNames[position]);
		// The drawable at this position in the TypedArray goes with the name at the same position.
		viewHolder.imageView.setImageDrawable(images.getDrawable(position));
		return convertView;
	}

	class ViewHolder {
		TextView securityItemName;
		ImageView imageView;
	}
}
