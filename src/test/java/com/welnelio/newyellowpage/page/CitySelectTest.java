/*
 * Drives the city picker that the yellow-pages tab opens from its city label, and the offer to
 * switch to the phone's located city. openCities clicks the label and waits for
 * CitySelectActivity. Phone.returnResult hands the picker's result back to the page, and labels
 * then reads the city text on pager pages 1 and 2. The search test reaches the private
 * getSearchList by reflection and also queries CityDBHelper directly. switchDialog polls the shown
 * dialogs for up to a second, because the offer does not appear at once.
 */
package com.welnelio.newyellowpage.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.CitySelectActivity;
import com.welnelio.newyellowpage.activity.PageActivity1;
import com.welnelio.newyellowpage.db.CityDBHelper;
import com.welnelio.newyellowpage.model.CityModel;
import com.welnelio.newyellowpage.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Phone;

/** The city label of the yellow pages: choosing a city, and the city the phone is in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CitySelectTest {

	@Test
	public void cityIsSearchedPickedAndFollowedByThePages() {
		Phone.boot();
		PageActivity1 page = Pages.tab();
		Activity cities = openCities(page);
		assertTrue(Pages.texts(cities).containsAll(Arrays.asList("定位城市", "热门城市", "北京", "上海")));
		assertEquals(1 + 8 + 22, ((ListView) cities.findViewById(R.id.city_list)).getCount());
		EditText search = (EditText) cities.findViewById(R.id.search_txt);
		search.requestFocus();
		// Each letter is sent as a real key down and up so the field's length limit applies. The
		// ninth letter, x, is refused with a toast, and the text stays at the eight letters of
		// hangzhou.
		for (char c : "hangzhoux".toCharArray()) {
			int key = KeyEvent.KEYCODE_A + c - 'a';
			search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertEquals("输入字符长度超出限制", ShadowToast.getTextOfLatestToast());
		assertEquals("hangzhou", search.getText().toString());
		// The match count shows 1. Idling lays out the search list so that its child 0 exists
		// before it is clicked.
		assertEquals("1", ((TextView) cities.findViewById(R.id.search_num)).getText().toString());
		ListView found = (ListView) cities.findViewById(R.id.city_search_list);
		Phone.idle();
		found.performItemClick(found.getChildAt(0), 0, 0);
		// Both page labels follow the choice. The category at grid position 2 then shows entries
		// of the new city.
		Phone.returnResult(cities, page);
		assertEquals(Arrays.asList("杭州", "杭州"), labels(page));
		Activity hotels = Pages.tap((GridView) page.findViewById(R.id.category_gridView), 2);
		assertTrue(Pages.texts(hotels).containsAll(Arrays.asList("如归酒店", "湖畔客栈")));
	}

	@Test
	public void citiesMatchByAbbreviationNameAndPinyin() throws Exception {
		Phone.boot();
		Activity cities = openCities(Pages.tab());
		// getSearchList is private, so it is called by reflection with the picker as receiver.
		Method search = CitySelectActivity.class.getDeclaredMethod("getSearchList", String.class);
		search.setAccessible(true);
		// SZ is matched by initials regardless of case and gives both cities. Names and pinyin
		// match from their start, so 州, a last character, matches nothing.
		assertEquals(Arrays.asList("深圳", "苏州"), names(search.invoke(cities, "SZ")));
		assertEquals(Arrays.asList("杭州"), names(search.invoke(cities, "hz")));
		assertEquals(Arrays.asList("杭州"), names(search.invoke(cities, "杭")));
		assertEquals(Arrays.asList("上海"), names(search.invoke(cities, "Shang")));
		assertEquals(Arrays.asList("苏州"), names(search.invoke(cities, "suz")));
		assertEquals(Arrays.asList("重庆"), names(search.invoke(cities, "chongqing")));
		assertEquals(Arrays.asList(), names(search.invoke(cities, "州")));
		CityDBHelper db = new CityDBHelper(cities);
		// The lookup takes the locator's form ending in 市 and returns the short name, province
		// code and city code. An unlisted city or a province gives a model with a null name rather
		// than null.
		CityModel located = db.searchCityModleByCityName("杭州市");
		assertEquals(Arrays.asList("杭州", "330000", "330100"),
				Arrays.asList(located.getName(), located.getCode(), located.getCityCode()));
		assertEquals("000000", db.searchCityModleByCityName("北京市").getCityCode());
		assertNull(db.searchCityModleByCityName("舟山市").getName());
		assertNull(db.searchCityModleByCityName("浙江省").getName());
	}

	@Test
	public void locatedCityIsOfferedOnceAndKept() {
		Phone.boot();
		// Locates the phone in 舟山市, which the table lacks. No switch is offered, and the located
		// row reads 查找失败.
		Phone.setLocation(29.99, 122.20, "舟山市", "浙江省舟山市定海区", "0580");
		PageActivity1 page = Pages.tab();
		assertNull(switchDialog());
		Activity cities = openCities(page);
		assertTrue(Pages.texts(cities).contains("查找失败"));
		// Row 2 of the list is 上海, as the label check after it shows.
		Pages.tap((ListView) cities.findViewById(R.id.city_list), 2);
		Phone.returnResult(cities, page);
		assertEquals(Arrays.asList("上海", "上海"), labels(page));
		// Moving to 杭州 puts it at row 0 of the picker. Leaving with back instead of choosing makes
		// the page offer to switch.
		Phone.setLocation(30.27, 120.15, "杭州市", "浙江省杭州市西湖区", "0571");
		cities = openCities(page);
		assertEquals("杭州", ((CityModel) ((ListView) cities.findViewById(R.id.city_list))
				.getItemAtPosition(0)).getName());
		cities.findViewById(R.id.btn_back).performClick();
		Phone.returnResult(cities, page);
		Dialog offer = switchDialog();
		assertTrue(Phone.texts(offer.getWindow().getDecorView()).contains("将城市切换到:杭州"));
		// Accepting sets both labels. A third visit with the same location offers nothing again,
		// and 330100 stays stored as CITY_CODE.
		offer.findViewById(R.id.dialog_dial).performClick();
		assertEquals(Arrays.asList("杭州", "杭州"), labels(page));
		cities = openCities(page);
		cities.findViewById(R.id.btn_back).performClick();
		Phone.returnResult(cities, page);
		assertNull(switchDialog());
		assertEquals(Arrays.asList("杭州", "杭州"), labels(page));
		assertEquals("330100", SharedUtils.getString(page, "CITY_CODE"));
	}

	private static Activity openCities(PageActivity1 page) {
		page.findViewById(R.id.city_root).performClick();
		Activity cities = Phone.next(3000);
		assertEquals(CitySelectActivity.class, cities.getClass());
		// The settle lets the picker fill its lists before callers read them.
		Phone.settle(500);
		return cities;
	}

	/** The city labels of the list page and the more-categories page. */
	private static List<String> labels(PageActivity1 page) {
		List<String> labels = new ArrayList<String>();
		for (int position = 1; position <= 2; position++) {
			labels.add(((TextView) Pages.pageView(page, position).findViewById(R.id.citytext))
					.getText().toString());
		}
		return labels;
	}

	/** The dialog offering to switch to the located city, once it shows (null if it doesn't). */
	private static Dialog switchDialog() {
		// Polls in 50 ms steps for up to one second. The offer is told apart from other dialogs by
		// holding a dialog_dia_number view.
		long end = System.currentTimeMillis() + 1000;
		do {
			Phone.settle(50);
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing() && dialog.findViewById(R.id.dialog_dia_number) != null) {
					return dialog;
				}
			}
		} while (System.currentTimeMillis() < end);
		return null;
	}

	private static List<String> names(Object cities) {
		List<String> names = new ArrayList<String>();
		// The reflective result is cast unchecked to the list getSearchList returns.
		for (CityModel city : (List<CityModel>) cities) {
			names.add(city.getName());
		}
		return names;
	}
}
