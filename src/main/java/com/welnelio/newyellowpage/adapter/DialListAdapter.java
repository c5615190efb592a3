/*
 * Shows call-log rows, each built from a PhoneNumberModel with its name, number, region, call
 * type, time and repeat count. The list starts as the one passed to a constructor. Every
 * notifyDataSetChanged call replaces it with the application's current call records before the
 * views refresh. Tapping a row's detail icon opens GroupNumDetailActivity with that row's model.
 */
package com.welnelio.newyellowpage.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.GroupNumDetailActivity;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.utils.StringUtils;

import java.util.List;

public class DialListAdapter extends BaseAdapter{
    private Context mContext;
    private MyApplication mApp;
	private List<PhoneNumberModel> list;

	public DialListAdapter(Context context, List<PhoneNumberModel> list,
			String queryString, MyApplication app) {
		this.mContext = context;
		mApp = app;
		this.list = list;
	}

	/**
	 * Same as the other constructor with the last two parameters swapped. A null list leaves the
	 * field unset, and getCount then reports 0.
	 */
	public DialListAdapter(Context context, List<PhoneNumberModel> list,
			MyApplication app, String queryString) {
		this.mContext = context;
		mApp = app;
		if (null != list) {
			this.list = list;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Refetches from MyApplication first, so callers only need to notify rather than pass a
		// new list; the list given at construction is dropped on the first refresh.
		list = mApp.getCallRecords();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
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

		ViewHolder holder;

		// Views are inflated once and their child views cached in a ViewHolder tag, so recycled
		// rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.call_records_item, parent, false);
			holder = new ViewHolder();
			holder.pageTag = (TextView) convertView
					.findViewById(R.id.yellow_pege_tag);
			holder.name = (TextView) convertView
					.findViewById(R.id.call_records_name);
			holder.number = (TextView) convertView
					.findViewById(R.id.call_records_num);
			holder.callType = (TextView) convertView
					.findViewById(R.id.call_records_type);
			holder.time = (TextView) convertView
					.findViewById(R.id.call_records_time);
			holder.callCount = (TextView) convertView
					.findViewById(R.id.call_phone_sum);
			holder.detail = (ImageView) convertView
					.findViewById(R.id.call_records_detail);
			holder.region = (TextView) convertView
					.findViewById(R.id.call_records_region);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String name = model.getName();
		String number = model.getNumber();
		String type = model.getDialType();
		String time = model.getDialTime();
		final int callTimes = model.getCallscount();

		// A named record shows the name in the normal colour with the number beneath it. An
		// unnamed one shows the number as the name in the unknown colour, with 未知 beneath it.
		if (!TextUtils.isEmpty(name)) {
			holder.name.setTextColor(mContext.getResources().getColor(
					R.color.call_list_item_name));
			holder.name.setText(name);
			holder.number.setText(number);
		} else {
			holder.name.setText(model.getNumber());
			holder.name.setTextColor(mContext.getResources().getColor(
					R.color.call_list_item_unknowname));
			holder.number.setText("未知");
		}
		// Region is always set, even to an empty string, so a recycled row never keeps a previous
		// record's location.
		if (TextUtils.isEmpty(number)) {
			holder.region.setText("未知");
		} else {
			if (!TextUtils.isEmpty(model.getNumberLocation())) {
				holder.region.setText(model.getNumberLocation());
			} else {
				holder.region.setText("");
			}
		}
		if (!TextUtils.isEmpty(type)) {
			// 根据通话类型获取对应的显示文字
			holder.callType.setText(StringUtils.getCallType(mContext, type));
			// A 取消 record is shown with the 未接 label and the name in the unknown colour. A 未知 type
			// clears the label, and other types keep the label from StringUtils.getCallType.
			if (type.equals("取消")) {
				holder.name.setTextColor(mContext.getResources().getColor(
						R.color.call_list_item_unknowname));
				holder.callType.setText(StringUtils.getCallType(mContext, "未接"));
			} else {
				if (type.equals("未知")) {
					holder.callType.setText("");
				}
				holder.name.setTextColor(mContext.getResources().getColor(
						R.color.call_list_item_name));
			}
		}
		if (!TextUtils.isEmpty(time)) {
			holder.time.setText(StringUtils.timeOnCR(time));
		}

		// The listener is reattached on every bind so a recycled row opens the model it now shows;
		// model is final so the anonymous class can capture it.
		holder.detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						GroupNumDetailActivity.class);
				intent.putExtra("isFromCallRecords", true);
				intent.putExtra("model", model);
				mContext.startActivity(intent);
			}
		});
		// Repeated calls show their count, so 3 calls give "(3)". A single call clears the text so
		// recycled rows don't show a stale count.
		if (callTimes > 1) {
			holder.callCount.setText("(" + callTimes + ")");
		} else {
			holder.callCount.setText("");
		}
		return convertView;
	}

	public class ViewHolder {
		TextView pageTag;
		TextView name;
		ImageView marked;
		TextView number;
		TextView callType;
		TextView time;
		TextView region;
		TextView callCount;
		ImageView detail;
	}
}
