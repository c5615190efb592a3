/*
 * Builds a collection from three detail screens (a contact, a server search result and a brand),
 * then checks that CollectionActivity lists them, dials on tap, opens a brand detail, deletes
 * selected rows in edit mode and leaves edit mode after a restart. All steps share one activity,
 * its list view and the rows collected earlier, so each assertion counts on the state the previous
 * steps left.
 */
package com.welnelio.newyellowpage.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.db.CollectionDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import com.welnelio.newyellowpage.AppRun;

import host.Phone;

/** 我的收藏 (CollectionActivity): what the detail screens collected; dial, select, delete. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CollectionTest {

	@Test
	public void collectedContactAndShopsListDialAndDeleteSelected() {
		Taps.phone();
		Phone.addContact("李雷", "13900001111");
		Activity dialer = AppRun.dialer();
		// The dial button opens the contacts screen; tapping 李雷 opens the contact's detail, and
		// its collection button stores the contact.
		dialer.findViewById(R.id.bottom_dial).performClick();
		Activity contacts = Phone.next(5000);
		Taps.tapRow(contacts.getWindow().getDecorView(), "李雷");
		Phone.next(5000).findViewById(R.id.rl_group_collection).performClick();

		// The yellow pages open from the contacts activity; the search on page 1 and the category
		// on page 1 both come from here.
		FragmentActivity pages = AppRun.yellowPages(contacts);
		Taps.tapRow(SearchResultsTest.search(pages, "02166000011"), "好味道快餐(静安店)");
		Activity shop = Phone.next(5000);
		// The collect click waits until the server detail shows the shop name, since the detail
		// fills in only after its reply arrives.
		AppRun.waitFor(() -> ShopDetailTest.texts(shop).contains("好味道快餐(静安店)"), 10000);
		shop.findViewById(R.id.rl_group_collection).performClick();
		Taps.tapRow(Taps.page(pages, 1), "餐饮美食");
		Taps.tapRow(Phone.next(5000).getWindow().getDecorView(), "好味道快餐");
		Phone.next(5000).findViewById(R.id.rl_group_collection).performClick();

		Taps.page(pages, 0).findViewById(R.id.activity_mypage_collection).performClick();
		Activity collection = Phone.next(5000);
		// Rows come grouped: the contact first, then a 黄页 header with the search result, then the
		// brand, the same origin order that listByOrigin gives in SearchRulesTest.
		assertEquals("[返回, 我的收藏, 编辑, 李雷, 13900001111, 黄页, 好味道快餐(静安店), 02166000011, "
				+ "好味道快餐, 4000001001]", ShopDetailTest.texts(collection));
		View list = collection.findViewById(R.id.collection_list);
		Taps.tapRow(list, "好味道快餐");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_dial).performClick();
		// Tapping a brand row opens the dial dialog, and its button starts a tel: intent with that
		// row's number.
		assertEquals("tel:4000001001", ShopDetailTest.started().getDataString());

		// The row is found by its number; the stock button opens the brand detail, which reads
		// 取消收藏 because the brand is already collected.
		Taps.row(list, "4000001001").findViewById(R.id.lv_collection_stock).performClick();
		Activity brand = Phone.next(5000);
		assertTrue(ShopDetailTest.texts(brand).startsWith("[返回, 详情, 好味道快餐, 餐饮美食 · 中式快餐, 4000001001"));
		assertEquals("取消收藏", ((TextView) brand.findViewById(R.id.group_collection_txt)).getText().toString());

		// The first contacts_plus click enters edit mode, where taps select rows and the title
		// counts them; the second click deletes the selection, leaving only the search result.
		collection.findViewById(R.id.contacts_plus).performClick();
		Phone.settle(100);
		Taps.tapRow(list, "李雷");
		Taps.tapRow(list, "好味道快餐");
		assertEquals("已选中 2 个", ((TextView) collection.findViewById(R.id.search_text)).getText().toString());
		collection.findViewById(R.id.contacts_plus).performClick();
		Phone.settle(100);
		assertEquals("[返回, 我的收藏, 编辑, 黄页, 好味道快餐(静安店), 02166000011]", ShopDetailTest.texts(collection));
		// One row in the database confirms that the delete reached storage, not just the list.
		assertEquals(1, new CollectionDBHelper(collection).listByOrigin().size());

		// left in edit mode and come back to, the list is out of it: a tap dials
		collection.findViewById(R.id.contacts_plus).performClick();
		// callActivityOnRestart calls onRestart directly, without a stop before it.
		new Instrumentation().callActivityOnRestart(collection);
		Phone.settle(100);
		assertEquals("[返回, 我的收藏, 编辑, 黄页, 好味道快餐(静安店), 02166000011]", ShopDetailTest.texts(collection));
		Taps.tapRow(list, "好味道快餐(静安店)");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_dial).performClick();
		assertEquals("tel:02166000011", ShopDetailTest.started().getDataString());
	}
}
