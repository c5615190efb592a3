/*
 * Builds two versions of a caller-info panel as view trees in code. createDisplayView fills its
 * parent with a dark panel stacked top to bottom: an accent strip, a round icon, name, number, a
 * divider, region text and a spacer, with a close image at top right and a badge beside the icon.
 * createDisplayView2 sizes to its content on a rounded, translucent background, has no icon, and
 * pins the region text to the bottom. Children are placed by RelativeLayout rules that point at
 * sibling ids from the two enums. The only shared state is the context and density set in the
 * constructor, and each call returns a new tree.
 */
package com.welnelio.newyellowpage.phoneshow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.utils.CommUtils;
import com.welnelio.newyellowpage.view.CircleImageView;

/**
 * Builds the floating caller-info panel in code, without XML. Sizes pass through CommUtils.dip2px
 * with the density read in the constructor.
 */
public class VMFloatWindowView {
	private Context context;
	/**
	 * Stays 0 only until the constructor runs, so every layout method sees the density read from
	 * CommUtils.getScreenDensity.
	 */
	private float density=0;
	/**
	 * Asset file name handed to CommUtils.getDrawableFromAssets by createDisplayView2;
	 * createDisplayView takes its close image from a compiled drawable resource instead.
	 */
	private final String PHONE_SHOW_DELETE = "phone_show_delete.png";
	/**
	 * Integer ids that createDisplayView sets on its views and uses in BELOW and RIGHT_OF rules.
	 * The values must stay distinct within one tree, or a rule could resolve to the wrong sibling.
	 */
	public enum ViewIDS {
		R_ID_IV_PHONE_SHOW_NUMBER_ICON(2014050701),
		R_ID_IV_PHONE_SHOW_DELETE_BG(2013050702),
		R_ID_TV_PHONE_SHOW_NUMBER_NAME(2013050703),
		R_ID_TV_PHONE_SHOW_NUMBER_CODE(2013050704),
		R_ID_TV_PHONE_SHOW_NUMBER_REGION(2013050705),
		R_ID_TV_PHONE_SHOW_NUMBER_LINE(2013050706),
		R_ID_TV_PHONE_SHOW_NUMBER_CLOUND(2013050707);
		
		private int viewId;

		ViewIDS(int id) {
			this.viewId = id;
		}

		public int getViewId() {
			return viewId;
		}
	};
	
	/**
	 * A separate id set for createDisplayView2, whose views and rules take their ids from here.
	 */
	public enum ViewIDS2 {
		R_ID_IV_PHONE_SHOW_NUMBER_ICON(201405071),
		R_ID_IV_PHONE_SHOW_DELETE_BG(201305072),
		R_ID_TV_PHONE_SHOW_NUMBER_NAME(201305073),
		R_ID_TV_PHONE_SHOW_NUMBER_CODE(201305074),
		R_ID_TV_PHONE_SHOW_NUMBER_REGION(201305075);
		private int viewId;

		ViewIDS2(int id) {
			this.viewId = id;
		}

		public int getViewId() {
			return viewId;
		}
	}
	
	public enum sex {
		sex,name,hsjhs
	}
	
	
	/**
	 * Density is read once here, so a later change in display density does not reach panels built
	 * by this instance.
	 */
	public VMFloatWindowView(Context context) {
		this.context=context;
		density=CommUtils.getScreenDensity(context);
	}
	
	/**
	 * Adds each child to the RelativeLayout with its own LayoutParams and returns the layout, not
	 * attached to any window. The ids chain the vertical order icon, name, number, divider,
	 * region, spacer, while the close image and badge hang off the parent and the icon.
	 */
	@SuppressLint("NewApi")
	public View createDisplayView() {
		RelativeLayout windowView = new RelativeLayout(context);
		// parseColor reads #AARRGGBB, so the leading f0 sets alpha 240 of 255 over the dark
		// colour, leaving the panel nearly opaque.
		windowView.setBackgroundColor(Color.parseColor("#f028292b"));
		LayoutParams windowViewParams=new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		windowView.setLayoutParams(windowViewParams);
		
		View overLine=new View(context);
		overLine.setBackgroundColor(Color.parseColor("#e9701a"));
		// A full-width strip 2dp tall along the top edge, drawn under anything later placed at the
		// same spot.
		LayoutParams overLineParams=new LayoutParams(LayoutParams.MATCH_PARENT,CommUtils.dip2px(density,2));
		overLineParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		windowView.addView(overLine, overLineParams);	
		
		CircleImageView iv_phone_show_number_icon=new CircleImageView(context);
		// The id must be set before other views use it in rules, because name and badge are
		// positioned relative to this icon.
		iv_phone_show_number_icon.setId(ViewIDS.R_ID_IV_PHONE_SHOW_NUMBER_ICON.getViewId());
		iv_phone_show_number_icon.setScaleType(ScaleType.CENTER_CROP);
		iv_phone_show_number_icon.setImageResource(R.drawable.ic_launcher);
		// The icon is a square whose side is a quarter of the screen width, by integer division: a
		// 1080 px wide screen gives 270 px, a 1079 px screen gives 269 px.
		RelativeLayout.LayoutParams icon_params =
				new RelativeLayout.LayoutParams(CommUtils.getScreenWidth(context) / 4, CommUtils.getScreenWidth(context) / 4);
		icon_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The 10dp top margin is measured from the parent's top, so the icon starts 8dp below the
		// 2dp strip.
		icon_params.setMargins(0, CommUtils.dip2px(density, 10), 0, 0);
		icon_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		windowView.addView(iv_phone_show_number_icon, icon_params);
		
		ImageView iv_phone_show_delete_bg=new ImageView(context);
		iv_phone_show_delete_bg.setId(ViewIDS.R_ID_IV_PHONE_SHOW_DELETE_BG.getViewId());//设置删除按钮的ID
		
		//设置删除按钮的背景
		iv_phone_show_delete_bg.setBackgroundResource(R.drawable.phone_show_delete);
		
		LayoutParams params_delete = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Right and top rules together pin the close image to the top-right corner, 2dp down and
		// 5dp in from the right edge.
		params_delete.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params_delete.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params_delete.setMargins(0, CommUtils.dip2px(density,2), CommUtils.dip2px(density,5), 0);
		windowView.addView(iv_phone_show_delete_bg, params_delete);
		
		TextView tv_phone_show_number_name=new TextView(context);
		tv_phone_show_number_name.setId(ViewIDS.R_ID_TV_PHONE_SHOW_NUMBER_NAME.getViewId());
		tv_phone_show_number_name.setText("陌生联系人");
		tv_phone_show_number_name.setGravity(Gravity.CENTER);
		tv_phone_show_number_name.setTextColor(Color.parseColor("#ffffff"));
		tv_phone_show_number_name.setTextSize(20);
		RelativeLayout.LayoutParams params_name =
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Puts the name directly under the icon; if the icon's id changed, the rule would find no
		// anchor and the name would move to the top.
		params_name.addRule(RelativeLayout.BELOW, ViewIDS.R_ID_IV_PHONE_SHOW_NUMBER_ICON.getViewId());
		params_name.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_name.setMargins(0, CommUtils.dip2px(density, 10), 0, 0);
		windowView.addView(tv_phone_show_number_name, params_name);		
		
		TextView tv_phone_show_number_code=new TextView(context);
		tv_phone_show_number_code.setId(ViewIDS.R_ID_TV_PHONE_SHOW_NUMBER_CODE.getViewId());
		tv_phone_show_number_code.setText("陌生号码");
		tv_phone_show_number_code.setGravity(Gravity.CENTER);
		tv_phone_show_number_code.setTextSize(18);
		tv_phone_show_number_code.setTextColor(Color.parseColor("#c8c8ca"));
		
		RelativeLayout.LayoutParams params_code=
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_code.addRule(RelativeLayout.BELOW, ViewIDS.R_ID_TV_PHONE_SHOW_NUMBER_NAME.getViewId());
		params_code.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The 3dp bottom margin adds to the divider's own 10dp top margin to set the gap under the
		// number.
		params_code.setMargins(0, CommUtils.dip2px(density, 5), 0,CommUtils.dip2px(density, 3));
		windowView.addView(tv_phone_show_number_code, params_code);
		
		 ImageView iv_phone_show_number_cloud=new ImageView(context);
		 iv_phone_show_number_cloud.setImageResource(R.drawable.yp_cloud_recognize);
		 RelativeLayout.LayoutParams params_cloud_flag =
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 // The badge has no id of its own; it sits 10dp right of the icon with its bottom edge
		 // level with the icon's bottom.
		 params_cloud_flag.addRule(RelativeLayout.RIGHT_OF, 
	        		ViewIDS.R_ID_IV_PHONE_SHOW_NUMBER_ICON.getViewId());
		 params_cloud_flag.addRule(RelativeLayout.ALIGN_BOTTOM,
	        		ViewIDS.R_ID_IV_PHONE_SHOW_NUMBER_ICON.getViewId());
		 params_cloud_flag.setMargins(CommUtils.dip2px(density, 10), 
				 0, 0, 0);
		 windowView.addView(iv_phone_show_number_cloud, params_cloud_flag);
		
		TextView tv_phone_show_number_region=new TextView(context);
		tv_phone_show_number_region.setId(ViewIDS.R_ID_TV_PHONE_SHOW_NUMBER_REGION.getViewId());
		tv_phone_show_number_region.setText("未知");
		tv_phone_show_number_region.setTextSize(14);
		tv_phone_show_number_region.setGravity(Gravity.CENTER);
		tv_phone_show_number_region.setTextColor(Color.parseColor("#9d9da1"));
		RelativeLayout.LayoutParams params_region=
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Refers to the divider's id, which is only set further down. RelativeLayout resolves
		// rules among all children at layout time, so the order of addView calls does not matter
		// here.
		params_region.addRule(RelativeLayout.BELOW,ViewIDS.R_ID_TV_PHONE_SHOW_NUMBER_LINE.getViewId());
		params_region.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_region.setMargins(0, CommUtils.dip2px(density, 10), 0, CommUtils.dip2px(density, 5));
		windowView.addView(tv_phone_show_number_region, params_region);
		
		View bottom=new View(context);
		// Same colour as the panel without its alpha, giving a 5dp band under the region text.
		bottom.setBackgroundColor(Color.parseColor("#28292b"));
		RelativeLayout.LayoutParams bottomParams=new LayoutParams(LayoutParams.MATCH_PARENT,
				CommUtils.dip2px(density, 5));
		bottomParams.addRule(RelativeLayout.BELOW, ViewIDS.R_ID_TV_PHONE_SHOW_NUMBER_REGION.getViewId());
		windowView.addView(bottom, bottomParams);		
		
		View line=new View(context);
		line.setBackgroundColor(Color.parseColor("#424448"));
		// This id is the anchor for the region text, so the vertical chain runs number, divider,
		// region, spacer.
		line.setId(ViewIDS.R_ID_TV_PHONE_SHOW_NUMBER_LINE.getViewId());
		RelativeLayout.LayoutParams line_params=new LayoutParams(LayoutParams.MATCH_PARENT,CommUtils.dip2px(density, 2));
		line_params.addRule(RelativeLayout.BELOW,ViewIDS.R_ID_TV_PHONE_SHOW_NUMBER_CODE.getViewId());
		line_params.setMargins(0, CommUtils.dip2px(density, 10), 0, 0);
		windowView.addView(line, line_params);
		
		
		return windowView;
	}
	
	/**
	 * Builds a lighter variant: height wraps its content, there is no icon or badge, and the
	 * region text and its divider are laid out from the bottom edge up while name and number stack
	 * from the top.
	 */
	@SuppressLint("NewApi")
	public View createDisplayView2(){
		RelativeLayout windowView = new RelativeLayout(context);
		ShapeDrawable drawable = new ShapeDrawable();  
        // RoundRectShape expects eight values, an x and y radius for each of the four corners;
        // these are raw pixels, not passed through dip2px, and the null inset arrays give a filled
        // shape.
        float[] outerR = {8,8,8,8,8,8,8,8};    
        drawable.setShape(new RoundRectShape(outerR, null, null));     
        drawable.getPaint().setColor(Color.parseColor("#28292b"));//设置颜色 (before the alpha, which it would reset)
        // Alpha 97 of 255 leaves the background about 38 percent opaque.
        drawable.getPaint().setAlpha(97);//设置透明度
		windowView.setBackgroundDrawable(drawable);//设置圆角度

		LayoutParams windowViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		windowView.setLayoutParams(windowViewParams);

		View overLine = new View(context);
		overLine.setBackgroundColor(Color.parseColor("#e9701a"));
		LayoutParams overLineParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				CommUtils.dip2px(density, 2));
		overLineParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		windowView.addView(overLine, overLineParams);

		ImageView iv_phone_show_delete_bg = new ImageView(context);
		iv_phone_show_delete_bg.setId(ViewIDS2.R_ID_IV_PHONE_SHOW_DELETE_BG.getViewId());
		// The close image comes from the assets folder through CommUtils rather than from
		// R.drawable.
		iv_phone_show_delete_bg.setBackgroundDrawable(CommUtils.getDrawableFromAssets(context,
				PHONE_SHOW_DELETE));

		LayoutParams params_delete = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params_delete.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params_delete.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Here the close image sits 10dp down from the top instead of 2dp as in the first panel.
		params_delete.setMargins(0, CommUtils.dip2px(density, 10), CommUtils.dip2px(density, 5), 0);
		windowView.addView(iv_phone_show_delete_bg, params_delete);

		TextView tv_phone_show_number_name = new TextView(context);
		tv_phone_show_number_name.setId(ViewIDS2.R_ID_TV_PHONE_SHOW_NUMBER_NAME.getViewId());
		tv_phone_show_number_name.setText("陌生联系人");
		tv_phone_show_number_name.setGravity(Gravity.CENTER);
		tv_phone_show_number_name.setTextColor(Color.parseColor("#ffffff"));
		tv_phone_show_number_name.setTextSize(20);
		RelativeLayout.LayoutParams params_name = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params_name.addRule(RelativeLayout.BELOW, ViewIDS.R_ID_IV_PHONE_SHOW_NUMBER_ICON.getViewId());
		params_name.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_name.setMargins(0, CommUtils.dip2px(density, 10), 0, 0);
		windowView.addView(tv_phone_show_number_name, params_name);

		TextView tv_phone_show_number_code = new TextView(context);
		tv_phone_show_number_code.setId(ViewIDS2.R_ID_TV_PHONE_SHOW_NUMBER_CODE.getViewId());
		tv_phone_show_number_code.setText("陌生号码");
		tv_phone_show_number_code.setGravity(Gravity.CENTER);
		tv_phone_show_number_code.setTextSize(18);
		tv_phone_show_number_code.setTextColor(Color.parseColor("#c8c8ca"));

		RelativeLayout.LayoutParams params_code = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params_code.addRule(RelativeLayout.BELOW, ViewIDS2.R_ID_TV_PHONE_SHOW_NUMBER_NAME.getViewId());
		params_code.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Unlike the first panel, the number has no bottom margin, since nothing here is laid out
		// below it.
		params_code.setMargins(0, CommUtils.dip2px(density, 10), 0, 0);
		windowView.addView(tv_phone_show_number_code, params_code);

		TextView tv_phone_show_number_region = new TextView(context);
		tv_phone_show_number_region.setId(ViewIDS2.R_ID_TV_PHONE_SHOW_NUMBER_REGION.getViewId());
		tv_phone_show_number_region.setText("未知");
		tv_phone_show_number_region.setTextSize(14);
		tv_phone_show_number_region.setGravity(Gravity.CENTER);
		tv_phone_show_number_region.setTextColor(Color.parseColor("#9d9da1"));
		RelativeLayout.LayoutParams params_region = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The region text is pinned to the bottom edge with a 10dp margin below it, independent of
		// the name and number above.
		params_region.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params_region.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_region
				.setMargins(0, 0, 0, CommUtils.dip2px(density, 10));
		windowView.addView(tv_phone_show_number_region, params_region);

		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#424448"));
		RelativeLayout.LayoutParams line_params = new LayoutParams(
				LayoutParams.MATCH_PARENT, CommUtils.dip2px(density, 2));
		// The divider has no id and hangs above the region text; its 25dp bottom margin sets the
		// space between the line and that text.
		line_params.addRule(RelativeLayout.ABOVE,
				ViewIDS2.R_ID_TV_PHONE_SHOW_NUMBER_REGION.getViewId());
		line_params.setMargins(0, 0, 0, CommUtils.dip2px(density, 25));
		windowView.addView(line, line_params);

		return windowView;
	}
}
