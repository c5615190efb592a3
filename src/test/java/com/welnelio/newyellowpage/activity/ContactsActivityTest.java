/*
 * Covers the contacts tab with four contacts: the grouped list, the side letter index, search, the
 * search field's length cap, row taps, the long-press menu and the add button. pick reloads the
 * rows, long-presses one and chooses a menu entry by its text, so the order of the menu can change
 * without breaking the test. Row texts are read as one flat list, in which each row contributes
 * its letter header and name after the favourites row.
 */
package com.welnelio.newyellowpage.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelio.newyellowpage.AppRun;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.model.PhoneNumberModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ContactsActivityTest {

	@Test
	public void contactsTabListsSearchesOpensAndManagesContacts() {
		Phone.boot();
		Phone.addContact("张三", "13800138000");
		Phone.addContact("李四", "13905710000");
		Phone.addContact("王五", "021-62001234");
		Phone.addContact("Anna", "13012345678");
		AppRun.tap(AppRun.dialer(), R.id.bottom_dial);
		ContactsActivity screen = (ContactsActivity) Phone.next(100);
		ListView list = (ListView) screen.findViewById(R.id.contacts_list);
		assertEquals("共4个联系人", ((EditText) screen.findViewById(R.id.search_text)).getHint());
		// Latin and Chinese names alike are grouped under their initial letter after the
		// favourites row. The hint counts the four contacts.
		assertEquals(Arrays.asList("我的收藏", "A", "Anna", "L", "李四", "W", "王五", "Z", "张三"),
				AppRun.rows(screen, R.id.contacts_list));

		// The side index: touching "L" shows the letter and brings 李四's row to the top.
		View index = screen.findViewById(R.id.sideBar);
		// A touch at 12.5/27 of the bar's height is the point this test expects to select "L".
		index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5,
				index.getHeight() * 12.5f / 27, 0));
		// Laying the list out at 480 by 100 applies the scroll, so the first visible position can
		// be read. Position 2 is the row under "L", after favourites and the "A" row.
		list.layout(0, 0, 480, 100);
		assertEquals(2, list.getFirstVisiblePosition());
		assertEquals("L", ((TextView) screen.findViewById(R.id.contacts_show_letters)).getText());

		EditText search = (EditText) screen.findViewById(R.id.search_text);
		// Each query must bring its contact to text index 2, the first name after the favourites
		// row and a letter. The queries cover a part of a number, "97" (which is part of no
		// number), a Chinese character, and lower-case Latin letters for a capitalised name.
		String[][] queries = { { "6200", "王五" }, { "97", "张三" }, { "李", "李四" }, { "an", "Anna" } };
		for (String[] query : queries) {
			search.setText(query[0]);
			assertEquals(query[1], AppRun.rows(screen, R.id.contacts_list).get(2));
		}
		// a 26th character typed at the end is cut, the cursor staying at the end
		search.setText("1380013800013800138000138");
		search.setSelection(25);
		search.getText().append("0");
		assertEquals(25, search.getSelectionStart());
		search.setText("");
		// Clearing the search brings back all nine texts.
		assertEquals(9, AppRun.rows(screen, R.id.contacts_list).size());

		// Child 0 is the favourites row. Child 4 is the fifth row, the contact under "Z".
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(CollectionActivity.class.getName(),
				Phone.nextIntent(100).getComponent().getClassName());
		list.performItemClick(list.getChildAt(4), 4, 4);
		Intent detail = Phone.nextIntent(100);
		assertEquals("张三", ((PhoneNumberModel) detail.getSerializableExtra("model")).getName());
		assertEquals(true, detail.getBooleanExtra("isFromContact", false));

		// pick reloads the list before each long press, since the previous action may have changed
		// it.
		pick(list, 4, "收藏");
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		pick(list, 4, "拨号");
		assertEquals("张三\n13800138000", ((TextView) AppRun.dialog()
				.findViewById(R.id.dialog_dia_number)).getText().toString());
		// Deleting removes the contact from the screen and from the system contacts, leaving 3.
		pick(list, 4, "删除");
		assertEquals(Arrays.asList("我的收藏", "A", "Anna", "L", "李四", "W", "王五"),
				AppRun.rows(screen, R.id.contacts_list));
		Cursor left = screen.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				null, null, null, null);
		assertEquals(3, left.getCount());

		// The plus button asks the system to insert a raw contact.
		AppRun.tap(screen, R.id.contacts_plus);
		Intent insert = Phone.nextIntent(100);
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("vnd.android.cursor.dir/raw_contact", insert.getType());
	}

	/** Long-presses a row and picks an entry of its menu. */
	private static void pick(ListView list, int position, String entry) {
		// Reading the rows first brings the list up to date before its child at the position is
		// taken.
		AppRun.rows((ContactsActivity) list.getContext(), R.id.contacts_list);
		list.getChildAt(position).performLongClick();
		Phone.idle();
		ListView menu = ((AlertDialog) AppRun.dialog()).getListView();
		// The entry is looked up by its text, so the index is right whatever order the menu has.
		int item = Phone.texts(menu).indexOf(entry);
		menu.performItemClick(menu.getChildAt(item), item, item);
		Phone.idle();
	}
}
