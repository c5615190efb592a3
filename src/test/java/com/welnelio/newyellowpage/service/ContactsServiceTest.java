/*
 * Checks that ContactsService carries changes in the phone's providers to the app's screens. The
 * first test starts the dialer and runs the services it asked for. It then adds a contact and a
 * call and waits until both show on the call log and contacts screens. The second test starts the
 * service twice and counts its content observers before and after destroy. Phone.boot comes first
 * in each test because it registers the providers the service observes.
 */
package com.welnelio.newyellowpage.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.welnelio.newyellowpage.AppRun;
import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.DialListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Arrays;
import java.util.List;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ContactsServiceTest {

	@Test
	public void newContactsAndCallsOnThePhoneReachTheScreens() {
		Phone.boot();
		// Logged before the app starts and a minute old, so it sorts below the later call and ends
		// up as row 5.
		Phone.addCall("13905710000", Calls.MISSED_TYPE, System.currentTimeMillis() - 60000, 0);
		DialListActivity dialer = AppRun.dialer();
		// The dialer asked for the service while starting, but only now is the service created.
		// This puts its observers in place before the contact goes in.
		Phone.services();

		// While the dialer is open, the phone saves a contact, and later logs a call from it.
		Phone.addContact("李四", "13800138000");
		// The call is logged only after the app has the contact, so the call's row can show the
		// name.
		AppRun.until(() -> MyApplication.getMyApplication().getContacts().size() == 1);
		Phone.addCall("13800138000", Calls.INCOMING_TYPE, System.currentTimeMillis() + 1000, 20);
		AppRun.until(() -> AppRun.rows(dialer, R.id.dial_records_list).contains("李四"));
		List<String> rows = AppRun.rows(dialer, R.id.dial_records_list);
		// Indexes 0 to 4 are the newest call's row texts; index 1 is not checked.
		assertEquals(Arrays.asList("李四", "13800138000", "北京", "(已接)"), Arrays.asList(
				rows.get(0), rows.get(2), rows.get(3), rows.get(4)));
		assertEquals("13905710000", rows.get(5));

		AppRun.tap(dialer, R.id.bottom_dial);
		Activity contacts = Phone.next(100);
		assertEquals("共1个联系人", ((EditText) contacts.findViewById(R.id.search_text)).getHint());
		assertEquals(Arrays.asList("我的收藏", "L", "李四"), AppRun.rows(contacts, R.id.contacts_list));
	}

	/** Started again, the service keeps one observer per provider; destroyed, it leaves none. */
	@Test
	public void observersOncePerServiceAndGoneWithIt() {
		Phone.boot();
		ServiceController<ContactsService> service = Robolectric.buildService(ContactsService.class)
				.create().startCommand(0, 1).startCommand(0, 2);
		ShadowContentResolver resolver = shadowOf(service.get().getContentResolver());
		assertEquals(1, resolver.getContentObservers(ContactsContract.Contacts.CONTENT_URI).size());
		assertEquals(1, resolver.getContentObservers(Calls.CONTENT_URI).size());
		service.destroy();
		assertEquals(0, resolver.getContentObservers(ContactsContract.Contacts.CONTENT_URI).size());
		assertEquals(0, resolver.getContentObservers(Calls.CONTENT_URI).size());
	}
}
