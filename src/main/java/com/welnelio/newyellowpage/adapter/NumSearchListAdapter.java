/*
 * Builds the rows of a search result list of phone entries and stocks, and marks in red the part
 * of each row that matches the query. getView picks a layout from the entry's origin string. Stock
 * entries get a price, a time and a save toggle backed by CollectionDBHelper. Other entries get a
 * name, a number, a phone type and a detail button that opens GroupNumDetailActivity. The query
 * msg is fixed at construction, while setList only swaps the backing list. A header label is shown
 * where an entry's origin differs from the origin of the row above it.
 */
package com.welnelio.newyellowpage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.GroupNumDetailActivity;
import com.welnelio.newyellowpage.db.CollectionDBHelper;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumSearchListAdapter extends BaseAdapter {
	private static final String TAG = "NumSearchListAdapter";

	private Context mContext;
	private List<PhoneNumberModel> list;
	/**
	 * Search query. getView reads its first character, so it must be non-empty. A leading digit
	 * switches to number and pinyin-digit matching.
	 */
	private String msg;

	public NumSearchListAdapter(Context mContext,
			List<PhoneNumberModel> list, String msg) {
		this.mContext = mContext;
		this.list = list;
		this.msg = msg;
	}

	/**
	 * Replaces the data without calling notifyDataSetChanged, so the list view only shows it after
	 * the caller notifies the adapter.
	 */
	public void setList(List<PhoneNumberModel> list) {
		this.list = list;
	}

	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return (list == null) ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		TextView name;
		TextView number;
		TextView region;
		TextView type;
		TextView tag;
		ImageView detail;
	}
	
	/**
	 * SimpleDateFormat is built without a Locale, which the suppression covers.
	 */
	@SuppressLint("SimpleDateFormat")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PhoneNumberModel model = list.get(position);
		Log.d(TAG, model.getFrom());
		ViewHolder holder = null;
		// Every view built below is tagged 0, so a recycled view with tag 0 is not reused as a
		// ViewHolder and a fresh row is inflated instead.
		if (convertView != null && (convertView==null||!convertView.getTag().equals(0))) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			//为股票列表添加的部分
			if(model.getFrom().equals(mContext.getString(R.string.stock_tag))){
				// Stock rows are filled completely here and returned early, so they never reach
				// the ViewHolder code below.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.number_search_stock_item, parent,
						false);
				TextView stockprice = (TextView) convertView.findViewById(R.id.stock_detail_price);
				TextView fromtag = (TextView)convertView.findViewById(R.id.stock_from_tag);
				TextView stocktime = (TextView)convertView.findViewById(R.id.stock_detail_timestamp);
				TextView stocknum = (TextView) convertView.findViewById(R.id.stock_number_search_num);
				TextView stockname = (TextView) convertView.findViewById(R.id.stock_number_search_name);
				final ImageView iv_collection_stock = (ImageView) convertView.findViewById(R.id.iv_collection_stock);
				stockprice.setText(model.stockModel.getPrice());

				String time = model.stockModel.getPtime();
				// ptime is expected as 14 digits, for example 20240101093005 for 09:30:05.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				// Starts at the current time, so a time that fails to parse shows the moment of
				// drawing instead.
				Date date = new Date();
				try {
					date = sdf.parse(time);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				stocktime.setText(date2String(date));
				stockname.setText(model.stockModel.getSname());
				stocknum.setText(model.getNumber());

				// Tag 0 makes the check at the top inflate this view again rather than cast it to
				// a ViewHolder.
				convertView.setTag(0);
				// The header label is set only from the second row on; on row 0 it keeps whatever
				// visibility the layout gives it.
				if(position>0){
					String fromP = list.get(position-1).getFrom();
					String from = model.getFrom();
					// Shows the stock header only on the first stock row after a row of a
					// different, non-empty origin.
					if(!TextUtils.isEmpty(from)&&from.equals(mContext.getString(R.string.stock_tag))&&!TextUtils.isEmpty(fromP)&&!fromP.equals(from)){
						fromtag.setVisibility(View.VISIBLE);
					}else{
						fromtag.setVisibility(View.GONE);
					}
				}
				
				// The icon's enabled state mirrors whether this stock's name and code are already
				// stored.
				final CollectionDBHelper collectionDBHelper = new CollectionDBHelper(mContext);
				if (collectionDBHelper.existStockNameAndNum(model.stockModel.getSname(), model.stockModel.getScode())) {
					iv_collection_stock.setEnabled(true);
				} else {
					iv_collection_stock.setEnabled(false);
				}	
				LinearLayout lv_collection_stock = (LinearLayout) convertView.findViewById(R.id.lv_collection_stock);
				// The click toggles the stored state: it re-checks the database, then deletes or
				// inserts the stock and flips the icon to match.
				lv_collection_stock.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(collectionDBHelper.existStockNameAndNum(model.stockModel.getSname(),model.stockModel.getScode())){
							collectionDBHelper.deleteStockByNameAndNum(model.stockModel.getSname(),model.stockModel.getScode());
							iv_collection_stock.setEnabled(false);
						}else{
							// The stock is stored as a PhoneNumberModel whose name is the stock
							// name and whose number is the stock code, with the entry's origin as
							// the source.
							PhoneNumberModel stockModel = new PhoneNumberModel();
							stockModel.setName(model.stockModel.getSname());
							stockModel.setNumber(model.stockModel.getScode());
							collectionDBHelper.insert(stockModel,model.getFrom(),"");
							iv_collection_stock.setEnabled(true);
						}
					}

				});
				
				return convertView;
			}
			//为股票列表添加的部分
			
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.number_search_item, parent,
					false);
			
			holder.name = (TextView) convertView
					.findViewById(R.id.number_search_name);
			holder.number = (TextView) convertView
					.findViewById(R.id.number_search_num);
			holder.type = (TextView) convertView
					.findViewById(R.id.number_search_phone_type);
			holder.tag = (TextView) convertView.findViewById(R.id.from_tag);
			holder.detail = (ImageView) convertView
					.findViewById(R.id.number_search_detail);

			// Same tag-0 marker as for stock rows, so this view is also inflated again the next
			// time it is recycled.
			convertView.setTag(0);
		}
		String name = model.getName();
		// A null number becomes empty so the contains and indexOf calls below cannot fail on it.
		String number = (model.getNumber() == null) ? "" : model.getNumber();
		String from = model.getFrom();

		String first = model.getPyFirst();
		String firstNum = model.getPyFirstNum();

		// On row 0 the header is shown for a group entry, with the page label, or for a stock
		// entry, with the origin string itself.
		if (position == 0 && from.equals(mContext.getString(R.string.group_tag))) {
			holder.tag.setText(mContext.getString(R.string.page_tag));
			holder.tag.setVisibility(View.VISIBLE);
		} else if(position == 0 && from.equals(mContext.getString(R.string.stock_tag))){
			holder.tag.setText(from);
			holder.tag.setVisibility(View.VISIBLE);
		}else if (position > 0) {
			// On later rows the page label appears only where a group entry follows a row of a
			// different, non-empty origin.
			String fromP = list.get(position - 1).getFrom();

			if (!TextUtils.isEmpty(from)
					&& from.equals(mContext.getString(R.string.group_tag))
					&& !TextUtils.isEmpty(fromP) && !fromP.equals(from)) {
				holder.tag.setText(mContext.getString(R.string.page_tag));
				holder.tag.setVisibility(View.VISIBLE);
			}
		}
		
		holder.name.setText(name);
		holder.number.setText(number);

		String pyNameNum = model.getPyNameNum();
		if (!TextUtils.isEmpty(name)) {
			holder.name.setTextColor(mContext.getResources().getColor(
					R.color.call_list_item_name));

			// A query starting with a digit is matched against the number, then the digit form of
			// the pinyin name, then the digit form of the pinyin initials.
			if (msg.charAt(0) <= '9' && msg.charAt(0) >= '0') {
				// For example, number 13812345678 and query 123 give start 3 and end 6, so
				// characters 3 to 5 turn red.
				if (number.contains(msg)) {
					int start = number.indexOf(msg);
					int end = start + msg.length();
					SpannableStringBuilder style = new SpannableStringBuilder(
							number);
					style.setSpan(new ForegroundColorSpan(Color.RED), start,
							end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.number.setText(style);
				} else if (!TextUtils.isEmpty(pyNameNum)
						&& pyNameNum.contains(msg)) {
					// The index found in the pinyin-digit string is then used directly as an index
					// into the name.
					int start = pyNameNum.indexOf(msg);
					
					String subname = name.substring(start);
					
					int msgLength = msg.length();
					int chineseCount = 0;
					int end = 0;
					
					StringBuffer resultname = new StringBuffer("");
					 
					// The negated class matches any character that is not an ASCII letter, a
					// digit, '|', '^' or a CJK ideograph in U+4E00 to U+9FA5.
					String regex = "[^a-zA-Z0-9|^\u4e00-\u9fa5]+";   //匹配数字，字母和中文以外的符号
					Pattern pattern = Pattern.compile(regex);
					Matcher matcher = pattern.matcher(subname);
					// Only when the rest of the name holds such a symbol is the highlight widened
					// to step over symbols; otherwise it spans msg.length() characters.
					if(matcher.find()){
						char[] nameChars = subname.toCharArray();
						int startcount = 0;
						
						// skip leading symbols
						if(pattern.matcher(String.valueOf(nameChars[0])).find()){
							// Counts leading symbols so that the highlight starts at the first
							// non-symbol character.
							startcount = 1;
							for(int i=1;i<nameChars.length;i++){
								if(pattern.matcher(String.valueOf(nameChars[i])).find()){
									startcount = i+1;
								}else{
									break;
								}
							}
						}
						
						// take characters until as many Chinese characters as the query length are covered
						for(int i=startcount;i<nameChars.length;i++){
							char item = nameChars[i];
							// Copying stops once msg.length() CJK characters are taken; symbols
							// and other non-CJK characters inside the run are copied too and widen
							// the span.
							if(chineseCount == msgLength){
								break;
							}
							
							String chineseRegex = "[\u4e00-\u9fa5]+";
				            Pattern chinesePattern = Pattern.compile(chineseRegex);
				            Matcher chineseMatcher = chinesePattern.matcher(String.valueOf(item));
				            if(!chineseMatcher.find()){
				            	resultname.append(item);
				            }else{
				            	resultname.append(item);
								chineseCount ++;
				            }
						}
						// Example: name "(中)华", start 0 and a two-digit query give startcount 1
						// and run "中)华", so start becomes 1 and end becomes 4.
						start = start+startcount;
						end = start + resultname.length();
					}else{
						// No symbols after start, so the span covers as many name characters as
						// the query has digits.
						end = start + msg.length();
					}
					SpannableStringBuilder style = new SpannableStringBuilder(
							model.getName());
					style.setSpan(new ForegroundColorSpan(Color.RED), start,
							end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.name.setText(style);
				}
				// Checked after the previous branches, so a match in the initials' digit form
				// overwrites any name highlight set above.
				if (!TextUtils.isEmpty(firstNum) && firstNum.contains(msg)) {
					int start = firstNum.indexOf(msg);
					int end = start + msg.length();
					SpannableStringBuilder style = new SpannableStringBuilder(
							name);
					style.setSpan(new ForegroundColorSpan(Color.RED), start,
							end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.name.setText(style);
				}
			} else {
				// A non-digit query is matched only against the pinyin initials, and its indices
				// are applied directly to the name.
				if (!TextUtils.isEmpty(first) && first.contains(msg)) {
					int start = first.indexOf(msg);
					int end = start + msg.length();
					SpannableStringBuilder style = new SpannableStringBuilder(
							name);
					style.setSpan(new ForegroundColorSpan(Color.RED), start,
							end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.name.setText(style);
				}
			}
			// The type label is worked out from the number by StringUtils.getPhonetype.
			holder.type.setText(StringUtils.getPhonetype(mContext, number));

		} else {
			holder.name.setTextColor(mContext.getResources().getColor(
					R.color.number_list_name));

			// An entry without a name shows its highlighted number in the name view, and no type
			// label.
			if (msg.charAt(0) <= '9' && msg.charAt(0) >= '0') {
				if (number.contains(msg)) {
					int start = number.indexOf(msg);
					int end = start + msg.length();
					SpannableStringBuilder style = new SpannableStringBuilder(
							number);
					style.setSpan(new ForegroundColorSpan(Color.RED), start,
							end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.name.setText(style);
				}
			}
			holder.type.setText("");
		}
		
		// The detail button routes by origin: a stock shows a toast, while any other origin logs a
		// "Call" analytics event with its section and then opens GroupNumDetailActivity.
		holder.detail.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (model.getFrom().equals(mContext.getString(R.string.stock_tag))) {
					
					Toast.makeText(mContext,"股票详情",Toast.LENGTH_SHORT).show();
				}else if(model.getFrom().equals(mContext.getString(R.string.group_tag))){
					Map<String, String> status = new HashMap<String, String>();
					status.put("section", "黄页");
					MobclickAgent.onEvent(mContext,"Call", status);
					
					// The up_level extra differs by origin: "详情" for group entries and "返回搜索结果"
					// for the rest.
					Intent i = new Intent(mContext, GroupNumDetailActivity.class);
					i.putExtra("model", model);
					i.putExtra("up_level", "详情");
					i.putExtra("isFromCallRecords", true);
					mContext.startActivity(i);
				} else {
					Map<String, String> status = new HashMap<String, String>();
					status.put("section", "电话簿");
					MobclickAgent.onEvent(mContext,"Call", status);
					
					Intent intent = new Intent(mContext, GroupNumDetailActivity.class);
					intent.putExtra("isFromCallRecords", true);
					intent.putExtra("up_level", "返回搜索结果");
					intent.putExtra("model", model);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Formats only the time of day in local time, for example 9:05:30 as "09时05分30秒".
	 */
	private String date2String(Date date){
		StringBuffer strbuff = new StringBuffer();
		
		strbuff.append(addZero(String.valueOf(date.getHours()))).append("时");
		strbuff.append(addZero(String.valueOf(date.getMinutes()))).append("分");
		strbuff.append(addZero(String.valueOf(date.getSeconds()))).append("秒");
		
		return strbuff.toString();
	}
	
	/**
	 * Pads a one-character number with a leading zero, so "7" becomes "07"; longer strings are
	 * returned unchanged.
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
