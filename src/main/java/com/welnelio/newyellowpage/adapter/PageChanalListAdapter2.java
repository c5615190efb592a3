/*
 * Binds PhoneNumberModel rows to page_list_chanal_item2 views and recycles each view through the
 * ViewHolder stored as its tag. Each row shows its name, or its number when the name is empty, and
 * only the last row shows the text_show view. Tapping a row's detail area opens
 * GroupNumDetailActivity for group-origin models and PageNumberDetailActivity for all others,
 * passing the model as an extra.
 */
package com.welnelio.newyellowpage.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.GroupNumDetailActivity;
import com.welnelio.newyellowpage.activity.PageNumberDetailActivity;
import com.welnelio.newyellowpage.model.PhoneNumberModel;

import java.util.List;

public class PageChanalListAdapter2 extends BaseAdapter {

	public class ViewHolder {
		TextView name;
		TextView number;
		LinearLayout detail;

		TextView text_show;

	}

	private List<PhoneNumberModel> list;

	private Context mContext;

	public PageChanalListAdapter2(Context mContext, List<PhoneNumberModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows until one is supplied.
		return list == null ? 0 : list.size();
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
		final PhoneNumberModel model = list.get(position);
		ViewHolder holder = null;
		// A new view gets a new holder. A recycled view already carries its holder as its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.page_list_chanal_item2, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.page_chanal_list_name);
			holder.number = (TextView) convertView.findViewById(R.id.page_chanal_list_num);
			holder.detail = (LinearLayout) convertView
					.findViewById(R.id.linearayout);

			holder.text_show = (TextView) convertView
					.findViewById(R.id.text_show);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name
				.setText(TextUtils.isEmpty(model.getName()) ? model.getNumber() : model.getName());
		holder.number.setText(model.getNumber());
		// text_show is set to visible or gone on every bind, so a recycled view never carries the
		// last row's footer to another position.
		if (list.size() - 1 == position) {
			holder.text_show.setVisibility(View.VISIBLE);
		} else {
			holder.text_show.setVisibility(View.GONE);
		}
		// A new listener is attached on each bind, so a recycled view always opens the model at
		// its current position.
		holder.detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String origin = model.getOrigin();
				if (!TextUtils.isEmpty(origin) && origin.equals(mContext.getString(R.string.group_tag))) {
					Intent intent = new Intent(mContext,
							GroupNumDetailActivity.class);
					intent.putExtra("model", model);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							PageNumberDetailActivity.class);
					intent.putExtra("model", model);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}
}
