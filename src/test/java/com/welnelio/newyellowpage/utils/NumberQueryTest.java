/*
 * Exercises NumberQueryUtil, which names numbers the app does not know by asking the server on
 * Phone.SERVER_PORT. The first test follows one unknown landline from the call log through to its
 * row in shop.db. The second checks which numbers ever reach the shop map. The third maps a single
 * reply to a ShopModel.
 */
package com.welnelio.newyellowpage.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CallLog.Calls;

import com.welnelio.newyellowpage.AppRun;
import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.DialListActivity;
import com.welnelio.newyellowpage.model.ShopModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.HashMap;

import host.Phone;

/** Naming unknown numbers over the network (TelInfomationGet on the stand-in server). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NumberQueryTest {

	@Test
	public void unknownLandlineIsNamedOnTheCallLogAndKeptInShopDb() {
		Phone.boot();
		Phone.addCall("02150001234", Calls.INCOMING_TYPE, System.currentTimeMillis() - 60000, 20);
		DialListActivity dialer = AppRun.dialer();
		// The wait ends once the server's name for the number shows on the dialer's call log.
		AppRun.until(() -> AppRun.rows(dialer, R.id.dial_records_list).contains("浦东物业服务中心"));
		Cursor shop = SQLiteDatabase.openDatabase(dialer.getDatabasePath("shop.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY).rawQuery("SELECT NAME, FROM_TAG FROM shop WHERE TEL = ?",
						new String[] { "02150001234" });
		assertTrue(shop.moveToFirst());
		assertEquals("浦东物业服务中心", shop.getString(0));
		// FROM_TAG 4 is what a network reply carries, as queryFromNet shows in the last test.
		assertEquals(4, shop.getInt(1));
	}

	/** Known numbers and mobiles (13x, 15x, 18x) are never asked; the server knows all of these. */
	@Test
	public void onlyUnknownNonMobileNumbersGoToTheNetwork() {
		Phone.boot();
		Phone.addContact("张三", "02150005678");
		AppRun.dialer();
		MyApplication app = MyApplication.getMyApplication();
		// As in a process the call receiver started: no MainActivity has made the shop map.
		app.setShopMap(null);
		NumberQueryUtil query = new NumberQueryUtil();
		// Tag 2, not the 4 of a network reply, so this number was answered without the server.
		assertEquals(2, query.queryByNumber("4000001001", app, app, 1).getFromTag());
		assertEquals("张三", query.queryByNumber("02150005678", app, app, 1).getName());
		assertEquals("", query.queryByNumber("13912345678", app, app, 1).getName());
		// These replies come back on other threads, so the return values are ignored and the map
		// is read later. The dashed number is stored without dashes: 0571-8800-1234 becomes
		// 057188001234.
		query.queryByNumber("0571-8800-1234", app, app, 1);
		query.queryByNumber("4008009000", app, app, 1);
		HashMap<String, ShopModel> known = app.getShopMap();
		AppRun.until(() -> known.containsKey("4008009000") && known.containsKey("057188001234"));
		assertEquals("城西水务客服", known.get("057188001234").getName());
		assertEquals("顺风家电售后服务", known.get("4008009000").getName());
		// Neither the mobile nor the contact's number ever enters the map, which shows they were
		// not sent to the server.
		assertFalse(known.containsKey("13912345678"));
		assertFalse(known.containsKey("02150005678"));
	}

	@Test
	public void aReplyBecomesAShopModelForTheAskedNumber() {
		Phone.boot();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// The server has it as 02150001234 (area code 021).
		ShopModel shop = new NumberQueryUtil().queryFromNet("50001234", app, app);
		assertEquals("浦东物业服务中心", shop.getName());
		// The model keeps the asked 50001234, not the server's full number with area code.
		assertEquals("50001234", shop.getTel());
		assertEquals(4, shop.getFromTag());
		assertEquals("", shop.getFromID());
		// A number the server does not know gives null rather than an empty model.
		assertNull(new NumberQueryUtil().queryFromNet("02199999999", app, app));
	}
}
