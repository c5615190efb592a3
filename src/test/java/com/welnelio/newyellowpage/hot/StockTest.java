/*
 * Drives stock lookup two ways: through the dialer and collection screens, and by calling
 * PhoneSearchUtil directly. The first test types digits on the dialer, waits for a quote row,
 * collects it and opens its stock page. It then finds the same collected row from the contacts
 * tab's collection list and clears the collection in selection mode. The other two tests call
 * search and loadStockDetail with no screen involved. Their results fill in later, so each waits
 * with AppRun.until and then settles before asserting. Every test begins with Phone.boot.
 */
package com.welnelio.newyellowpage.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelio.newyellowpage.AppRun;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.DialListActivity;
import com.welnelio.newyellowpage.activity.StockActivity;
import com.welnelio.newyellowpage.db.CollectionDBHelper;
import com.welnelio.newyellowpage.locallist.PhoneSearchUtil;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.model.StockModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Phone;

/** Stocks in the dialer: typed name digits or a code give quote rows; a row opens the stock page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StockTest {

	@Test
	public void typedDigitsShowQuotesThatOpenAndCollect() {
		Phone.boot();
		DialListActivity dialer = AppRun.dialer();
		// Presses 7, 2, 9, 4 in order. The row that answers is 平安银行, whose code is 000001, so
		// these keys select the stock by its name digits rather than its code.
		for (int key : new int[] { R.id.seven, R.id.two, R.id.nine, R.id.four }) {
			AppRun.tap(dialer, key);
		}
		// Quotes arrive asynchronously, so the list is polled until the name shows before its
		// whole contents are compared. A stock row reads as type label, price, quote time, name
		// and code.
		AppRun.until(() -> AppRun.rows(dialer, R.id.dial_records_list).contains("平安银行"));
		assertEquals(Arrays.asList("股票", "15.32", "15时00分03秒", "平安银行", "000001"),
				AppRun.rows(dialer, R.id.dial_records_list));
		ListView list = (ListView) dialer.findViewById(R.id.dial_records_list);
		// Tapping the collect control of the first row must enable its icon. The collection list
		// checked further down relies on this step having stored the stock.
		list.getChildAt(0).findViewById(R.id.lv_collection_stock).performClick();
		assertTrue(list.getChildAt(0).findViewById(R.id.iv_collection_stock).isEnabled());
		// An item click on the row opens StockActivity. stockPage checks its title and the page it
		// loaded.
		list.performItemClick(list.getChildAt(0), 0, 0);
		stockPage(Phone.next(1000), "000001");

		((EditText) dialer.findViewById(R.id.tv_info)).setText("600519");
		AppRun.until(() -> AppRun.rows(dialer, R.id.dial_records_list).contains("贵州茅台"));
		assertEquals(Arrays.asList("股票", "190.88", "15时00分02秒", "贵州茅台", "600519"),
				AppRun.rows(dialer, R.id.dial_records_list));

		// Leaves the dialer by its bottom tab. The first contacts row opens the collection screen,
		// which must list the stock collected above with the same quote.
		AppRun.tap(dialer, R.id.bottom_dial);
		Activity contacts = Phone.next(5000);
		ListView people = (ListView) contacts.findViewById(R.id.contacts_list);
		people.performItemClick(people.getChildAt(0), 0, 0);
		Activity collection = Phone.next(5000);
		AppRun.until(() -> AppRun.rows(collection, R.id.collection_list).contains("15.32"));
		assertEquals(Arrays.asList("股票", "15.32", "15时00分03秒", "平安银行", "000001"),
				AppRun.rows(collection, R.id.collection_list));
		((ListView) collection.findViewById(R.id.collection_list)).getChildAt(0).performClick();
		stockPage(Phone.next(1000), "000001");

		// Plus enters selection mode, and selecting row 0 sets the header to one selected.
		// Pressing plus again then leaves listByOrigin returning null and shows the empty-state
		// image.
		AppRun.tap(collection, R.id.contacts_plus);
		ListView kept = (ListView) collection.findViewById(R.id.collection_list);
		kept.performItemClick(kept.getChildAt(0), 0, 0);
		assertEquals("已选中 1 个", ((TextView) collection.findViewById(R.id.search_text)).getText().toString());
		AppRun.tap(collection, R.id.contacts_plus);
		assertEquals(null, new CollectionDBHelper(collection).listByOrigin());
		assertEquals(View.VISIBLE, collection.findViewById(R.id.imageView2).getVisibility());
	}

	@Test
	public void nameDigitsOrASixDigitCodeAskForPaddedCodes() {
		Phone.boot();
		AppRun.dialer();
		List<List<PhoneNumberModel>> found = new ArrayList<List<PhoneNumberModel>>();
		// Three inputs that match a stock, then 72 and 000000, which match none. Each call returns
		// a list that fills later, so the wait is on the first three holding three rows together.
		for (String typed : new String[] { "959", "952", "600519", "72", "000000" }) {
			found.add(PhoneSearchUtil.search(RuntimeEnvironment.getApplication(), typed, null, null, null));
		}
		AppRun.until(() -> found.get(0).size() + found.get(1).size() + found.get(2).size() == 3);
		// The extra settle gives any late answer for 72 or 000000 time to arrive, so their empty
		// entries are checked rather than assumed.
		Phone.settle(300);
		// 959 and 952 give 000858 and 000002 padded to six digits, and the code 600519 gives
		// itself. Empty strings show that a two-digit name prefix and an unlisted code yield no
		// stock.
		assertEquals("[000858 五粮液 21.45 20150105150003, 000002 万科A 13.60 20150105150003, "
				+ "600519 贵州茅台 190.88 20150105150002, , ]", stocks(found));
	}

	@Test
	public void priceReplyRefreshesACollectedStock() {
		Phone.boot();
		AppRun.dialer();
		// Code 1 is stored unpadded. The reply must fill in the six-digit code 000001, along with
		// the price, quote time and page URL.
		PhoneNumberModel kept = collected("平安银行", "1");
		// A code with no quote behind it: its price must stay null after the same request.
		PhoneNumberModel unknown = collected("未知股", "999999");
		ArrayAdapter<String> list = new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0);
		PhoneSearchUtil.loadStockDetail(RuntimeEnvironment.getApplication(), kept, list);
		PhoneSearchUtil.loadStockDetail(RuntimeEnvironment.getApplication(), unknown, list);
		AppRun.until(() -> kept.stockModel.getPrice() != null);
		// The price becomes non-null before the other fields are read, and the settle lets the
		// reply for the unknown code finish too.
		Phone.settle(300);
		assertEquals("000001 平安银行 15.32 20150105150003 http://127.0.0.1:18114/stock/000001.html",
				kept.stockModel.getScode() + " " + kept.stockModel.getSname() + " "
						+ kept.stockModel.getPrice() + " " + kept.stockModel.getPtime() + " "
						+ kept.stockModel.getUrl());
		assertEquals(null, unknown.stockModel.getPrice());
	}

	/** A stock as the collection keeps it: name and code, no quote. */
	private static PhoneNumberModel collected(String name, String code) {
		PhoneNumberModel row = new PhoneNumberModel();
		row.stockModel = new StockModel();
		row.stockModel.setSname(name);
		row.stockModel.setScode(code);
		return row;
	}

	/** Per search, its stock rows as "number name price time". */
	private static String stocks(List<List<PhoneNumberModel>> found) {
		// Rows without a stockModel are skipped, and a search's stock rows are joined with no
		// separator. A search with no stock therefore prints as an empty element of the list.
		List<String> shown = new ArrayList<String>();
		for (List<PhoneNumberModel> rows : found) {
			StringBuilder text = new StringBuilder();
			for (PhoneNumberModel row : rows) {
				if (row.stockModel != null) {
					text.append(row.getNumber() + " " + row.stockModel.getSname() + " "
							+ row.stockModel.getPrice() + " " + row.stockModel.getPtime());
				}
			}
			shown.add(text.toString());
		}
		return shown.toString();
	}

	/** The stock screen shows the code and asks its web view for the quote page. */
	private static void stockPage(Activity stock, String code) {
		assertTrue(stock instanceof StockActivity);
		assertEquals(code, ((TextView) stock.findViewById(R.id.web_title)).getText().toString());
		// Reads the web view's Robolectric shadow for the last URL it was asked to load. That URL
		// is built from the stock code.
		assertEquals("http://127.0.0.1:18114/stock/" + code + ".html",
				shadowOf((WebView) stock.findViewById(R.id.web_view)).getLastLoadedUrl());
	}
}
