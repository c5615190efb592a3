/*
 * Category tab with a grid of top-level categories, a city label and a keyword search box with a
 * history dropdown. A loader fills firstList and the grid, and tapping a cell opens
 * MoreCategoryActivity with that PageModel. Searches open PageListActivity. The search button also
 * stores the keyword in the "keyWords" preference, newest first and at most five, and
 * showPopupWindow reads that list back when the box gains focus. The city label is reread from the
 * "RIGION_NAME" preference on resume and whenever the fragment is unhidden.
 */
package com.welnelio.newyellowpage.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.CitySelectActivity;
import com.welnelio.newyellowpage.activity.MoreCategoryActivity;
import com.welnelio.newyellowpage.activity.PageActivity1;
import com.welnelio.newyellowpage.activity.PageListActivity;
import com.welnelio.newyellowpage.adapter.CategoryMoreAdapter;
import com.welnelio.newyellowpage.callbacks.CategoryMoreDataLoader;
import com.welnelio.newyellowpage.model.PageModel;
import com.welnelio.newyellowpage.utils.CommUtils;
import com.welnelio.newyellowpage.utils.SharedUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreCategoryFragment extends BaseBottomFragment implements
		LoaderManager.LoaderCallbacks<List<PageModel>>, AdapterView.OnItemClickListener, View.OnClickListener {

	private GridView gridView;
	private List<PageModel> firstList;
	private final int[] firstImgs = { R.drawable.yp_icon_dangzhengtuanti,
			R.drawable.yp_icon_xinwenkejiao, R.drawable.yp_icon_jinrongmaoyi,
			R.drawable.yp_icon_guanggaohuizhan,
			R.drawable.yp_icon_tongxinhulian,
			R.drawable.yp_icon_jiaotongwuliu,
			R.drawable.yp_icon_chengjianfangchan,
			R.drawable.yp_icon_gongyepin, R.drawable.yp_icon_riyongpinbaihuo,
			R.drawable.yp_icon_lvyoucanyin, R.drawable.yp_icon_yiliaoyaopin,
			R.drawable.yp_icon_richangfuwu, R.drawable.yp_icon_nonglinmuyu };
	/**
	 * Kept so onCreateLoader hands back the same loader instead of building and starting another.
	 */
	private Loader<List<PageModel>> loader;

	public static final String TAG = "MoreCategoryFragment";
	public static final int MORE_CATEGORY_KEY = 2;
	public static final int MORE_CATEGORY_LOADER = 225;

	private Button searchBtn;
	private EditText searchEdit;
	private View top_search_ll;
	private PopupWindow popupWindow = null;

	private CategoryMoreAdapter adapter;
	private static final int CITY_SELECT_REQUESTCODE = 10000;
	private TextView cityTxt;
	private 	RelativeLayout cityRoot;
	/**
	 * Separator of the stored keyword history; each saved word is followed by it.
	 */
	public static final String SPLIT = "&";

	public MoreCategoryFragment(Context context) {
		super(context);
	}

	@Override
	public void onFragmentShow() {
	}

	@Override
	public void onFragmentHide() {
	}

	@Override
	public void refleshFargment() {
		// cityTxt is null until initViews runs, so a refresh before the view exists does nothing.
		if (cityTxt != null) {
			cityTxt.setText(SharedUtils.getString(mContext, "RIGION_NAME",
					"全国"));
		}
	}

	@Override
	public Loader<List<PageModel>> onCreateLoader(int id, Bundle args) {
		// The id and args are ignored; the loader is created and started once, then returned on
		// every later call.
		if (loader == null) {// 解决loader重建问题
			loader = new CategoryMoreDataLoader(mContext);
			loader.startLoading();
		}
		return loader;
	}

	@Override
	public void initViews(View v) {
		gridView = (GridView) v.findViewById(R.id.hot_gridView);
		cityRoot = (RelativeLayout) v.findViewById(R.id.city_root);
		cityTxt = (TextView) v.findViewById(R.id.citytext);
		// Publishes this label through PageActivity1's static moreText field.
		PageActivity1.moreText = cityTxt;
		searchBtn = (Button) v.findViewById(R.id.search_btn);
		searchEdit = (EditText) v.findViewById(R.id.searchEdit);
		top_search_ll = v.findViewById(R.id.top_search_ll);

		// The loader is registered only while no data has arrived; initLoader returns the loader
		// it uses, which is stored back into the field.
		if (firstList == null) {
			loader = getLoaderManager().initLoader(MORE_CATEGORY_LOADER, null,
					this);
		}
		cityRoot.setOnClickListener(this);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change closes the history dropdown and the keyboard.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					CommUtils.hideInputMethod(getActivity());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		searchBtn.setOnClickListener(this);
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 点击搜索弹出已搜索关键词历史
				if (hasFocus) {
					// Gaining focus moves the hint into the view tag, so the box is empty while
					// the history shows. The loss branch reads the tag back, so a gain must have
					// run first.
					String hint = searchEdit.getHint().toString();
					searchEdit.setTag(hint);
					searchEdit.setHint("");
					showPopupWindow();
				} else {// 失去焦点点击别处消失
					String hint = searchEdit.getTag().toString();
					searchEdit.setHint(hint);
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				InputMethodManager manager = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Closes the keyboard using the window token of whatever view holds focus, then
				// searches. This path does not add the keyword to history, and returning false
				// leaves the action to default handling.
				manager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				startSearchKeyWord();
				return false;
			}
		});
	}

	@Override
	public void onLoaderReset(Loader<List<PageModel>> loader) {

	}

	@Override
	public void onLoadFinished(Loader<List<PageModel>> loader,
			List<PageModel> data) {
		firstList = data;
		// A new adapter is built on each delivery, and item clicks are wired only once data
		// exists, so onItemClick's position indexes firstList.
		adapter = new CategoryMoreAdapter(mContext, firstList, firstImgs);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		gridView.setOnItemClickListener(this);
	}

	/**
	 * 根据关键字搜索黄页列表
	 * */
	private void startSearchKeyWord() {
		String keyWord = searchEdit.getText().toString();
		// Only an empty string is refused; whitespace-only text still starts a search.
		if (!TextUtils.isEmpty(keyWord)) {

			Map<String, String> status = new HashMap<String, String>();
			status.put("Keyword", keyWord);
			MobclickAgent.onEvent(mContext, "Search", status);

			Intent intent = new Intent(mContext, PageListActivity.class);
			intent.putExtra("keyWord", searchEdit.getText().toString());
			startActivity(intent);
		} else {

			Toast.makeText(mContext, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_root:
			Intent i = new Intent(mContext, CitySelectActivity.class);
			// Opens city selection with request code 10000; onResume rereads the label from
			// preferences when this fragment comes back.
			startActivityForResult(i, CITY_SELECT_REQUESTCODE);
			break;
		case R.id.search_btn:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// Asks for focus on the button so the edit box can lose it and restore its hint, then
			// searches and saves the word.
			searchBtn.requestFocus();
			startSearchKeyWord();
			saveSearchKeyWords();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		showSecondCategory(firstList.get(position));
	}

	/**
	 * 点击每条黄页信息条目时
	 * 
	 * @param pageModel
	 *            要显示的黄页信息
	 */
	private void showSecondCategory(PageModel pageModel) {

		Intent intent = new Intent(mContext, MoreCategoryActivity.class);
		intent.putExtra("pageModel", pageModel);
		startActivity(intent);

	}

	/**
	 * 保存搜索关键词
	 * */
	public void saveSearchKeyWords() {

		String history = "";
		String keyWord = searchEdit.getText().toString();

		// Blank or whitespace-only input is not saved. The duplicate check below uses the trimmed
		// word, while the stored word is the untrimmed text.
		if (TextUtils.isEmpty(keyWord.trim())) {
			return;
		}

		String keyWords = SharedUtils.getString(mContext, "keyWords", "");

		if (!TextUtils.isEmpty(keyWords)) {
			// Prefixing "&" lets every entry, the first included, be matched whole as "&word&":
			// "&a&b&" contains "&a&" but not "&ab&". A match leaves history unchanged, so a
			// repeated word is not moved to the front.
			if (("&" + keyWords).contains("&" + keyWord.trim() + "&")) {
				history = keyWords;
			} else {
				String[] keyWordsArray = keyWords.split("&");

				// At five entries the newest goes first and the oldest drops: "a&b&c&d&e&" plus
				// "f" becomes "f&a&b&c&d&".
				if (keyWordsArray.length >= 5) {

					String[] targets = new String[5];
					targets[0] = keyWord;
					for (int i = 1; i < keyWordsArray.length; i++) {
						targets[i] = keyWordsArray[i - 1];
					}

					for (String s : targets) {
						history = history + s + "&";
					}

				} else {
					// Under five, the new word is prepended: "a&b&" plus "c" becomes "c&a&b&".
					keyWords = keyWord + "&" + keyWords;
					history = keyWords;

				}

			}

		} else {
			// First entry: "a" is stored as "a&".
			history += keyWord + "&";
		}

		SharedUtils.setString(mContext, "keyWords", history);
	}

	/**
	 * 显示下拉框
	 * */
	public void showPopupWindow() {

		View outerView = LayoutInflater.from(mContext).inflate(
				R.layout.popupwindow_list, null);
		ListView listView = (ListView) outerView
				.findViewById(R.id.popwindow_listview);
		String keyWords = SharedUtils.getString(mContext, "keyWords", "");
		Log.v(TAG, keyWords);
		if (!TextUtils.isEmpty(keyWords)) {
			// split drops the trailing empty piece, so "c&a&b&" gives three items.
			final String[] hisArrays = keyWords.split(SPLIT);

			for (String s : hisArrays) {
				Log.v(TAG, s);
			}

			if (hisArrays != null && hisArrays.length > 0) {
				ArrayAdapter adapter = new ArrayAdapter<String>(mContext,
						R.layout.popwindow_listview_item,
						R.id.popwindow_listview_item_tv, hisArrays);
				listView.setAdapter(adapter);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Picking a history item only fills the box; it does not start a search.
						searchEdit.setText(hisArrays[position]);
						popupWindow.dismiss();

					}
				});

			}

			// A new window is made on each call and replaces the field. It matches the search
			// bar's width and hangs directly below it. With no history, nothing is shown and the
			// field keeps its earlier value.
			popupWindow = new PopupWindow(top_search_ll.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setContentView(outerView);
			popupWindow.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.search_popwindow_bg));

			popupWindow.showAsDropDown(top_search_ll, 0, 0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Unlike refleshFargment, this has no null check, so initViews must already have bound
		// cityTxt.
		cityTxt.setText(SharedUtils.getString(mContext, "RIGION_NAME",
				"全国"));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes the city label each time the fragment is unhidden.
		if (hidden == false) {
			refleshFargment();
		}
	}

}
