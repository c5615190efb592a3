/*
 * Adapts a list of PhoneNumberModel rows into list views of three kinds, chosen by each row's
 * origin: stock quotes, group or collection entries, and plain numbers. Stock rows show a price
 * and a time, start a detail load when the price is missing, open a stock screen on click and
 * toggle a collection record. Group and collection rows open a detail screen or delete their
 * record. Deleting changes the backing list in place and then calls notifyDataSetChanged, so the
 * list given to the constructor is shared with the caller. Two sets, isSelected and isCheck, hold
 * selection state that is set from outside.
 */
package com.welnelio.newyellowpage.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.GroupNumDetailActivity;
import com.welnelio.newyellowpage.activity.StockActivity;
import com.welnelio.newyellowpage.db.CollectionDBHelper;
import com.welnelio.newyellowpage.locallist.PhoneSearchUtil;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class PageChanalListAdapter1 extends BaseAdapter {

	public class ViewHolder {
		TextView name;
		TextView number;
		LinearLayout detail;
		CheckBox checkBox;

		TextView text_show;
	}

	/**
	 * One holder is shared by every plain-number row instead of one per view. getView refills its
	 * fields each time it inflates a plain-number layout.
	 */
	public ViewHolder holder = new ViewHolder();

	private List<PhoneNumberModel> list;

	private Context mContext;

	public PageChanalListAdapter1(Context mContext,
			List<PhoneNumberModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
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

	/**
	 * Holds row positions toggled by addSelectItems and queried by isItemSelected. getView never
	 * reads it.
	 */
	private Set<Integer> isSelected = new HashSet<Integer>();

	/**
	 * Holds the ids of plain-number rows to draw as checked. getView tests model.getId() against
	 * it, so entries must use the same id strings.
	 */
	public Set<String> isCheck = new HashSet<String>();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Stock rows and group/collection rows always inflate a fresh view and ignore convertView.
		// Only plain-number rows try to reuse a view.
		final PhoneNumberModel  model = list.get(position);
		if (model.getOrigin().equals(mContext.getString(R.string.stock_tag))) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.number_search_stock_item, parent, false);
			TextView stockprice = (TextView) convertView
			.findViewById(R.id.stock_detail_price);
			TextView fromtag = (TextView) convertView
			.findViewById(R.id.stock_from_tag);
			TextView stocktime = (TextView) convertView
			.findViewById(R.id.stock_detail_timestamp);
			TextView stocknum = (TextView) convertView
			.findViewById(R.id.stock_number_search_num);
			TextView stockname = (TextView) convertView
			.findViewById(R.id.stock_number_search_name);
			final ImageView iv_collection_stock = (ImageView) convertView
					.findViewById(R.id.iv_collection_stock);
			// When the price is empty, the row shows a placeholder and asks PhoneSearchUtil to
			// fetch the quote, passing it the model and this adapter.
			if (TextUtils.isEmpty(model.stockModel.getPrice()))
			{
				stockprice.setText("无数据");
				PhoneSearchUtil.loadStockDetail(mContext, model, PageChanalListAdapter1.this);
			}
			else
				stockprice.setText(model.stockModel.getPrice());

			if (TextUtils.isEmpty(model.stockModel.getPtime())) {
				stocktime.setText("无数据");
			} else {
				String time = model.stockModel.getPtime();
				// The stock time is read as 14 digits in the form yyyyMMddHHmmss. If parsing
				// fails, date keeps the current time, so the row shows the time of binding instead
				// of a blank.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				Date date = new Date();
				try {
					date = sdf.parse(time);
				} catch (ParseException e) {

				}
				stocktime.setText(date2String(date));
			}
			stockname.setText(model.stockModel.getSname());
			stocknum.setText(model.stockModel.getScode());

			convertView.setTag(Integer.valueOf(0));

			// The source tag shows only on a stock row whose previous row has a different,
			// non-empty origin, which marks where the stock section starts. At position 0 the
			// visibility is left as the layout declares it.
			if (position > 0) {
				PhoneNumberModel modelPrevious = list.get(position - 1);
				String fromP = modelPrevious.getOrigin();
				String from = model.getOrigin();
				if (!TextUtils.isEmpty(from) && from.equals(mContext.getString(R.string.stock_tag))
						&& !TextUtils.isEmpty(fromP) && !fromP.equals(from)) {
					fromtag.setVisibility(View.VISIBLE);
				} else {
					fromtag.setVisibility(View.GONE);
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Logs an analytics event named Call with section 股票, then opens
					// StockActivity. The activity gets the stock code and a URL extra that is
					// never null, because a null URL becomes an empty string.
					Map<String,String> status = new HashMap<String,String>();
					status.put("section","股票");
					MobclickAgent.onEvent(mContext, "Call", status);
					Bundle extras = new Bundle();
					extras.putString("stockNum", model.stockModel.getScode());
					if (model.stockModel.getUrl() == null)
						extras.putString("stockUrl","");
					else
						extras.putString("stockUrl",model.stockModel.getUrl());

					showActivity(StockActivity.class, extras);
				}
				private void showActivity(Class<StockActivity> activityClass,
						Bundle extras) {
					Intent intent = new Intent(mContext, activityClass);
					intent.putExtras(extras);
					mContext.startActivity(intent);
				}
			});

			// The collection icon's enabled state shows whether a record with this stock name and
			// code already exists.
			final CollectionDBHelper collectionDBHelper = new CollectionDBHelper(
					mContext);
			if (collectionDBHelper.existStockNameAndNum(model.stockModel
					.getSname(), model.stockModel.getScode())) {
				iv_collection_stock.setEnabled(true);
			} else {
				iv_collection_stock.setEnabled(false);
			}

			LinearLayout lv_collection_stock = (LinearLayout) convertView
					.findViewById(R.id.lv_collection_stock);
			lv_collection_stock.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click toggles the record. If it exists, it is deleted, the matching list
					// row is removed and the adapter refreshes. If it does not exist, a new record
					// is inserted that stores the stock name as its name and the code as its
					// number, together with the model's from value.
					if (collectionDBHelper.existStockNameAndNum(
							model.stockModel.getSname(), model.stockModel
									.getScode())) {
						collectionDBHelper.deleteStockByNameAndNum(
								model.stockModel.getSname(), model.stockModel
										.getScode());
						iv_collection_stock.setEnabled(false);
						ListIterator<PhoneNumberModel> listIterator = list.listIterator();
						while (listIterator.hasNext()) {
							PhoneNumberModel item = listIterator.next();
							// Rows whose stockModel is null are skipped. The break stops at the
							// first match, so only one row with the same name and code is removed.
							if (item.stockModel != null
									&& item.stockModel.getSname().equals(
											model.stockModel.getSname())
									&& item.stockModel.getScode().equals(
											model.stockModel.getScode())) {
								listIterator.remove();
								break;
							}
						}
						notifyDataSetChanged();
						return;
					}
					PhoneNumberModel stockModel = new PhoneNumberModel();
					stockModel.setName(model.stockModel.getSname());
					stockModel.setNumber(model.stockModel.getScode());
					collectionDBHelper.insert(stockModel, model.getFrom(), "");
					iv_collection_stock.setEnabled(true);
				}
			});
			convertView.setTag(holder);
		} else if(model.getOrigin().equals(mContext.getString(R.string.group_tag))|
				(model.getOrigin().equals(mContext.getString(R.string.collection_tag)))) {
			// Group and collection rows reuse the stock layout, set the tag text to 黄页 and later
			// hide the detail area.
			convertView = LayoutInflater.from(mContext).inflate(
										R.layout.number_search_stock_item, parent, false);
			TextView fromtag = (TextView) convertView
					.findViewById(R.id.stock_from_tag);
			TextView number = (TextView) convertView
					.findViewById(R.id.stock_number_search_num);
			TextView name = (TextView) convertView
					.findViewById(R.id.stock_number_search_name);
			RelativeLayout RelativeLayout1 = (RelativeLayout) convertView
					.findViewById(R.id.RelativeLayout1);
			final ImageView iv_collection_stock = (ImageView) convertView
					.findViewById(R.id.iv_collection_stock);
			fromtag.setText("黄页");

			// Deletes the record by the model's id and removes the row at the position captured
			// when this view was bound. It then refreshes the list and shows a toast.
			iv_collection_stock.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CollectionDBHelper collectionDBHelper = new CollectionDBHelper(mContext);
					collectionDBHelper.deleteBy(model.getId());
					list.remove(position);
					notifyDataSetChanged();
					Toast.makeText(mContext,"删除成功",Toast.LENGTH_SHORT).show();
				}
			});
			// Tapping the row body opens GroupNumDetailActivity with the whole model and
			// isCustType set to true.
			RelativeLayout1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
												GroupNumDetailActivity.class);
					intent.putExtra("model", model);
					intent.putExtra("isCustType", true);
					mContext.startActivity(intent);
				}
			});
			number.setText(model.getNumber());
			name.setText(model.getName());
			LinearLayout stock_number_search_detail = (LinearLayout) convertView
					.findViewById(R.id.stock_number_search_detail);
			stock_number_search_detail.setVisibility(View.GONE);
			if (position > 0) {
				PhoneNumberModel modelPrevious = list.get(position - 1);
				String fromP = modelPrevious.getOrigin();
				String from = model.getOrigin();
				if (!TextUtils.isEmpty(from) && from.equals(mContext.getString(R.string.group_tag)) | from.equals("收藏")
						&& !TextUtils.isEmpty(fromP) && !fromP.equals("品牌") && !fromP.equals("收藏")) {
					fromtag.setVisibility(View.VISIBLE);
				} else {
					fromtag.setVisibility(View.GONE);
				}
			}
			convertView.setTag(Integer.valueOf(0));
		}
		else {
			// Plain-number rows use page_list_chanal_item1, and their views are looked up into the
			// shared holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.page_list_chanal_item1, parent, false);
				holder.name = (TextView) convertView
						.findViewById(R.id.page_chanal_list_name);
				holder.number = (TextView) convertView
						.findViewById(R.id.page_chanal_list_num);
				holder.detail = (LinearLayout) convertView
						.findViewById(R.id.linearayout);

				holder.text_show = (TextView) convertView.findViewById(R.id.text_show);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.collection_img);
				convertView.setTag(holder);
			} else if (convertView == LayoutInflater.from(mContext).inflate(R.layout.page_list_chanal_item, parent, false)) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.page_list_chanal_item1, parent, false);
				holder.name = (TextView) convertView
						.findViewById(R.id.page_chanal_list_name);
				holder.number = (TextView) convertView
						.findViewById(R.id.page_chanal_list_num);
				holder.detail = (LinearLayout) convertView
						.findViewById(R.id.linearayout);

				holder.text_show = (TextView) convertView
						.findViewById(R.id.text_show);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.collection_img);
				convertView.setTag(holder);
			}
			// The checkbox is only ever set to checked here, along with the multi-select
			// background, when the id is in isCheck.
			if(isCheck.contains(model.getId())){
				holder.checkBox.setChecked(true);
				holder.checkBox.setBackgroundResource(R.drawable.collection_mulity_select_bg1);
			}
			// The name falls back to the number when the name is empty.
			holder.name.setText(TextUtils.isEmpty(model.getName()) ? model
					.getNumber() : model.getName());
			holder.number.setText(model.getNumber());
		}
		return convertView;
	}

	/**
	 * Formats only the time of day, padding each part to two digits. For 9 hours, 5 minutes and 7
	 * seconds it returns 09时05分07秒.
	 */
	private String date2String(Date date) {
		StringBuffer sb = new StringBuffer();
		sb.append(addZero(String.valueOf(date.getHours()))).append("时").append(
				addZero(String.valueOf(date.getMinutes()))).append("分").append(
				addZero(String.valueOf(date.getSeconds()))).append("秒");
		return sb.toString();
	}

	/**
	 * Pads to two characters by adding a leading 0, so "5" becomes "05" and "12" stays the same.
	 */
	private String addZero(String intStr) {
		if (intStr.length() < 2) {
			intStr = "0" + intStr;
		}
		return intStr;
	}

	/**
	 * Toggles pos in isSelected, so calling it twice with the same position leaves that position
	 * unselected.
	 */
	public void addSelectItems(int pos) {
		if (isSelected.contains(pos)) {
			isSelected.remove(pos);
		} else {
			isSelected.add(pos);
		}
	}

	public boolean isItemSelected(int pos) {
		return isSelected.contains(pos);
	}
}
