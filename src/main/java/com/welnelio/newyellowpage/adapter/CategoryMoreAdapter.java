/*
 * Grid or list of top-level category icons: each row pairs imgs[position] with the name of the
 * PageModel at the same position. Rows are recycled through a ViewHolder stored in the view's tag.
 * Three long category names are shown in shorter forms so they fit under the icon.
 */
package com.welnelio.newyellowpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.model.PageModel;

import java.util.List;

/**
 * 一级分类图标列表适配器
 * @ClassName: CategoryMoreAdapter
 */
public class CategoryMoreAdapter extends BaseAdapter {

	private Context mContext;
	private int[] imgs;
	private List<PageModel> pageModels;

	public CategoryMoreAdapter(Context context, List<PageModel> models,
			int[] img) {
		this.pageModels = models;
		this.mContext = context;
		this.imgs = img;

	}


	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView, which reads the list without a null check,
		// is never reached in that case.
		return pageModels != null ? pageModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return pageModels != null ? pageModels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		ImageView moreIcon;
		TextView moreTitle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A recycled view always carries the holder set when it was inflated in the other branch.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.page_more_item_view, parent,false);
			holder = new ViewHolder();

			holder.moreIcon = (ImageView) convertView
					.findViewById(R.id.more_first_i_img);
			holder.moreTitle = (TextView) convertView
					.findViewById(R.id.more_first_i_title);

			convertView.setTag(holder);
		}
		// Icons are matched by index, so imgs must have at least as many entries as there are
		// models, or this throws ArrayIndexOutOfBoundsException.
		holder.moreIcon.setImageResource(imgs[position]);
		// 显示自定义标题
		if (pageModels.get(position).getName().equals("日用品百货")) {
			holder.moreTitle.setText("日用百货");
		} else if (pageModels.get(position).getName().equals("通信互联网")) {
			holder.moreTitle.setText("通信互联");
		} else if (pageModels.get(position).getName().equals("农林牧渔业")) {
			holder.moreTitle.setText("农林牧渔");
		} else {
			holder.moreTitle.setText(pageModels.get(position).getName());
		}
		return convertView;
	}

}
