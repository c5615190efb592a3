/*
 * Lists phone entries for one category, with an optional cap on the number of rows, as used by
 * CategoryFirstAdapter with a cap of three. Each row shows a logo, the name, a label and number,
 * and a dial icon. The logo starts as a placeholder drawable looked up by the lower-cased
 * firstCode and is replaced by an image fetched from image_service_url plus the entry's logo path,
 * or set back to the placeholder if that load fails. A tap on the dial icon logs an analytics
 * event tagged with the category title and opens PhoneUtil's dial dialog; entries without a number
 * ignore the tap.
 */
package com.welnelio.newyellowpage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.utils.DrawableUtils;
import com.welnelio.newyellowpage.utils.PhoneUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类列表二级Adapter
 * 
 * 
 */
public class CategorySecondAdapter extends BaseAdapter {
	private Context mContext;
	private List<PhoneNumberModel> list;
	/**
	 * A value of 0 means no cap; any other value limits the rows shown.
	 */
	private int size;
	private String secondTittle;
	private String firstCode;

	public class ViewHolder {
		ImageView img;
		ImageView dial;
		ImageView next;
		TextView name;
		TextView subName;
		TextView number;
		TextView tel;
	}

	public CategorySecondAdapter(Context mContext,
			List<PhoneNumberModel> mList, int maxSize) {
		this.mContext = mContext;
		this.list = mList;
		this.size = maxSize;
	}

	public CategorySecondAdapter(Context mContext,
			List<PhoneNumberModel> mList, int maxSize, String tittle) {
		this.mContext = mContext;
		this.list = mList;
		this.size = maxSize;
		this.secondTittle = tittle;
	}

	/**
	 * getView calls firstCode.toLowerCase() on every row, so only this constructor with a non-null
	 * code lets rows render; the other two leave firstCode null.
	 */
	public CategorySecondAdapter(Context mContext,
			List<PhoneNumberModel> mList, int maxSize, String tittle,
			String firstCode) {
		this.mContext = mContext;
		this.list = mList;
		this.size = maxSize;
		this.secondTittle = tittle;
		this.firstCode = firstCode;
	}

	@Override
	public int getCount() {
		// For example, with maxSize 3, a list of 5 shows 3 rows and a list of 2 shows 2; with
		// maxSize 0 all rows show.
		return size == 0 ? list.size() : (list.size() > size ? size : list
				.size());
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
		// Both branches bind the name, dial icon and logo in the same way; this one also inflates
		// the layout and stores the holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.category_second_list_item, parent, false);
			holder.img = (ImageView) convertView
					.findViewById(R.id.category_second_item_logo);
			holder.dial = (ImageView) convertView
					.findViewById(R.id.category_second_item_fuction_phone);
			holder.next = (ImageView) convertView
					.findViewById(R.id.category_second_item_fuction_next);
			holder.name = (TextView) convertView
					.findViewById(R.id.category_item_name);
			holder.subName = (TextView) convertView
					.findViewById(R.id.category_item_subname);
			holder.tel = (TextView) convertView
					.findViewById(R.id.category_item_tel);
				holder.name.setText(model.getName());

			if (TextUtils.isEmpty(model.getNumber())) {
				holder.dial.setImageResource(R.drawable.bottom_dial_normal);
			} else {
				holder.dial.setImageResource(R.drawable.phone);
			}
			// The placeholder is set before any remote load starts, so the row never shows a
			// recycled row's old logo while the image is fetched.
			holder.img.setImageResource(DrawableUtils.getDrawableResidByName(
					mContext, firstCode.toLowerCase()));

			String logoUrl = model.getLogo();
			System.out.println(model.getLogo()==null?"无":model.getLogo());
			// The remote URL is image_service_url joined directly with the logo path, so any
			// separator between them must come from one of the two strings.
			if (!TextUtils.isEmpty(logoUrl)) {
				String imageServiceUrl = mContext.getString(R.string.image_service_url);
				// A final copy of holder is needed because the anonymous listener cannot capture
				// the non-final local that is assigned in this method.
				final ViewHolder itemHolder = holder;
				ImageLoader.getInstance().displayImage(imageServiceUrl + logoUrl,
						holder.img, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								// A failed load restores the category placeholder rather than
								// leaving the image blank.
								itemHolder
										.img.setImageResource(DrawableUtils
												.getDrawableResidByName(
														mContext,
														firstCode
																.toLowerCase()));
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									itemHolder.img
											.setImageBitmap(loadedImage);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			} else {
				holder.img.setImageResource(DrawableUtils
						.getDrawableResidByName(mContext,
								firstCode.toLowerCase()));
			}
			convertView.setTag(holder);
		} else {
			// The recycled holder still has its old logo until the placeholder below replaces it.
			holder = (ViewHolder) convertView.getTag();
				holder.name.setText(model.getName());

			if (TextUtils.isEmpty(model.getNumber())) {
				holder.dial.setImageResource(R.drawable.bottom_dial_normal);
			} else {
				holder.dial.setImageResource(R.drawable.phone);
			}
			holder.img.setImageResource(DrawableUtils.getDrawableResidByName(
					mContext, firstCode.toLowerCase()));

			String logoUrl = model.getLogo();
			if (!TextUtils.isEmpty(logoUrl)) {
				String imageServiceUrl = mContext.getString(R.string.image_service_url);
				final ViewHolder itemHolder = holder;
				ImageLoader.getInstance().displayImage(imageServiceUrl + logoUrl,
						holder.img, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								itemHolder
										.img.setImageResource(DrawableUtils
												.getDrawableResidByName(
														mContext,
														firstCode
																.toLowerCase()));
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									itemHolder.img
											.setImageBitmap(loadedImage);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			} else {
				holder.img.setImageResource(DrawableUtils
						.getDrawableResidByName(mContext,
								firstCode.toLowerCase()));
			}
		}
		// The listener is set on every bind so that it captures this row's model; an empty number
		// makes the tap do nothing.
		holder.dial.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(model.getNumber())){
					
				}else{
				Map<String, String> status = new HashMap<String, String>();
				status.put("categoryName", secondTittle);
				MobclickAgent.onEvent(mContext, "Category_Call", status);
				PhoneUtil.DialDialog(LayoutInflater.from(mContext), mContext,
						model.getNumber(), model.getName());
				
				}
			
			}
		});
		
		// The label ends in a full-width colon and falls back to "电话：" when there is no sub-name.
		if(!TextUtils.isEmpty(model.getSubName())){
			holder.subName.setText(model.getSubName()+"：");
		}else{
			holder.subName.setText("电话：");
		}
		// The text is cleared explicitly so that a recycled row does not keep the previous entry's
		// number.
		if(!TextUtils.isEmpty(model.getNumber())){
		holder.tel.setText(model.getNumber());
		}else{
		holder.tel.setText("");
		}
		return convertView;
	}

}
