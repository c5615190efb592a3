/*
 * Backs a SwipeListView of call records, one PhoneNumberModel per row, showing date, number, call
 * type and duration. Rows are recycled through a ViewHolder stored in the view's tag. Each row's
 * delete control removes the record from the call log through CallRecordsUtil, drops it from the
 * shared list, refreshes the adapter and closes the swiped row. The list passed in is the one
 * mutated, so the caller sees the removal.
 */
package com.welnelio.newyellowpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.locallist.CallRecordsUtil;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 通话记录Adapter
 * 
 */
public class CallRecordsAdapter extends BaseAdapter {
	private Context context;
	private List<PhoneNumberModel> calllist;
	private SwipeListView slv;
	private int currentPosition = -1;

	public CallRecordsAdapter(Context mcontext, List<PhoneNumberModel> mlist,
			final SwipeListView slv) {
		this.calllist = mlist;
		this.context = mcontext;
		this.slv = slv;

		// Closing every opened item when another starts to open keeps at most one row swiped open
		// at a time.
		slv.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onStartOpen(int position, int action, boolean right) {
				slv.closeOpenedItems();
				super.onStartOpen(position, action, right);
			}
		});

	}

	@Override
	public int getCount() {
		return calllist.size();
	}

	@Override
	public Object getItem(int position) {
		return calllist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_callrecords_item, parent, false);
			viewholder = new ViewHolder();
			viewholder.delete_recrds = (RelativeLayout) convertView
					.findViewById(R.id.delete_recrds);
			viewholder.call_time_date = (TextView) convertView
					.findViewById(R.id.call_time_date);
			viewholder.call_number = (TextView) convertView
					.findViewById(R.id.call_number);
			viewholder.call_state = (TextView) convertView
					.findViewById(R.id.call_state);
			viewholder.keep_time = (TextView) convertView
					.findViewById(R.id.keep_time);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The listener is set on every bind, not only at inflation, because a recycled view must
		// delete the record now at this position and not the one it showed before.
		viewholder.delete_recrds.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record is deleted from the call log by its id before it leaves the list,
				// because calllist.get(position) is no longer valid after remove.
				CallRecordsUtil.deleteCallsById(context,calllist.get(position).getId());
				calllist.remove(position);
				notifyDataSetChanged();
				slv.closeOpenedItems();
				slv.closeAnimate(position);
				slv.dismiss(position);
			}
		});

		PhoneNumberModel model = calllist.get(position);
		
		// The dial time is parsed as epoch milliseconds; a non-numeric string makes parseLong
		// throw, and SimpleDateFormat formats the boxed Long as a date.
		long dialtime = Long.parseLong(model.getDialTime());
		SimpleDateFormat  sdf=new SimpleDateFormat("MM月dd日 HH:mm");  
		viewholder.call_time_date.setText(sdf.format(dialtime));  
		viewholder.call_number.setText(model.getNumber());
		viewholder.call_state.setText(model.getDialType());
		
		// getDuration is in seconds, shown as whole minutes and seconds, e.g. "3675" as
		// "61分:15秒".
		int seconds = Integer.parseInt(model.getDuration());
		String keeptime = String.format("%02d分:%02d秒", seconds / 60, seconds % 60);
		// The call type is shown here and also in call_state, so it appears twice in a row.
		viewholder.keep_time.setText(model.getDialType()+" "+ keeptime);	

		return convertView;
	}

	class ViewHolder {
		RelativeLayout delete_recrds;
		TextView call_time_date;
		TextView call_number;
		TextView call_state;
		TextView keep_time;
	}

}
