/*
 * Checks the result list screen reached from the search box, a level-two category, a brand's
 * branch list and the map. The helpers chain: locatedAt opens the yellow pages at a position and
 * spends the first list on a search that finds nothing; search types a keyword on page 1 and
 * returns the loaded ListView; back closes a list's screen. Row counts include one loading footer
 * row at the end, hence the "+ 1" in each count.
 */
package com.welnelio.newyellowpage.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.PageListActivity;
import com.welnelio.newyellowpage.db.GroupCustDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import com.welnelio.newyellowpage.AppRun;

import host.Phone;

/** The result list (PageListActivity) from the search box, "more categories", a brand, the map. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchResultsTest {

	/** Searches from page 1 of 黄页首页; the list once loaded. */
	static ListView search(FragmentActivity pages, String keyWord) {
		View page = Taps.page(pages, 1);
		((EditText) page.findViewById(R.id.searchEdit)).setText(keyWord);
		page.findViewById(R.id.search_btn).performClick();
		Activity list = Phone.next(5000);
		// The list is read only after Taps.loaded, so the counts taken from it refer to the loaded
		// rows.
		Taps.loaded();
		return (ListView) list.findViewById(R.id.pagelist_list);
	}

	/** 返回 on the screen of the view. */
	static void back(View view) {
		((Activity) view.getContext()).findViewById(R.id.btn_back).performClick();
	}

	/** The first list of a run locates; the next ones know the position (distances). */
	static FragmentActivity locatedAt(double lat, double lng) {
		FragmentActivity pages = Taps.yellowPages(lat, lng);
		// An empty result still ends in the all-shown toast with zero rows; back then returns to
		// the yellow pages with no list open.
		ListView none = search(pages, "无此店");
		assertEquals("信息已全部显示完毕", ShadowToast.getTextOfLatestToast());
		assertEquals(0, none.getCount());
		back(none);
		return pages;
	}

	@Test
	public void keywordPagesWithDistancesAndANumberShowsItsShop() {
		FragmentActivity pages = locatedAt(31.2300, 121.4500);
		ListView list = search(pages, "快餐");
		// The first page holds 25 shops; the extra row is the footer.
		assertEquals(25 + 1, list.getCount());
		assertEquals("[好味道快餐(静安店), 电话： 02166000011, 旅游餐饮 · 餐馆, 207.0m]",
				Phone.texts(list.getChildAt(0)).toString());
		// the list stops at its end twice before the next page comes: that page (2 more) once;
		// a finger drags to the end then and finds no more pages
		AbsListView.OnScrollListener scrolls = (AbsListView.OnScrollListener) list.getContext();
		// First visible 20 plus 6 visible reaches 26, the total, so the list reports being at its
		// end; the two idle calls below then follow.
		scrolls.onScroll(list, 20, 6, 26);
		for (int i = 0; i < 2; i++) {
			scrolls.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
		// The second page adds 2 rows, to 27 plus the footer; the settle and repeat check show
		// that no further page arrives.
		AppRun.waitFor(() -> list.getCount() == 27 + 1, 10000);
		Phone.settle(1000);
		assertEquals(27 + 1, list.getCount());
		// Dragging stops once the last visible position reaches 27, the footer, or after 12 tries.
		for (int i = 0; i < 12 && list.getLastVisiblePosition() < 27; i++) {
			Taps.drag(list);
		}
		// The toast count is taken before the final drag, so the wait passes only on a toast shown
		// by that drag.
		int toasts = ShadowToast.shownToastCount();
		Taps.drag(list);
		AppRun.waitFor(() -> ShadowToast.shownToastCount() > toasts, 10000);
		assertEquals("信息已全部显示完毕", ShadowToast.getTextOfLatestToast());
		// the loading footer at the end opens nothing
		Taps.tap(list.getChildAt(list.getChildCount() - 1));
		// The half-second idle gives a start from the footer tap time to happen before the null
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		back(list);

		// Searching by the number returns that single shop with its distance.
		ListView number = search(pages, "02166000011");
		assertEquals("[好味道快餐(静安店), 电话： 02166000011, 旅游餐饮 · 餐馆, 207.0m]",
				Phone.texts(number).toString());
		// a shop the server gives no position ("null", "0") is found, without a distance
		for (String[] shop : new String[][] { { "02166000198", "乐家快餐" }, { "02166000209", "福禄快餐" } }) {
			back(number);
			number = search(pages, shop[0]);
			// Rows without a position have three texts, with no distance entry after the category.
			assertEquals("[" + shop[1] + ", 电话： " + shop[0] + ", 旅游餐饮 · 餐馆]", Phone.texts(number).toString());
		}
	}

	@Test
	public void levelTwoCategoryListsItsShops() {
		FragmentActivity pages = Taps.yellowPages(31.2300, 121.4500);
		// Page 2 lists level-one categories; the next screen's second_list holds their level-two
		// entries.
		Taps.tapRow(Taps.page(pages, 2), "旅游餐饮");
		Activity more = Phone.next(5000);
		Taps.tapRow(more.findViewById(R.id.second_list), "旅行社");
		Activity list = Phone.next(5000);
		Taps.loaded();
		String texts = Phone.texts(list.getWindow().getDecorView()).toString();
		// The texts are passed as the message, so a failing check prints the whole screen.
		assertTrue(texts, texts.startsWith("[返回, 旅行社, 申城国际旅行社, 电话： 02166000242, 旅游餐饮 · 旅行社, "));
		assertTrue(texts, texts.contains("西子旅行社, 电话： 057186000121, 旅游餐饮 · 旅行社"));
	}

	@Test
	public void brandBranchesNearestFirstThenMoreFromServer() {
		// From this position the three local branches sort nearest first: 0.0m, then 2.42km, then
		// 7.93km.
		FragmentActivity pages = locatedAt(31.2397, 121.4998);
		Taps.tapRow(Taps.page(pages, 1), "餐饮美食");
		Activity category = Phone.next(5000);
		Taps.tapRow(category.getWindow().getDecorView(), "好味道快餐");
		Activity detail = Phone.next(5000);
		detail.findViewById(R.id.group_address_part).performClick();
		Activity list = Phone.next(5000);
		assertEquals("[返回, 好味道快餐, 更多, 好味道快餐, 电话： 021-58201003, 0.0m, 好味道快餐, "
				+ "电话： 021-63201001, 2.42km, 好味道快餐, 电话： 021-64201002, 7.93km]",
				Phone.texts(list.getWindow().getDecorView()).toString());
		ListView rows = (ListView) list.findViewById(R.id.pagelist_list);
		Taps.drag(rows);
		list.findViewById(R.id.get_more).performClick();
		Taps.loaded();
		// 更多 adds 9 branches from the server to the 3 local ones, plus the footer, and then hides
		// itself.
		assertEquals(3 + 9 + 1, rows.getCount());
		assertEquals(View.GONE, list.findViewById(R.id.get_more).getVisibility());
		String texts = Phone.texts(rows).toString();
		// A server branch in another city gets its distance like the local ones.
		assertTrue(texts, texts.contains("好味道快餐(滨江店), 电话： 057186000011, 旅游餐饮 · 餐馆, 168.13km"));
	}

	/** A branch whose stored position can't be read has no distance; no local branch, 更多 fills. */
	@Test
	public void branchListWithAnUnreadablePositionOrNoLocalBranch() {
		FragmentActivity pages = locatedAt(31.2397, 121.4998);
		SQLiteDatabase db = new GroupCustDBHelper(pages).getWritableDatabase();
		// Only C1002's stored position is made unreadable; the check below shows the 021-64201002
		// row still listed but without its 7.93km.
		db.execSQL("UPDATE group_customer SET POIX = 'x' WHERE CUST_ID = 'C1002'");
		// These extras open the branch list directly, without going through the category and
		// detail screens.
		Intent branches = new Intent(pages, PageListActivity.class).putExtra("groupID", "G001")
				.putExtra("groupName", "好味道快餐").putExtra("prodClassCode2", "A0101");
		String texts = AppRun.rows(Phone.start(branches), R.id.pagelist_list).toString();
		assertTrue(texts, texts.contains("电话： 021-64201002") && !texts.contains("7.93km"));
		// With every G001 row deleted there is no local branch, so 更多 alone fills the list: 9 rows
		// plus the footer.
		db.execSQL("DELETE FROM group_customer WHERE GROUP_ID = 'G001'");
		Activity list = Phone.start(branches);
		list.findViewById(R.id.get_more).performClick();
		Taps.loaded();
		assertEquals(9 + 1, ((ListView) list.findViewById(R.id.pagelist_list)).getCount());
	}

	@Test
	public void mapButtonShowsANumberedMarkerPerShop() {
		FragmentActivity pages = locatedAt(31.2300, 121.4500);
		// This is the same 快餐 search whose first page holds 25 shops.
		ListView list = search(pages, "快餐");
		((Activity) list.getContext()).findViewById(R.id.iv_show_in_map).performClick();
		Activity map = Phone.next(5000);
		assertEquals("[返回, 搜索列表]", Phone.texts(map.getWindow().getDecorView()).toString());
		// the user's marker and 25 numbered ones
		String markers = ((MapView) map.findViewById(R.id.bmapView)).getMap().toString();
		assertTrue(markers, markers.contains("markers=26,"));
	}
}
