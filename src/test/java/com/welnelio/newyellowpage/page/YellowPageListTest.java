/*
 * Exercises the yellow-pages tab: its row adapters, pager, category and brand screens, and hot
 * buttons. It also covers the search box with its keyword history and the class and brand queries
 * that follow the stored region and city codes. Screens are reached through Pages. Where a tap
 * only starts another screen, the test reads Phone.nextIntent instead of waiting for it. The query
 * test steers GroupDBHelper by writing RIGION_CODE and CITY_CODE through SharedUtils.
 */
package com.welnelio.newyellowpage.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.GroupNumDetailActivity;
import com.welnelio.newyellowpage.activity.PageActivity1;
import com.welnelio.newyellowpage.activity.PageCategoryActivity;
import com.welnelio.newyellowpage.activity.PageGroupListActivity;
import com.welnelio.newyellowpage.adapter.CategorySecondAdapter;
import com.welnelio.newyellowpage.adapter.PageChanalListAdapter2;
import com.welnelio.newyellowpage.adapter.PageNumListAdapter;
import com.welnelio.newyellowpage.db.GroupDBHelper;
import com.welnelio.newyellowpage.db.ProClassDBHelper;
import com.welnelio.newyellowpage.fragment.FragmentFactory;
import com.welnelio.newyellowpage.fragment.MoreCategoryFragment;
import com.welnelio.newyellowpage.fragment.YellowPageListFragment;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Phone;

import static org.robolectric.Shadows.shadowOf;

/** The yellow-pages tab: the pager, the category grid, brands, hot buttons and the search box. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class YellowPageListTest {

	/**
	 * Every row shares the second class 餐馆, so rows differ only in name, number and first class.
	 */
	private static PhoneNumberModel row(String name, String number, String className1) {
		PhoneNumberModel model = new PhoneNumberModel();
		model.setName(name);
		model.setNumber(number);
		model.setClassName1(className1);
		model.setClassName("餐馆");
		return model;
	}

	/** A row view recycled for the next entry shows only that entry's number, class and note. */
	@Test
	public void recycledRowsShowOnlyTheirOwnEntry() {
		Phone.boot();
		// A bare activity gives the adapters a context and a parent list without loading any app
		// screen.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ListView parent = new ListView(screen);
		List<PhoneNumberModel> rows = Arrays.asList(row("甲", "02166000011", "其他"),
				row("乙", "", "旅游餐饮"), row("丙", "02166000022", ""));
		// Row 0's view is reused as convertView for row 1, which has an empty number. The tel
		// field must be emptied rather than keep row 0's number.
		View view = new CategorySecondAdapter(screen, rows, 0, "餐馆", "B10").getView(0, null, parent);
		new CategorySecondAdapter(screen, rows, 0, "餐馆", "B10").getView(1, view, parent);
		assertEquals("", ((TextView) view.findViewById(R.id.category_item_tel)).getText().toString());
		// Row 1 shows 旅游餐饮 · 餐馆. The same view reused for row 2, whose first class is empty, must
		// show empty text.
		PageNumListAdapter results = new PageNumListAdapter(screen, rows, null);
		view = results.getView(1, results.getView(0, null, parent), parent);
		TextView className = (TextView) view.findViewById(R.id.page_num_category_name);
		assertEquals(View.VISIBLE, className.getVisibility());
		assertEquals("旅游餐饮 · 餐馆", className.getText().toString());
		assertEquals("", ((TextView) results.getView(2, view, parent)
				.findViewById(R.id.page_num_category_name)).getText().toString());
		PageChanalListAdapter2 numbers = new PageChanalListAdapter2(screen, rows);
		// Row 2's view, reused for row 0, must have text_show hidden.
		view = numbers.getView(0, numbers.getView(2, null, parent), parent);
		assertEquals(View.GONE, view.findViewById(R.id.text_show).getVisibility());
	}

	@Test
	public void tabOpensOnTheListAndSwipesBetweenThePages() {
		Phone.boot();
		PageActivity1 page = Pages.tab();
		ViewPager pager = (ViewPager) page.findViewById(R.id.page_content_vp);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(Phone.texts(Pages.pageView(page, 1)).contains("餐饮美食"));
		// The tab opens on page 1. A left swipe reaches page 2, and two right swipes go back
		// through 1 to page 0.
		swipe(pager, -1);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(Phone.texts(Pages.pageView(page, 2)).contains("党政团体"));
		swipe(pager, 1);
		swipe(pager, 1);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(Phone.texts(Pages.pageView(page, 0)).contains("我的账户"));
	}

	/** Drags a finger across the pager: direction -1 to the left (next page), 1 to the right. */
	private static void swipe(View view, int direction) {
		long t = SystemClock.uptimeMillis();
		// Starts at 90% of the width for a left swipe, or 10% for a right one, and moves ten steps
		// of 8%, 80% in all. Example: width 480 drags from 432 to 48 in steps of 38.4.
		float y = view.getHeight() / 2f, from = view.getWidth() * (direction < 0 ? 0.9f : 0.1f);
		float step = -direction * view.getWidth() * 0.08f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					from - i * step, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP,
				from - 10 * step, y, 0));
		// The settle lets the pager finish scrolling before its current item is read.
		Phone.settle(400);
	}

	@Test
	public void categoryShowsItsKindsWithUpToThreeBrands() {
		Phone.boot();
		PageActivity1 page = Pages.tab();
		GridView grid = (GridView) page.findViewById(R.id.category_gridView);
		assertEquals(12, grid.getAdapter().getCount());
		Activity category = Pages.tap(grid, 0);
		assertEquals(PageCategoryActivity.class, category.getClass());
		List<String> texts = Pages.texts(category);
		// 中式快餐 shows three brands and a more link, and 火锅 shows its own. 米香饭团 is the fourth
		// fast-food brand, so it is left out.
		assertTrue(texts.containsAll(Arrays.asList("餐饮美食", "中式快餐", "好味道快餐", "金牌面馆",
				"福满堂中餐", "查看更多", "火锅", "蜀香火锅")));
		assertFalse(texts.contains("米香饭团"));
	}

	@Test
	public void moreListsEveryBrandOfTheKind() {
		Phone.boot();
		Activity category = Pages.tap((GridView) Pages.tab().findViewById(R.id.category_gridView), 0);
		// The more link lists all five brands of the kind, numbers included, with 米香饭团 among them.
		category.findViewById(R.id.category_get_more).performClick();
		Activity all = Phone.next(3000);
		assertEquals(PageGroupListActivity.class, all.getClass());
		assertEquals(5, ((ListView) all.findViewById(R.id.group_list_list)).getAdapter().getCount());
		assertTrue(Pages.texts(all).containsAll(Arrays.asList("中式快餐", "好味道快餐", "米香饭团",
				"阳光烧饼", "4000001005")));
	}

	@Test
	public void brandOpensItsDetailAndItsPhoneIconTheDialDialog() {
		Phone.boot();
		Activity category = Pages.tap((GridView) Pages.tab().findViewById(R.id.category_gridView), 0);
		ListView brands = (ListView) category.findViewById(R.id.category_second_list);
		Activity detail = Pages.tap(brands, 1);
		assertEquals(GroupNumDetailActivity.class, detail.getClass());
		assertTrue(Pages.texts(detail).contains("金牌面馆"));
		// The phone icon on the same row instead shows a dial dialog whose text has name and
		// number on two lines.
		brands.getChildAt(1).findViewById(R.id.category_second_item_fuction_phone).performClick();
		Dialog dial = ShadowDialog.getLatestDialog();
		assertTrue(dial.isShowing());
		assertTrue(Phone.texts(dial.getWindow().getDecorView()).contains("金牌面馆\n4000001002"));
	}

	@Test
	public void hotButtonsOpenTheirScreensOrLoginWhenLoggedOut() {
		Phone.boot();
		PageActivity1 page = Pages.tab();
		int[] hot = { R.id.hot_public, R.id.hot_life, R.id.hot_repair, R.id.hot_register,
				R.id.hot_admission_ticket, R.id.hot_flight_ticket, R.id.hot_grogshop, R.id.hot_daijia };
		// Logged in, every button opens its own screen. The names come from opened, which drops
		// .activity. and Activity from the class name.
		assertEquals(Arrays.asList("Taxi", "Expressage", "House", "SecurityService",
				"AdmissionTicket", "FlightTicket", "HotelWeb", "DaiJia"), opened(page, hot));
		// a user who has logged out
		SharedUtils.setBoolean(page, "isLogined", false);
		// Logged out, five buttons go to Login with their fromHotType appended, while Expressage,
		// House and HotelWeb open as before.
		assertEquals(Arrays.asList("Login11403", "Expressage", "House", "Login11404",
				"Login11405", "Login11406", "HotelWeb", "Login11407"), opened(page, hot));
	}

	private static List<String> opened(Activity page, int[] buttons) {
		List<String> screens = new ArrayList<String>();
		for (int id : buttons) {
			page.findViewById(id).performClick();
			Intent intent = Phone.nextIntent(500);
			int hotType = intent.getIntExtra("fromHotType", 0);
			// Example: .activity.LoginActivity with type 11403 becomes Login11403. A type of 0
			// adds nothing.
			screens.add(intent.getComponent().getShortClassName().replace(".activity.", "")
					.replace("Activity", "") + (hotType == 0 ? "" : hotType));
		}
		return screens;
	}

	@Test
	public void searchBoxShowsTheHistoryAndAnEmptySearchItsMessage() {
		Phone.boot();
		PageActivity1 page = Pages.tab();
		EditText box = (EditText) page.findViewById(R.id.searchEdit);
		View search = page.findViewById(R.id.search_btn);
		// An empty box gives a toast. Each keyword after it starts a search carrying the text as
		// its keyWord extra.
		search.performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		for (String keyWord : new String[] { "工商银行", "银行", "快递" }) {
			box.setText(keyWord);
			search.performClick();
			assertEquals(keyWord, Phone.nextIntent(500).getStringExtra("keyWord"));
		}
		// Clearing and focusing the box pops up the history, newest first.
		box.setText("");
		box.requestFocus();
		PopupWindow history = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(history.isShowing());
		Phone.idle();
		assertEquals(Arrays.asList("快递", "银行", "工商银行"), Phone.texts(history.getContentView()));
		ListView rows = (ListView) history.getContentView().findViewById(R.id.popwindow_listview);
		// Picking row 2 copies 工商银行 into the box and closes the popup.
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		assertEquals("工商银行", box.getText().toString());
		assertFalse(history.isShowing());
	}

	@Test
	public void keywordHistoryKeepsTheFiveNewestOnceEach() {
		Phone.boot();
		PageActivity1 page = Pages.tab();
		// Both fragments keep the same rule, each run starting from an empty keyWords. The
		// repeated b is kept once, the blank is dropped, 银行 stays beside 工商银行, and only the five
		// newest remain, so a falls out. Each stored word is followed by &.
		for (int key : new int[] { YellowPageListFragment.YELLOW_PAGE_KEY,
				MoreCategoryFragment.MORE_CATEGORY_KEY }) {
			SharedUtils.setString(page, "keyWords", "");
			EditText box = (EditText) Pages.pageView(page, key).findViewById(R.id.searchEdit);
			for (String keyWord : new String[] { "a", "b", "b", " ", "工商银行", "银行", "c", "d" }) {
				box.setText(keyWord);
				if (key == YellowPageListFragment.YELLOW_PAGE_KEY) {
					((YellowPageListFragment) FragmentFactory.getFragmentByKey(key, page))
							.saveSearchKeyWords();
				} else {
					((MoreCategoryFragment) FragmentFactory.getFragmentByKey(key, page))
							.saveSearchKeyWords();
				}
			}
			assertEquals("d&c&银行&工商银行&b&", SharedUtils.getString(page, "keyWords"));
		}
	}

	@Test
	public void categoryAndBrandQueriesFollowTheCityCodes() {
		Phone.boot();
		Context app = Pages.tab();
		ProClassDBHelper classes = new ProClassDBHelper(app);
		assertEquals(Arrays.asList("A01", "A02", "A03", "A04", "A05", "A06", "A07", "A08", "A09",
				"A10", "A11", "A12"), column(classes.getFirst(), 0));
		assertEquals(Arrays.asList("中式快餐", "火锅", "西餐咖啡", "外卖订餐"),
				column(classes.getSecond("A01"), 1));
		assertEquals(13, column(classes.getWholeFirst(), 0).size());
		assertEquals(Arrays.asList("银行", "证券", "保险"), column(classes.getWholeSecond("B03"), 1));
		GroupDBHelper brands = new GroupDBHelper(app);
		List<String> countryWide = Arrays.asList("G001", "G002", "G003", "G004", "G005");
		// With no stored codes, brand queries return the five country-wide brands, the same rows
		// getCountryGroup gives.
		assertEquals(countryWide, column(brands.getBrandByClassCode("A0101", "4"), 0));
		assertEquals(countryWide, column(brands.getCountryGroup("A0101"), 0));
		SharedUtils.setString(app, "RIGION_CODE", "310000");
		SharedUtils.setString(app, "CITY_CODE", "000000");
		// Region 310000 with city 000000 gives G006 and G007. 330000 and 330100, the codes
		// CityDBHelper gives 杭州, give G008, and G016 for A0301.
		assertEquals(Arrays.asList("G006", "G007"), column(brands.getBrandByClassCode("A0101", "4"), 0));
		SharedUtils.setString(app, "RIGION_CODE", "330000");
		SharedUtils.setString(app, "CITY_CODE", "330100");
		assertEquals(Arrays.asList("G008"), column(brands.getBrandByClassCode("A0101", "4"), 0));
		assertEquals(Arrays.asList("G016"), column(brands.getBrandByClassCode("A0301", "4"), 0));
	}

	private static List<String> column(Cursor cursor, int index) {
		List<String> values = new ArrayList<String>();
		while (cursor.moveToNext()) {
			values.add(cursor.getString(index));
		}
		// Every query's cursor is read to the end and closed here.
		cursor.close();
		return values;
	}
}
