/*
 * Opens GroupNumDetailActivity and related details from a search result, a brand, a bare number
 * and a call-log model, then checks what they show and what each tap starts. texts flattens an
 * activity's view texts into one bracketed string for whole-screen comparison. started takes the
 * next activity intent that the application started. Each tap is checked right after it, so an
 * intent left unread would be picked up by the next check instead.
 */
package com.welnelio.newyellowpage.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.webkit.WebView;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.CallRecordsActivity;
import com.welnelio.newyellowpage.activity.GroupNumDetailActivity;
import com.welnelio.newyellowpage.activity.GroupNumDetailActivity3;
import com.welnelio.newyellowpage.activity.OfficialActivity;
import com.welnelio.newyellowpage.activity.PageNumberDetailActivity;
import com.welnelio.newyellowpage.activity.WebActivity;
import com.welnelio.newyellowpage.model.PhoneNumberModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import com.welnelio.newyellowpage.AppRun;

import host.Phone;

/** The shop detail (GroupNumDetailActivity) of a server result and of a brand, and its taps. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShopDetailTest {

	static String texts(Activity activity) {
		return Phone.texts(activity.getWindow().getDecorView()).toString();
	}

	static Intent started() {
		// Robolectric removes the intent it returns and gives null when none is queued, which is
		// what the null checks below rely on.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the logo from the image server (64 px; the app's own icons are 48). */
	static void logoLoaded(Activity detail) {
		ImageView logo = (ImageView) detail.findViewById(R.id.group_logo);
		AppRun.waitFor(() -> logo.getDrawable().getIntrinsicWidth() == 64, 10000);
		// The repeat assert makes a wait that timed out fail here with the real width.
		assertEquals(64, logo.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void serverShopShowsItsMapAndCopiesOpensCorrectsCollects() {
		FragmentActivity pages = Taps.yellowPages(31.2300, 121.4500);
		ListView list = SearchResultsTest.search(pages, "02166000011");
		Taps.tapRow(list, "好味道快餐(静安店)");
		Activity detail = Phone.next(5000);
		// The full-text comparison waits for the address, which arrives with the reply and is
		// shown after a leading space.
		AppRun.waitFor(() -> texts(detail).contains("南京西路1266号"), 10000);
		assertEquals("[返回, 详情, 好味道快餐(静安店), 旅游餐饮 · 餐馆, 02166000011,  上海市静安区南京西路1266号, "
				+ "官方门户, 官方网站, 微信, 加入收藏, 纠错]", texts(detail));
		logoLoaded(detail);
		String map = ((MapView) detail.findViewById(R.id.bmapView)).getMap().toString();
		// The map holds one marker, centred on the shop's position.
		assertTrue(map, map.contains("markers=1, target=lat/lng: (31.2295,121.4521)"));

		detail.findViewById(R.id.view_weixin_part).performClick();
		// The 微信 tap copies the account id to the clipboard rather than starting anything.
		assertEquals("haoweidao_kc", ((ClipboardManager) detail.getSystemService(
				Context.CLIPBOARD_SERVICE)).getText().toString());
		detail.findViewById(R.id.view_web_http_part).performClick();
		Intent site = started();
		assertEquals(OfficialActivity.class.getName(), site.getComponent().getClassName());
		assertEquals("http://www.haoweidao.example.com", site.getStringExtra("url"));
		detail.findViewById(R.id.shop_detail_correct).performClick();
		// The correction tap's intent is started for real, so the WebView's loaded URL can be
		// checked; name, number and address go into it as query parameters.
		Activity correct = Phone.start(started());
		assertTrue(correct instanceof WebActivity);
		assertEquals("纠错", ((TextView) correct.findViewById(R.id.web_title)).getText().toString());
		assertEquals("http://127.0.0.1:18114/correct?name=好味道快餐(静安店)&number=02166000011"
				+ "&address=上海市静安区南京西路1266号",
				shadowOf((WebView) correct.findViewById(R.id.web_view)).getLastLoadedUrl());

		TextView collect = (TextView) detail.findViewById(R.id.group_collection_txt);
		// The button toggles: the first click collects the shop, with toast and label changing;
		// the second undoes both.
		detail.findViewById(R.id.rl_group_collection).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("取消收藏", collect.getText().toString());
		detail.findViewById(R.id.rl_group_collection).performClick();
		assertEquals("收藏已取消", ShadowToast.getTextOfLatestToast());
		assertEquals("加入收藏", collect.getText().toString());
	}

	/** A detail for a number the server doesn't know keeps its number; one it knows is shown. */
	@Test
	public void detailsOfANumberAloneOrFromTheCallLog() {
		Taps.phone();
		AppRun.dialer();
		Intent unknown = new Intent().setData(Uri.parse("yp114://detail?number=02199990000"));
		Activity detail = Phone.start(unknown.setClass(RuntimeEnvironment.getApplication(),
				GroupNumDetailActivity.class));
		TextView number = (TextView) detail.findViewById(R.id.group_busy_number);
		AppRun.until(() -> "02199990000".equals(number.getText().toString()));
		detail.findViewById(R.id.group_busy_phone_part).performClick();
		assertEquals("02199990000", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.dialog_dia_number)).getText().toString());
		// setClass changes the same intent object, so the second detail gets the identical number
		// URI.
		Activity other = Phone.start(unknown.setClass(detail, GroupNumDetailActivity3.class));
		TextView shown = (TextView) other.findViewById(R.id.group_busy_number);
		AppRun.until(() -> "02199990000".equals(shown.getText().toString()));
		int broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
		other.findViewById(R.id.group_logo).performLongClick();
		// For an unknown number the logo long-click sends no broadcast, whereas the brand detail
		// below sends a shortcut on the same gesture.
		assertEquals(broadcasts, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());

		PhoneNumberModel call = new PhoneNumberModel();
		call.setNumber("02199990000");
		// The model is marked as coming from the call records by the app's own tag string.
		call.setFrom(detail.getString(R.string.call_recards_tag));
		Activity record = Phone.start(new Intent(detail, PageNumberDetailActivity.class)
				.putExtra("model", call));
		Phone.settle(500);
		record.findViewById(R.id.view_web_http_part).performClick();
		// For a number with no shop, the website tap starts no activity.
		assertEquals(null, started());
		call.setNumber("02166000011");
		Activity known = Phone.start(new Intent(detail, PageNumberDetailActivity.class)
				.putExtra("model", call));
		// A number the server knows makes the same detail fill in the shop's name.
		AppRun.until(() -> texts(known).contains("好味道快餐(静安店)"));
	}

	@Test
	public void brandFoldsItsIntroDialsShowsCallsAndMakesAShortcut() {
		Taps.phone();
		// An outgoing call to the brand number is placed in the call log before the app opens.
		Phone.addCall("4000001001", CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis(), 65);
		Taps.at(31.2300, 121.4500);
		FragmentActivity pages = AppRun.yellowPages(AppRun.dialer());
		Taps.tapRow(Taps.page(pages, 1), "餐饮美食");
		Taps.tapRow(Phone.next(5000).getWindow().getDecorView(), "好味道快餐");
		Activity detail = Phone.next(5000);
		// The hotline and its label share one text, separated by a newline; the branch count reads
		// 3 followed by 家.
		String shown = "[返回, 中式快餐, 好味道快餐, 餐饮美食 · 中式快餐, 4000001001\n订餐热线, 分店, 3, 家, "
				+ "商户介绍, 官方门户, 新浪微博, 官方网站, 微信, 通话记录, 加入收藏, 纠错]";
		assertEquals(shown, texts(detail));
		logoLoaded(detail);
		detail.findViewById(R.id.group_detail_part).performClick();
		// The first intro click expands the text; the second collapses it, giving back the exact
		// screen as before.
		assertTrue(texts(detail).contains("商户介绍, 好味道快餐创立于2003年"));
		detail.findViewById(R.id.group_detail_part).performClick();
		assertEquals(shown, texts(detail));

		detail.findViewById(R.id.view_sina_part).performClick();
		// The Weibo link opens with _f=yp114 appended.
		assertEquals("http://weibo.example.com/haoweidao?_f=yp114", started().getDataString());
		detail.findViewById(R.id.group_busy_phone_part).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_dial).performClick();
		assertEquals("tel:4000001001", started().getDataString());
		detail.findViewById(R.id.group_number_call_records).performClick();
		Intent calls = started();
		// The call-records tap passes the brand number as an extra rather than in the data.
		assertEquals(CallRecordsActivity.class.getName(), calls.getComponent().getClassName());
		assertEquals("4000001001", calls.getStringExtra("number"));

		detail.findViewById(R.id.group_logo).performLongClick();
		ShadowApplication phone = shadowOf(RuntimeEnvironment.getApplication());
		List<Intent> sent = phone.getBroadcastIntents();
		// The shortcut is the last broadcast sent, after any earlier ones in this run.
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("好味道快餐", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Activity again = Phone.start((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
		AppRun.waitFor(() -> texts(again).contains("订餐热线"), 10000);
		// Reopened from the shortcut, the detail has the title 详情 in place of 中式快餐 and loads the
		// same brand.
		assertTrue(texts(again), texts(again).startsWith("[返回, 详情, 好味道快餐, 餐饮美食 · 中式快餐, 4000001001\n订餐热线, 分店, 3, 家"));
	}
}
