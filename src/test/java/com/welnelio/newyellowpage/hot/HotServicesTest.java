/*
 * Opens the hot tiles of the yellow-pages screen from the dialer and checks where each leads:
 * partner lists whose rows open web pages with extra request headers, single web pages, a brand's
 * site reached from a dialer search, and the securities home with its index rows, banner, list and
 * partner page. The helpers chain a tap to the screen it starts, tap a row of a partner list, and
 * read the last address a web view was asked to load, so most checks are one open followed by one
 * url. The last test reaches the securities screen's private parser and display method by
 * reflection, to feed it replies directly.
 */
package com.welnelio.newyellowpage.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelio.newyellowpage.AppRun;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.HotelWebActivity;
import com.welnelio.newyellowpage.activity.SecurityActivity;
import com.welnelio.newyellowpage.activity.SecurityServiceActivity;
import com.welnelio.newyellowpage.activity.TaxiActivity;
import com.welnelio.newyellowpage.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import host.Phone;

/** The hot tiles of 黄页首页: partner lists, web pages and the securities home. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HotServicesTest {

	@Test
	public void partnerListsOpenPagesWithHeadersDialAndSms() {
		Phone.boot();
		Phone.setLocation(30.25, 120.16, "杭州市", "浙江省杭州市西湖区", "0571");
		Activity pages = yellowPages(AppRun.dialer());
		// A partner list shows a back button, its title and its entries. Row 0 opens the first
		// partner's page.
		Activity express = open(pages, R.id.hot_life);
		assertEquals(Arrays.asList("返回", "快递", "顺丰速运", "申通快递", "圆通速递", "中通快递", "EMS"),
				Phone.texts(express.getWindow().getDecorView()));
		Activity page = row(express, 0);
		assertEquals(Arrays.asList("返回", "顺丰速运", "数据由114快递提供"),
				Phone.texts(page.getWindow().getDecorView()));
		WebView view = (WebView) page.findViewById(R.id.web_view);
		ShadowWebView web = shadowOf(view);
		assertEquals("http://www.sf-express.com/", web.getLastLoadedUrl());
		// The page's web view is loaded with UA and Referer headers, read back from the shadow's
		// last extra headers.
		assertEquals("YP114-ANDROID2.0", web.getLastAdditionalHttpHeaders().get("UA"));
		assertEquals("YellowPage", web.getLastAdditionalHttpHeaders().get("Referer"));
		// Handing a tel: link to the web view's client opens the app's dial dialog with the
		// number.
		web.getWebViewClient().shouldOverrideUrlLoading(view, "tel:95338");
		assertEquals("95338", ((TextView) AppRun.dialog().findViewById(R.id.dialog_dia_number))
				.getText().toString());
		// An sms: link becomes an smsto: intent, and its percent-encoded body query is decoded
		// into sms_body. A link without a body still gives the smsto: address.
		web.getWebViewClient().shouldOverrideUrlLoading(view, "sms:95338?body=%E6%9F%A5%E4%BB%B6");
		Intent sms = Phone.nextIntent(1000);
		assertEquals("smsto:95338", sms.getDataString());
		assertEquals("查件", sms.getStringExtra("sms_body"));
		web.getWebViewClient().shouldOverrideUrlLoading(view, "sms:95338");
		assertEquals("smsto:95338", Phone.nextIntent(1000).getDataString());

		Activity house = open(pages, R.id.hot_repair);
		// Row 1 of the house-service list opens a second partner page with its own title and
		// address.
		page = row(house, 1);
		assertEquals(Arrays.asList("返回", "搬家服务", "数据由58同城提供"),
				Phone.texts(page.getWindow().getDecorView()));
		assertEquals("http://m.58.com/bj/banjia/",
				shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void hotTilesTermsAndOfficialSiteLoadTheirPages() {
		Phone.boot();
		Activity dialer = AppRun.dialer();
		Activity pages = yellowPages(dialer);
		Activity taxi = open(pages, R.id.hot_public);
		assertTrue(taxi instanceof TaxiActivity);
		// The web screens spell their web view ids differently (Web_view, Web_View, web_View and
		// others), so each check names the id of its own screen.
		assertEquals("https://m.amap.com/", url(taxi, R.id.Web_view));
		assertEquals("http://m.ly.com/scenery/?refid=yp",
				url(open(pages, R.id.hot_admission_ticket), R.id.Web_View));
		assertEquals("http://touch.qunar.com/h5/flight/?bd_source=dianxin114",
				url(open(pages, R.id.hot_flight_ticket), R.id.web_View));
		assertEquals("http://h.aidaijia.com", url(open(pages, R.id.hot_daijia), R.id.Web_view));
		Activity hotel = open(pages, R.id.hot_grogshop);
		assertTrue(hotel instanceof HotelWebActivity);
		assertTrue(Phone.texts(hotel.getWindow().getDecorView()).containsAll(Arrays.asList("返回", "酒店")));
		assertEquals("http://m.ctrip.com/html5/hotel/", url(hotel, R.id.web_view));

		// The setup row is found on the yellow-pages screen, so setup and about are reached from
		// it here.
		Activity about = open(open(pages, R.id.layout_mypage_setup), R.id.layout_setup_about);
		assertEquals("http://terms.example/disclaimer/disclaimer01.html",
				url(open(about, R.id.layout_about_items), R.id.View_web));

		// Typing 493 on the dialer lists the brand first. Its detail button opens the brand's
		// screen, whose site link is shown only later, hence the wait.
		for (int key : new int[] { R.id.four, R.id.nine, R.id.three }) {
			AppRun.tap(dialer, key);
		}
		AppRun.rows(dialer, R.id.dial_records_list);
		ListView found = (ListView) dialer.findViewById(R.id.dial_records_list);
		found.getChildAt(0).findViewById(R.id.number_search_detail).performClick();
		Activity brand = Phone.next(5000);
		AppRun.until(() -> brand.findViewById(R.id.view_web_http_part).isShown());
		assertEquals("http://www.haoweidao.example.com",
				url(open(brand, R.id.view_web_http_part), R.id.WEB_View));
	}

	@Test
	public void securitiesHomeShowsIndexesBannerListAndBroker() {
		Phone.boot();
		Activity home = open(yellowPages(AppRun.dialer()), R.id.hot_register);
		assertTrue(home instanceof SecurityServiceActivity);
		// Each index has a latest value and a change with its percent, both signed. These are the
		// values shown before this test sends any reply.
		assertEquals(Arrays.asList("3350.52", "+115.09(+3.58%)", "11520.62", "+505.64(+4.59%)",
				"1592.44", "-14.46(-0.90%)"), indexes(home));
		// The banner is read through url(), so R.id.iv_banner must be a WebView, or the cast
		// fails.
		assertEquals("http://127.0.0.1:18114/index.html", url(home, R.id.iv_banner));

		Activity list = open(home, R.id.layout_more);
		assertTrue(list instanceof SecurityActivity);
		assertEquals(Arrays.asList("返回", "证券", "证券开户", "股市行情", "新股申购", "财经资讯"),
				Phone.texts(list.getWindow().getDecorView()));
		Activity page = row(list, 1);
		assertEquals(Arrays.asList("返回", "股市行情", "数据由东方证券提供"),
				Phone.texts(page.getWindow().getDecorView()));
		assertEquals("http://quote.eastmoney.com/center/", url(page, R.id.web_view));
		// The quote label opens the same list screen as the more button.
		assertTrue(open(home, R.id.tv_securityservice_hangqing) instanceof SecurityActivity);

		// layout_setup_about on this screen opens a partner's web page with its title.
		Activity broker = open(home, R.id.layout_setup_about);
		assertTrue(broker instanceof WebActivity);
		assertEquals("东方证券", ((TextView) broker.findViewById(R.id.web_title)).getText().toString());
		assertEquals("http://www.dfzq.com.cn/dfzq/dfhsite/process.html", url(broker, R.id.web_view));
	}

	@Test
	public void indexReplyFillsRowsByExactNameWithSigns() throws Exception {
		Phone.boot();
		Activity home = Phone.start(new Intent(RuntimeEnvironment.getApplication(),
				SecurityServiceActivity.class));
		// Both methods are private, hence getDeclaredMethod and setAccessible. The parser's result
		// is passed straight to the display method as its Map.
		Method parse = SecurityServiceActivity.class.getDeclaredMethod("ParseStockJson", String.class);
		Method show = SecurityServiceActivity.class.getDeclaredMethod("updateStockUI", Map.class);
		parse.setAccessible(true);
		show.setAccessible(true);
		// A reply with an unrelated index and with 上证指数 changes only the 上证指数 rows, matched by
		// exact name. Zero is shown with a plus sign: 0.00 becomes +0.00(+0.00%).
		show.invoke(home, parse.invoke(home, "{\"szList\":[{\"name\":\"上证50\",\"zx\":\"1\",\"zde\":\"1\","
				+ "\"zdf\":\"1\"},{\"name\":\"上证指数\",\"zx\":\"3000.00\",\"zde\":\"0.00\",\"zdf\":\"0.00\"}]}"));
		assertEquals(Arrays.asList("3000.00", "+0.00(+0.00%)", "11520.62", "+505.64(+4.59%)",
				"1592.44", "-14.46(-0.90%)"), indexes(home));
		// An entry that lacks its change fields, and a reply that is not JSON, both leave the 创业板指
		// latest value as it was.
		show.invoke(home, parse.invoke(home, "{\"szList\":[{\"name\":\"创业板指\",\"zx\":\"2\"}]}"));
		show.invoke(home, parse.invoke(home, "<html>busy</html>"));
		assertEquals("1592.44", indexes(home).get(4));
	}

	/** The dialer's 黄页首页 tab, on its page 1 with the hot tiles. */
	private static Activity yellowPages(Activity dialer) {
		// The tab is given 500 ms to settle before returning, since callers look up the hot tiles
		// right away.
		Activity pages = open(dialer, R.id.bottom_page);
		Phone.settle(500);
		return pages;
	}

	/** Taps a view of the screen and opens the screen the tap starts. */
	private static Activity open(Activity screen, int id) {
		AppRun.tap(screen, id);
		return Phone.next(5000);
	}

	/** Taps row n of a partner list and opens its page. */
	private static Activity row(Activity list, int n) {
		// Reading the list's rows first brings the list up to date before child n is tapped. n
		// serves as both the position and the id.
		AppRun.rows(list, R.id.security_list_view);
		ListView view = (ListView) list.findViewById(R.id.security_list_view);
		view.performItemClick(view.getChildAt(n), n, n);
		return Phone.next(5000);
	}

	/** The address the screen asked its web view to load. */
	private static String url(Activity screen, int webView) {
		// Reads the shadow's record of the last requested load, not what a page would show.
		return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
	}

	/** The three index rows: latest, change(change %) of 上证指数, 深证成指, 创业板指. */
	private static List<String> indexes(Activity home) {
		// The order is latest value, then change, for each index in turn, which is how the tests'
		// expected lists are written.
		List<String> shown = new ArrayList<String>();
		for (int id : new int[] { R.id.tv_shangzheng_zuixin, R.id.tv_shangzheng_zde_zdf,
				R.id.tv_shenzheng_zuixin, R.id.tv_shenzheng_zde_zdf, R.id.tv_chuangyeban_zuixin,
				R.id.tv_chuangyeban_zde_zdf }) {
			shown.add(((TextView) home.findViewById(id)).getText().toString());
		}
		return shown;
	}
}
