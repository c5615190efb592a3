/*
 * Lists the phone numbers held in one semicolon-separated string, one row per number. Each row has
 * a button that opens PhoneUtil's dial dialog and one that starts an SMS to that number.
 */
package com.welnelio.newyellowpage.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.utils.PhoneUtil;

public class NumDetailPhoneListAdapter extends BaseAdapter{

	private Context mContext;
	private Activity mActivity;
	private String[] numbers;

	public NumDetailPhoneListAdapter(Context context, String number,
			Activity activity) {
		this.mContext = context;
		this.mActivity = activity;
		// "123;456" becomes two rows, and split drops trailing empty pieces, so "123;" gives one
		// row. A string without ";" is kept whole as a single row.
		if (number.contains(";")) {
			numbers = number.split(";");
		} else {
			numbers = new String[] { number };
		}
	}

	@Override
	public int getCount() {
		return this.numbers.length;
	}

	@Override
	public Object getItem(int position) {
		return this.numbers[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final String num = numbers[position];
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.person_phone_list_i, null);
			holder = new ViewHolder();
			holder.phone = (TextView) convertView
					.findViewById(R.id.person_number);
			holder.dial = (ImageView) convertView
					.findViewById(R.id.special_dial);
			holder.message = (ImageView) convertView
					.findViewById(R.id.special_send_message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.phone.setText(num);

		// Both listeners are set on every bind and capture num, so a recycled row always acts on
		// the number it currently displays.
		holder.dial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LayoutInflater inflater = LayoutInflater.from(mContext);
				PhoneUtil.DialDialog(inflater, mContext, num, "");
			}
		});

		holder.message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneUtil.sendSMS(mContext, null, num);
			}
		});

		return convertView;
	}

	public class ViewHolder {
		TextView phone;
		ImageView dial;
		ImageView message;

	}

}
