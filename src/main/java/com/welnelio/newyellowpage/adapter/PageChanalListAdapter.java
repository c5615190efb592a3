/*
 * Builds the rows of a saved-entries list that mixes stocks, yellow-page entries and plain
 * contacts. getView branches on each entry's origin. Stock rows show price and time, may ask
 * PhoneSearchUtil to load missing details, open StockActivity on click, and delete themselves from
 * both the database and the backing list. Group, customer and net rows reuse the stock layout
 * without its price and time and open GroupNumDetailActivity. All other rows use a simple name and
 * number layout.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.DialListActivity;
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
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class PageChanalListAdapter extends BaseAdapter {
	private Context mContext;
	private List<PhoneNumberModel> list;
	DialListActivity context;
	

	public PageChanalListAdapter(Context mContext, List<PhoneNumberModel> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}
	
	/**
	 * With no context and no list, getCount returns 0, so no row is ever requested.
	 */
	public PageChanalListAdapter() {
		super();
	}

	public int getCount() {
		return (list == null) ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Groups the view references for the plain-contact layout; getView fills only name, number,
	 * detail, text_show and iv_collention_contact.
	 */
	public class ViewHolder {
		LinearLayout detail;
		TextView name;
		TextView number;
		TextView region;
		TextView type;
		TextView text_show;
		String typeTag;
		ImageView iv_collention_contact;
		
		TextView stocknum;
		TextView stockname;
		TextView stockprice;
		TextView stocktime;
		TextView fromtag;
		ImageView iv_collection_stock;
		TextView tag;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final PhoneNumberModel model = list.get(position);
        ViewHolder holder = null;
		// As in the search adapter, every view built here is tagged 0, so a recycled row is
		// inflated again rather than reused as a ViewHolder.
		if (convertView != null && (convertView==null||!convertView.getTag().equals(0))) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			
			if (model.getOrigin().equals(mContext.getString(R.string.stock_tag))) {
				
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.number_search_stock_item, parent,
						false);
				TextView stockprice = (TextView) convertView.findViewById(R.id.stock_detail_price);
				TextView fromtag = (TextView)convertView.findViewById(R.id.stock_from_tag);
				TextView stocktime = (TextView)convertView.findViewById(R.id.stock_detail_timestamp);
				TextView stocknum = (TextView) convertView.findViewById(R.id.stock_number_search_num);
				TextView stockname = (TextView) convertView.findViewById(R.id.stock_number_search_name);
				final ImageView iv_collection_stock = (ImageView) convertView.findViewById(R.id.iv_collection_stock);
				// A missing price shows "无数据" and starts a detail load through PhoneSearchUtil,
				// which receives this adapter along with the entry.
				if(TextUtils.isEmpty(model.stockModel.getPrice())){
					stockprice.setText("无数据");
					
					PhoneSearchUtil.loadStockDetail(mContext,model,this);
				}else{
					stockprice.setText(model.stockModel.getPrice());
				}
				// A missing or unparsable time also falls back to "无数据", so the row never shows a
				// made-up time.
				if(TextUtils.isEmpty(model.stockModel.getPtime())){
					stocktime.setText("无数据");
				}else{
					String time = model.stockModel.getPtime();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					// A time that cannot be parsed shows as no data.
					try {
						stocktime.setText(date2String(sdf.parse(time)));
					} catch (ParseException e) {
						stocktime.setText("无数据");
					}
				}
				
				
				stockname.setText(model.stockModel.getSname());
				stocknum.setText(model.stockModel.getScode());
				
				// The stock header shows on the first stock row after a row of another, non-empty
				// origin; row 0 keeps the layout's default visibility.
				if(position>0){
					PhoneNumberModel modelPrevious = list.get(position-1);
					String fromP = modelPrevious.getOrigin();
					String from = model.getOrigin();
					if(!TextUtils.isEmpty(from)&&from.equals(mContext.getString(R.string.stock_tag))&&!TextUtils.isEmpty(fromP)&&!fromP.equals(from)){
						fromtag.setVisibility(View.VISIBLE);
					}else{
						fromtag.setVisibility(View.GONE);
					}
				}
				
				// The icon is enabled when this stock's name and code are found in the collection
				// database.
				final CollectionDBHelper collectionDBHelper = new CollectionDBHelper(mContext);
				if (collectionDBHelper.existStockNameAndNum(model.stockModel.getSname(), model.stockModel.getScode())) {
					iv_collection_stock.setEnabled(true);
				} else {
					iv_collection_stock.setEnabled(false);
				}	
				
				convertView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Map<String, String> status = new HashMap<String, String>();
						status.put("section", "股票");
						MobclickAgent.onEvent(mContext,"Call", status);
						
						Bundle extras = new Bundle();
						extras.putString("stockNum", model.stockModel.getScode());
						// A null URL is passed as an empty string so StockActivity always receives
						// a stockUrl extra.
						extras.putString("stockUrl", model.stockModel.getUrl()==null?"":model.stockModel.getUrl());
						showActivity(StockActivity.class, extras);
					}

					private void showActivity(Class<StockActivity> activityClass, Bundle extras) {
						Intent intent = new Intent(mContext, activityClass);

						intent.putExtras(extras);
						mContext.startActivity(intent);
					}
				});
				
				LinearLayout lv_collection_stock = (LinearLayout) convertView.findViewById(R.id.lv_collection_stock);
				// Unlike the search list, this button only deletes the stock; it never re-adds it.
				lv_collection_stock.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						collectionDBHelper.deleteStockByNameAndNum(model.stockModel.getSname(),model.stockModel.getScode());
						iv_collection_stock.setEnabled(false);
						
						// Removes only the first entry with the same stock name and code from the
						// list given to the constructor, so the caller's list shrinks too.
						ListIterator<PhoneNumberModel> listIterator = list.listIterator();
						while(listIterator.hasNext()){
							PhoneNumberModel item = listIterator.next();
							if(item.stockModel!=null&&item.stockModel.getSname().equals(model.stockModel.getSname())&&item.stockModel.getScode().equals(model.stockModel.getScode())){
								listIterator.remove();
								break;
							}
						}
						// Redraws the list so the removed row disappears at once.
						PageChanalListAdapter.this.notifyDataSetChanged();
					}
				});
				
				convertView.setTag(0);
				
				return convertView;
			}else if(model.getOrigin().equals(mContext.getString(R.string.group_tag))||model.getOrigin().equals(mContext.getString(R.string.customer_tag)) || model.getOrigin().equals(mContext.getString(R.string.net_tag))){
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.number_search_stock_item, parent,
						false);
				
				TextView stockprice = (TextView) convertView.findViewById(R.id.stock_detail_price);
				TextView fromtag = (TextView)convertView.findViewById(R.id.stock_from_tag);
				TextView stocktime = (TextView)convertView.findViewById(R.id.stock_detail_timestamp);
				TextView number = (TextView) convertView.findViewById(R.id.stock_number_search_num);
				TextView name = (TextView) convertView.findViewById(R.id.stock_number_search_name);
				LinearLayout lv_collection_stock = (LinearLayout) convertView.findViewById(R.id.lv_collection_stock);
				final ImageView iv_collection_stock = (ImageView) convertView.findViewById(R.id.iv_collection_stock);
				
				// The header text is fixed to "黄页" for every entry of these origins.
				fromtag.setText("黄页");
				
				// The button here opens the entry's details with isFromCollection set, instead of
				// toggling a saved state.
				lv_collection_stock.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, GroupNumDetailActivity.class);
						intent.putExtra("model", model);
						intent.putExtra("isFromCollection",true);
						mContext.startActivity(intent);
					}

				});
				
				number.setText(model.getNumber());
				name.setText(model.getName());
				stockprice.setVisibility(View.GONE);
				stocktime.setVisibility(View.GONE);
				
				LinearLayout detailLayout = (LinearLayout) convertView.findViewById(R.id.stock_number_search_detail);
				detailLayout.setVisibility(View.GONE);
				// The save icon is given the detail drawable so the button reads as a link to the
				// details.
				iv_collection_stock.setBackgroundResource(R.drawable.dial_detail);
				
				if(position>0){
					PhoneNumberModel modelPrevious = list.get(position-1);
					String fromP = modelPrevious.getOrigin();
					String from = model.getOrigin();
					// Shows the header where this row's origin is the group tag, "商铺" or the net
					// tag, and the row above has a non-empty origin other than "品牌", "商铺" or the
					// net tag.
					if(!TextUtils.isEmpty(from)&&(from.equals(mContext.getString(R.string.group_tag))||from.equals("商铺")||from.equals(mContext.getString(R.string.net_tag)))&&!TextUtils.isEmpty(fromP)&&!fromP.equals("品牌")&&!fromP.equals("商铺")&&!fromP.equals(mContext.getString(R.string.net_tag))){
						fromtag.setVisibility(View.VISIBLE);
					}else{
						fromtag.setVisibility(View.GONE);
					}
				}
				
				convertView.setTag(0);
				
				return convertView;
			}
			
			
			// Any other origin falls through to the plain contact layout, which is the only branch
			// that fills a ViewHolder.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.page_list_chanal_item, parent,
					false);
			holder.name = (TextView) convertView
					.findViewById(R.id.page_chanal_list_name);
			holder.number = (TextView) convertView
					.findViewById(R.id.page_chanal_list_num);
			holder.detail = (LinearLayout) convertView
					.findViewById(R.id.linearayout);
			holder.text_show = (TextView) convertView
					.findViewById(R.id.text_show);
			holder.iv_collention_contact = (ImageView) convertView
					.findViewById(R.id.collectionn_img);
			convertView.setTag(0);
		}

		// The collection icon opens the same detail screen with isFromCollection set.
		holder.iv_collention_contact.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						GroupNumDetailActivity.class);
				intent.putExtra("isFromCollection",true);
				intent.putExtra("model", model);
				mContext.startActivity(intent);
			}
		});

		// An entry without a name shows its number in both the name and number views.
		holder.name.setText(TextUtils.isEmpty(model.getName()) ? model
				.getNumber() : model.getName());
		holder.number.setText(model.getNumber());
		return convertView;
	}
	
	/**
	 * Same time-of-day format as the search adapter, for example 14:03:09 as "14时03分09秒".
	 */
	private String date2String(Date date){
		StringBuffer strbuff = new StringBuffer();
		
		strbuff.append(addZero(String.valueOf(date.getHours()))).append("时");
		strbuff.append(addZero(String.valueOf(date.getMinutes()))).append("分");
		strbuff.append(addZero(String.valueOf(date.getSeconds()))).append("秒");
		
		
		return strbuff.toString();
		
	}
	
	/**
	 * Adds one leading zero to one-character values only, so "5" becomes "05" and "12" is kept.
	 */
	private String addZero(String intStr){
		String newStr;
		
		if(intStr.length()<2){
			newStr = "0" + intStr;
		}else{
			newStr = intStr;
		}
		
		return newStr;
	}
}
