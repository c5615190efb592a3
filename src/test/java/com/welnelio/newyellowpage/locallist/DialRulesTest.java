/*
 * Checks the matching, lookup and refresh rules behind the dialer and contacts lists on the data
 * MyApplication holds, without tapping through screens. Contacts and calls go into the phone's
 * providers through Phone, and the app loads them asynchronously. Tests therefore wait with
 * AppRun.until before reading getContacts or getCallRecords. The merge test changes the providers
 * step by step and calls ContactsUtil.updateContacts or CallRecordsUtil.updateCallRecords, so each
 * step starts from the lists the previous one left. The time test swaps the default time zone and
 * restores it in finally.
 */
package com.welnelio.newyellowpage.locallist;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.welnelio.newyellowpage.AppRun;
import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.db.ContactsDBHelper;
import com.welnelio.newyellowpage.db.NumberLocationDBHelper;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.utils.SharedUtils;
import com.welnelio.newyellowpage.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import host.Phone;

/** The rules under the dialer and the contacts tab. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DialRulesTest {

	@Test
	public void numbersT9DigitsNamesAndPinyinMatch() {
		Phone.boot();
		Phone.addContact("张三", "13800138000");
		Phone.addContact("李小龙", "021-62001234");
		Phone.addContact("Anna Lee", "13012345678");
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		AppRun.until(() -> app.getContacts() != null && app.getContacts().size() == 3);
		List<PhoneNumberModel> contacts = app.getContacts();
		// Each pair is the typed input and the one expected name. 138 is a number prefix, and 97
		// is the keypad digits of z and s. 595 is the keys of l, x, l, and 266 is the keys of a,
		// n, n. 1-62 keeps the dash of 021-62001234, 小 is a character of the name, and zs and al
		// are initials.
		String[][] cases = { { "138", "张三" }, { "97", "张三" }, { "595", "李小龙" },
				{ "1-62", "李小龙" }, { "小", "李小龙" }, { "zs", "张三" }, { "al", "Anna Lee" },
				{ "266", "Anna Lee" } };
		for (String[] c : cases) {
			assertEquals(c[0], Arrays.asList(c[1]),
					names(PhoneSearchUtil.searchContactsAC(app, c[0], contacts)));
		}
		// 98 spells no name's keys and appears in no number, so nothing is returned.
		assertEquals(Collections.emptyList(), names(PhoneSearchUtil.searchContactsAC(app, "98", contacts)));

		// Letters typed in the dialer: a call-log entry hides a contact with the same number.
		PhoneNumberModel call = new PhoneNumberModel();
		call.setNumber("13800138000");
		call.setPyName("zs");
		List<PhoneNumberModel> calls = Collections.singletonList(call);
		// The call matches zs and comes back as the same list. 张三 shares its number, so it is not
		// added, and the call is tagged with the call-log source 通话记录.
		assertEquals(calls, PhoneSearchUtil.searchByLetter(app, "zs", calls, contacts));
		assertEquals("通话记录", call.getFrom());
		// l picks up both contacts whose initials contain l, in this order. The call's pinyin zs
		// has no l, so the call drops out.
		assertEquals(Arrays.asList("Anna Lee", "李小龙"),
				names(PhoneSearchUtil.searchByLetter(app, "l", calls, contacts)));
	}

	@Test
	public void numbersMapToTheirRegion() {
		Phone.boot();
		AppRun.dialer();
		NumberLocationDBHelper location = NumberLocationDBHelper.getInstance(
				RuntimeEnvironment.getApplication());
		// Covers mobile prefixes, a +86 number with spaces, an area code with and without a dash,
		// and 400 and 95 service numbers. An unlisted mobile prefix and the short number 110 give
		// 未知.
		String[][] cases = { { "13800138000", "北京" }, { "+86 139 0571 0000", "浙江 杭州" },
				{ "021-62001234", "上海" }, { "057187001234", "浙江 杭州" },
				{ "4000001001", "全国热线" }, { "95096", "全国热线" }, { "13700000000", "未知" },
				{ "110", "未知" } };
		for (String[] c : cases) {
			assertEquals(c[0], c[1], location.getInfoByNumber(c[0]).toString());
		}
	}

	@Test
	public void changedContactsAndNewCallsMergeIntoTheLists() {
		Phone.boot();
		long now = System.currentTimeMillis();
		long zhang = Phone.addContact("张三", "13800138000");
		long li = Phone.addContact("李四", "13905710000");
		long zhao = Phone.addContact("赵六", "13700000000");
		Phone.addCall("13800138000", Calls.OUTGOING_TYPE, now - 60000, 30);
		Phone.addCall("13905710000", Calls.OUTGOING_TYPE, now - 120000, 30);
		AppRun.dialer();
		MyApplication app = MyApplication.getMyApplication();
		ContactsDBHelper db = new ContactsDBHelper(app, app);

		// Its number removed on the phone: gone from the list and the store.
		Phone.contacts.delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE
				+ "=?", new String[] { zhao + "", CommonDataKinds.Phone.CONTENT_ITEM_TYPE });
		// updateContacts compares the provider with the stored copy. 赵六 lost its only number, so
		// both the list and ContactsDBHelper shrink to two.
		ContactsUtil.updateContacts(app, db, app);
		AppRun.until(() -> app.getContacts().size() == 2);
		assertEquals(2, db.getDBSize());

		// Renamed on the phone: the same entry takes the new name and its pinyin, in order.
		ContentValues name = new ContentValues();
		name.put(StructuredName.DISPLAY_NAME, "王小三");
		Phone.contacts.update(Data.CONTENT_URI, name, Data.RAW_CONTACT_ID + "=? and "
				+ Data.MIMETYPE + "=?", new String[] { zhang + "", StructuredName.CONTENT_ITEM_TYPE });
		ContactsUtil.updateContacts(app, db, app);
		// After the rename the sorted list reads 李四 then 王小三, and the pinyin initials are rebuilt
		// as wxs.
		AppRun.until(() -> "王小三".equals(app.getContacts().get(1).getName()));
		assertEquals(Arrays.asList("李四", "王小三"), names(app.getContacts()));
		assertEquals("wxs", app.getContacts().get(1).getPyName());

		// Deleted on the phone: gone from the list.
		Phone.contacts.delete(RawContacts.CONTENT_URI, RawContacts._ID + "=?",
				new String[] { li + "" });
		ContactsUtil.updateContacts(app, db, app);
		AppRun.until(() -> app.getContacts().size() == 1);
		assertEquals("王小三", app.getContacts().get(0).getName());

		// A new call to a listed number replaces its entry, which moves to the top.
		long later = System.currentTimeMillis() + 1000;
		// 13905710000 already had an outgoing call. The later incoming call replaces that entry at
		// index 0 with the label 已接 and a count of 2, and the list still holds two numbers. The
		// newest call time is saved as lastCallsTimeStamp.
		Phone.addCall("13905710000", Calls.INCOMING_TYPE, later, 20);
		CallRecordsUtil.updateCallRecords(app, app);
		AppRun.until(() -> "13905710000".equals(app.getCallRecords().get(0).getNumber()));
		List<PhoneNumberModel> calls = app.getCallRecords();
		assertEquals(2, calls.size());
		assertEquals(Arrays.asList("已接", "2"), Arrays.asList(calls.get(0).getDialType(),
				calls.get(0).getCallscount() + ""));
		assertEquals(later + "", SharedUtils.getString(app, "lastCallsTimeStamp"));
	}

	/** A call shortly after local midnight is today's, whatever the day is in UTC. */
	@Test
	public void callTimesFollowTheLocalDay() {
		TimeZone zone = TimeZone.getDefault();
		long now = System.currentTimeMillis();
		// Milliseconds since midnight UTC of the current day.
		long utcTime = now % (24 * 3600000L);
		// an hour east of UTC: 23:59 UTC yesterday is 00:59 today; else an hour west of it:
		// 00:01 UTC tomorrow is 23:01 today
		boolean east = utcTime < 23 * 3600000L;
		TimeZone.setDefault(TimeZone.getTimeZone(east ? "GMT+01:00" : "GMT-01:00"));
		try {
			// Example at 10:00 UTC: utcTime is 36000000, below 82800000, so the east zone is used
			// and the call lands at 23:59 UTC yesterday. Splitting at 23:00 UTC keeps the call on
			// the same local day as now in whichever zone is picked.
			long call = east ? now - utcTime - 60000 : now - utcTime + 24 * 3600000L + 60000;
			assertEquals(east ? "00:59" : "23:01", StringUtils.timeOnCR(call + ""));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/**
	 * Names in list order, used to compare search results exactly.
	 */
	private static List<String> names(List<PhoneNumberModel> models) {
		List<String> names = new ArrayList<String>();
		for (PhoneNumberModel model : models) {
			names.add(model.getName());
		}
		return names;
	}
}
