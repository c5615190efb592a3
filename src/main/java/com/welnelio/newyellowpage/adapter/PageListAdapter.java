/*
 * Home-page category grid adapter; all of its behaviour comes from CategoryMoreAdapter, which gets
 * the same arguments.
 */
package com.welnelio.newyellowpage.adapter;

import android.content.Context;

import com.welnelio.newyellowpage.model.PageModel;

import java.util.List;

/**
 * 黄页首页分类宫格适配器：与 CategoryMoreAdapter 相同（按位置取图标，显示分类名）。
 */
public class PageListAdapter extends CategoryMoreAdapter {

	public PageListAdapter(Context context, List<PageModel> models, int[] img) {
		super(context, models, img);
	}
}
