/*
 * Tests the dialer screen: its keypad, the area code added when dialling, the call log grouped by
 * number, search across calls, contacts and brands while typing, the bottom tabs, and the lifetime
 * of the location listener. Phone.setLocation supplies a city and area code, which the dialling
 * test then finds in the dial dialog and in the call intent. The row helper drops a call-log row's
 * time text, which depends on now, so rows compare as fixed lists.
 */
package com.welnelio.newyellowpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.provider.CallLog.Calls;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelio.newyellowpage.AppRun;
import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DialListActivityTest {

	@Test
	public void keypadTypesAtTheCursorAndDialsWithTheCityCode() {
		Phone.boot();
		// The phone's location is on, in Hangzhou, whose area code is 0571.
		Phone.setLocation(30.25, 120.16, "杭州市", "浙江省杭州市西湖区", "0571");
		DialListActivity dialer = AppRun.dialer();
		EditText field = (EditText) dialer.findViewById(R.id.tv_info);
		AppRun.tap(dialer, R.id.one);
		AppRun.tap(dialer, R.id.two);
		AppRun.tap(dialer, R.id.three);
		// With 123 typed, moving the cursor after the 1 makes * and # go in at the cursor, giving
		// 1*#23.
		field.setSelection(1);
		AppRun.tap(dialer, R.id.asterisk);
		AppRun.tap(dialer, R.id.jinghao);
		assertEquals("1*#23", field.getText().toString());
		// One tap deletes the character before the cursor, the #, giving 1*23. A long press then
		// clears everything.
		AppRun.tap(dialer, R.id.dial_delete);
		assertEquals("1*23", field.getText().toString());
		dialer.findViewById(R.id.dial_delete).performLongClick();
		assertEquals("", field.getText().toString());
		Phone.settle(200);
		AppRun.tap(dialer, R.id.dial_dialbtn);
		// Dialling an empty field shows a prompt instead of the dial dialog.
		assertEquals("请输入号码！", ShadowToast.getTextOfLatestToast());

		// 88886666 carries no area code, so the located city's 0571 is put in front: 0571 +
		// 88886666 gives 057188886666, in the dialog and in the tel: URI alike.
		for (int key : new int[] { R.id.eight, R.id.eight, R.id.eight, R.id.eight, R.id.six,
				R.id.six, R.id.six, R.id.six }) {
			AppRun.tap(dialer, key);
		}
		AppRun.tap(dialer, R.id.dial_dialbtn);
		TextView shown = (TextView) AppRun.dialog().findViewById(R.id.dialog_dia_number);
		assertEquals("057188886666", shown.getText().toString());
		AppRun.tapInDialog(R.id.dialog_dial);
		// Confirming the dialog starts an ACTION_CALL intent, read straight from the application's
		// started activities.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:057188886666", call.getDataString());
	}

	@Test
	public void callLogShowsOneRowPerNumberAndDeletesANumbersCalls() {
		Phone.boot();
		long now = System.currentTimeMillis();
		Phone.addContact("张三", "13800138000");
		// Two calls share the contact's number and two others have numbers of their own, so the
		// log shows three rows. The shared row shows (2) and the type of its newer, outgoing call.
		Phone.addCall("13800138000", Calls.OUTGOING_TYPE, now - 60000, 75);
		Phone.addCall("13905710000", Calls.MISSED_TYPE, now - 120000, 0);
		Phone.addCall("4000001001", Calls.OUTGOING_TYPE, now - 180000, 30);
		Phone.addCall("13800138000", Calls.INCOMING_TYPE, now - 240000, 10);
		DialListActivity dialer = AppRun.dialer();
		AppRun.rows(dialer, R.id.dial_records_list);
		ListView list = (ListView) dialer.findViewById(R.id.dial_records_list);
		assertEquals(3, list.getCount());
		// A contact's row starts with the name. Rows without a contact start with the number, and
		// 4000001001 is shown under a brand name.
		assertEquals(Arrays.asList("张三", "(2)", "13800138000", "北京", "(呼出)"), row(list, 0));
		assertEquals(Arrays.asList("13905710000", "未知", "浙江 杭州", "(未接)"), row(list, 1));
		assertEquals(Arrays.asList("好味道快餐", "4000001001", "全国热线", "(呼出)"), row(list, 2));

		// The detail button of a row opens a screen that shows that row's number.
		list.getChildAt(1).findViewById(R.id.call_records_detail).performClick();
		assertTrue(Phone.texts(Phone.next(1000).getWindow().getDecorView())
				.contains("13905710000"));

		// Long-pressing the contact's row offers only 删除. Choosing it deletes both of that
		// number's calls from the system log and leaves two rows.
		list.getChildAt(0).performLongClick();
		Phone.idle();
		ListView menu = ((AlertDialog) AppRun.dialog()).getListView();
		assertEquals(Arrays.asList("删除"), Phone.texts(menu));
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		AppRun.rows(dialer, R.id.dial_records_list);
		assertEquals(2, list.getCount());
		assertEquals("13905710000", row(list, 0).get(0));
		Cursor left = dialer.getContentResolver().query(Calls.CONTENT_URI, null,
				"number = '13800138000'", null, null);
		assertEquals(0, left.getCount());
	}

	@Test
	public void typingSearchesCallsContactsAndBrands() {
		Phone.boot();
		Phone.addContact("黄文东", "13812340000");
		Phone.addCall("13905710000", Calls.MISSED_TYPE, System.currentTimeMillis(), 0);
		DialListActivity dialer = AppRun.dialer();
		EditText field = (EditText) dialer.findViewById(R.id.tv_info);
		AppRun.tap(dialer, R.id.one);
		AppRun.tap(dialer, R.id.three);
		AppRun.tap(dialer, R.id.nine);
		// The expected texts hold the number twice, both from the one missed call whose number
		// begins with 139.
		assertEquals(Arrays.asList("13905710000", "13905710000"),
				AppRun.rows(dialer, R.id.dial_records_list));
		field.setText("");
		// 493 are the keypad digits of h, w and d. Typing them finds the contact and also a brand
		// with its number, while typing hwd below finds only the contact.
		AppRun.tap(dialer, R.id.four);
		AppRun.tap(dialer, R.id.nine);
		AppRun.tap(dialer, R.id.three);
		assertEquals(Arrays.asList("黄文东", "13812340000", "移动", "黄页", "好味道快餐", "4000001001", "座机"),
				AppRun.rows(dialer, R.id.dial_records_list));
		ListView list = (ListView) dialer.findViewById(R.id.dial_records_list);
		// Child 1 is the brand's result. Tapping it puts the brand's name and number into the dial
		// dialog.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("好味道快餐\n4000001001", ((TextView) AppRun.dialog()
				.findViewById(R.id.dialog_dia_number)).getText().toString());
		field.setText("hwd");
		assertEquals(Arrays.asList("黄文东", "13812340000", "移动"),
				AppRun.rows(dialer, R.id.dial_records_list));
	}

	@Test
	public void bottomTabsSwitchBetweenDialerContactsAndYellowPages() {
		Phone.boot();
		DialListActivity dialer = AppRun.dialer();
		View keypad = dialer.findViewById(R.id.key_board);
		// On the dialer, the contacts button toggles the keypad: the first tap hides it and the
		// second shows it again.
		AppRun.tap(dialer, R.id.bottom_contacts);
		assertEquals(View.GONE, keypad.getVisibility());
		AppRun.tap(dialer, R.id.bottom_contacts);
		assertEquals(View.VISIBLE, keypad.getVisibility());

		// bottom_dial on the dialer asks for the contacts tab with FLAG_ACTIVITY_REORDER_TO_FRONT
		// as its only flag, so a running contacts screen is brought forward instead of stacking a
		// new one.
		AppRun.tap(dialer, R.id.bottom_dial);
		Intent tab = Phone.nextIntent(100);
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, tab.getFlags());
		ContactsActivity contacts = (ContactsActivity) Phone.start(tab);
		// From the contacts screen, bottom_contacts returns to the dialer and bottom_page opens
		// PageActivity1.
		AppRun.tap(contacts, R.id.bottom_contacts);
		assertEquals(DialListActivity.class.getName(), Phone.nextIntent(100).getComponent()
				.getClassName());
		AppRun.tap(contacts, R.id.bottom_page);
		assertEquals(PageActivity1.class, Phone.next(100).getClass());
	}

	/** A call flagged before the list has loaded waits for it; location updates end with the screen. */
	@Test
	public void callFlaggedBeforeTheListAndLocationUpdatesEndWithTheScreen() {
		Phone.boot();
		Phone.setLocation(30.25, 120.16, "杭州市", "浙江省杭州市西湖区", "0571");
		// The static flag is set before setup, so the screen meets it while its list is still
		// loading; setup must complete without failing.
		MyApplication.isCommingCall = true;
		ActivityController<DialListActivity> dialer = Robolectric.buildActivity(DialListActivity.class)
				.setup();
		LocationManager location = (LocationManager) dialer.get().getSystemService(Context.LOCATION_SERVICE);
		// There is exactly one location listener while the screen lives and none after destroy, so
		// the screen removes what it registered.
		assertEquals(1, shadowOf(location).getLocationUpdateListeners().size());
		dialer.pause().stop().destroy();
		assertEquals(0, shadowOf(location).getLocationUpdateListeners().size());
	}

	/** A call-log row's texts without its time. */
	private static List<String> row(ListView list, int position) {
		View row = list.getChildAt(position);
		List<String> texts = Phone.texts(row);
		// List.remove(Object) takes out only the first text equal to the time. Any other equal
		// text stays in the row.
		texts.remove(((TextView) row.findViewById(R.id.call_records_time)).getText().toString());
		return texts;
	}
}
