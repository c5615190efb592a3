/*
 * Binds PhoneNumberModel search results to two row layouts, one for local entries and one for
 * server entries, and recycles each only within its own kind. Server rows also get a category
 * label built from the two class names and a logo. The logo comes from the image service, from a
 * drawable named by the class code, or from a default icon. Local rows skip both steps. Any row
 * shows a distance when the model has one and a stored position exists, and its detail icon opens
 * GroupNumDetailActivity with isCustType set.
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

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.GroupNumDetailActivity;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.utils.DrawableUtils;
import com.welnelio.newyellowpage.utils.SharedUtils;
import com.welnelio.newyellowpage.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PageNumListAdapter extends BaseAdapter {

	public class ViewHolder {
		TextView name;
		TextView number;
		ImageView detail;
		TextView city;
		TextView cateName;
		TextView juli;
		ImageView logo;
	}

	private List<PhoneNumberModel> list;

	private Context mContext;

	/**
	 * The logo string passed to the constructor. Its only use is as the condition of the second
	 * image-loading branch.
	 */
	private String logo;

	public PageNumListAdapter(Context mContext, List<PhoneNumberModel> list,String logo) {
		this.mContext = mContext;
		this.list = list;
		this.logo = logo;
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

	/** Local and server rows have layouts of their own; a row is recycled only for its kind. */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Must match the layout choice in getView: local models (type 1) use the allshops layout
		// and all other models (type 0) use the server layout.
		return list.get(position).isFromLocal() ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		final PhoneNumberModel model = list.get(position);
		ViewHolder holder = null;
		// Both layouts are searched for the same ids, so each layout must contain every view that
		// the code below uses.
		if(convertView == null){
			if(model.isFromLocal()){
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.page_num_list_item4_allshops, parent, false);
			}else{
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.page_num_list_item, parent, false);
			}
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.page_num_list_name);
			holder.number = (TextView) convertView.findViewById(R.id.page_num_list_num);
			holder.detail = (ImageView) convertView.findViewById(R.id.page_num_list_detail);
			holder.city = (TextView) convertView.findViewById(R.id.page_num_list_city);
			holder.juli = (TextView) convertView.findViewById(R.id.page_juci_juli);
			holder.logo = (ImageView) convertView.findViewById(R.id.page_num_logo);
			holder.cateName = (TextView) convertView.findViewById(R.id.page_num_category_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(TextUtils.isEmpty(model.getName())?model.getNumber():model.getName());
		// The number is always shown with the 电话： prefix, while the name falls back to the number
		// when it is empty.
		holder.number.setText("电话： "+model.getNumber());
		if(!model.isFromLocal()){
			// Template for the category label. StringUtils.replaceLast fills ? with className1 and
			// then * with className.
			StringBuilder catenameModelStr=new StringBuilder("? · *");
			if(!TextUtils.isEmpty(model.getClassName1())){
				String classname = model.getClassName1();
				// Hidden when className1 is "其他" or className is "未确认". getClassName() is read
				// only when the first test fails. An empty className1 empties cateName.
				if(classname.equals("其他") || model.getClassName().equals("未确认")){
					holder.cateName.setVisibility(View.GONE);
				}else{
					classname = StringUtils.replaceLast(catenameModelStr, "?", classname);
					classname = StringUtils.replaceLast(new StringBuilder(classname), "*", model.getClassName());
					holder.cateName.setText(classname);
					holder.cateName.setVisibility(View.VISIBLE);
				}
			}else{
				holder.cateName.setText("");
			}
			// The image URL is the image_service_url string resource with the model's logo path
			// appended, loaded into the row by the Universal Image Loader singleton.
			if(!TextUtils.isEmpty(model.getLogo())){
				String logoUrl = model.getLogo();
				String url = mContext.getString(R.string.image_service_url);
				if(!TextUtils.isEmpty(logoUrl)){
					ImageLoader.getInstance().displayImage(url + logoUrl, holder.logo);
				}else if(!TextUtils.isEmpty(logo)){
					ImageLoader.getInstance().displayImage(url + logoUrl, holder.logo);
				}
			}else if(!TextUtils.isEmpty(model.getClassCode1())&&DrawableUtils.getDrawableResidByName(mContext, model.getClassCode1())!=0){
				holder.logo.setImageResource(DrawableUtils.getDrawableResidByName(mContext, model.getClassCode1()));
			}else{
				holder.logo.setImageResource(R.drawable.page_num_icon_logo);
			}
		}
		
		// The city view is hidden on every row.
		holder.city.setVisibility(View.GONE);
		// Distance is hidden when the model has none or when either stored coordinate, mPoiX or
		// mPoiY, still reads its default 0.0. The non-short-circuit | means both preferences are
		// read on every bind.
		if (model.getJuLi()==null | SharedUtils.getString(mContext, "mPoiX", "0.0").equals("0.0") | SharedUtils.getString(mContext, "mPoiY", "0.0").equals("0.0")) {
			holder.juli.setVisibility(View.GONE);
		}else {
			holder.juli.setVisibility(View.VISIBLE);
			// The ? in ?m is replaced with the result of StringUtils.double2KiloMeters applied to
			// juLi.
			StringBuilder distanceText = new StringBuilder("?m");
			distanceText.replace(distanceText.lastIndexOf("?"), distanceText.lastIndexOf("?") + 1, String.valueOf(StringUtils.double2KiloMeters(model.getJuLi())));
			holder.juli.setText(distanceText.toString());
		}
		holder.detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The detail icon passes the whole model and isCustType set to true, the same
				// extras the group rows of the channel adapter send.
				Intent intent = new Intent(mContext,GroupNumDetailActivity.class);
				intent.putExtra("model", model);
				intent.putExtra("isCustType", true);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
