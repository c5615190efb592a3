/*
 * Walks from the dialer to one contact's call records and checks how they are listed, swiped away
 * one at a time and cleared all at once. The calls go into the phone's call log and the contact
 * into its contacts. The screen is reached through the contacts tab, the contact's row and its
 * records button. calls() counts the entries left in the system call log, which the test compares
 * with what the screen shows and with MyApplication's cached list.
 */
package com.welnelio.newyellowpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.welnelio.newyellowpage.AppRun;
import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CallRecordsActivityTest {

	@Test
	public void callRecordsOfANumberSwipeDeleteOneThenDeleteAll() {
		Phone.boot();
		long now = System.currentTimeMillis();
		// The phone keeps the contact's number as typed, with spaces; the call log without.
		Phone.addContact("张三", "138 0013 8000");
		Calendar afternoon = Calendar.getInstance();
		// A fixed time far from now gives a row whose date is printed in full; the expected
		// "01月05日 15:05" comes from it.
		afternoon.set(2026, Calendar.JANUARY, 5, 15, 5);
		Phone.addCall("13800138000", Calls.OUTGOING_TYPE, now - 60000, 75);
		Phone.addCall("13800138000", Calls.INCOMING_TYPE, now - 120000, 10);
		Phone.addCall("13800138000", Calls.MISSED_TYPE, afternoon.getTimeInMillis(), 0);
		AppRun.tap(AppRun.dialer(), R.id.bottom_dial);
		Activity contacts = Phone.next(100);
		AppRun.rows(contacts, R.id.contacts_list);
		ListView people = (ListView) contacts.findViewById(R.id.contacts_list);
		// Child 0 of the list is the favourites row, so child 1 is the only contact's row.
		people.performItemClick(people.getChildAt(1), 1, 1);
		AppRun.tap(Phone.next(100), R.id.group_number_call_records);
		Activity records = Phone.next(100);
		List<String> rows = AppRun.rows(records, R.id.example_lv_list);
		// Only chosen texts are compared, since other rows carry times relative to now. The rows
		// read outgoing, incoming, then missed, each with its duration in minutes and seconds; 75
		// s shows as 01分:15秒.
		assertEquals(Arrays.asList("呼出", "呼出 01分:15秒", "呼入", "呼入 00分:10秒", "01月05日 15:05",
				"未接", "未接 00分:00秒"), Arrays.asList(rows.get(2), rows.get(3), rows.get(6),
				rows.get(7), rows.get(9), rows.get(10), rows.get(11)));

		// Swipe the second row to the left and tap the delete behind it.
		ListView list = (ListView) records.findViewById(R.id.example_lv_list);
		View row = list.getChildAt(1);
		float y = row.getTop() + row.getHeight() / 2f;
		// A drag from x 400 to x 100 across the middle of the row, sent as down, move and up with
		// rising event times, is what the list reads as a left swipe. The front layer must then
		// sit to the left, uncovering the delete button.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 250, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, y, 0));
		assertTrue(row.findViewById(R.id.swipe_front).getTranslationX() < 0);
		row.findViewById(R.id.delete_recrds).performClick();
		// Deleting the second row removes one call from the system log and leaves 2 of the 3. The
		// remaining rows read outgoing and missed.
		assertEquals(2, calls());
		assertEquals("呼出", AppRun.rows(records, R.id.example_lv_list).get(2));
		assertEquals("未接", AppRun.rows(records, R.id.example_lv_list).get(6));

		// Delete all: cancel once, then confirm.
		AppRun.tap(records, R.id.records_delete);
		// The cancelled request is followed at once by a confirmed one. The test waits until the
		// progress view is gone before reading the empty list.
		AppRun.tapInDialog(R.id.dialog_cancel);
		AppRun.tap(records, R.id.records_delete);
		AppRun.tapInDialog(R.id.dialog_dial);
		AppRun.until(() -> records.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertEquals(0, AppRun.rows(records, R.id.example_lv_list).size());
		assertEquals(0, calls());
		// The app's cached records must be emptied too, not only the system log and the screen.
		assertEquals(0, MyApplication.getMyApplication().getCallRecords().size());
	}

	/**
	 * Counts every entry left in the system call log. try-with-resources closes the cursor.
	 */
	private static int calls() {
		try (Cursor cursor = MyApplication.getMyApplication().getContentResolver()
				.query(Calls.CONTENT_URI, null, null, null, null)) {
			return cursor.getCount();
		}
	}
}
