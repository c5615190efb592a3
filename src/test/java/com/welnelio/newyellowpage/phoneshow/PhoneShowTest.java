/*
 * Drives the call overlay through a scripted phone: each step sets a call state and number on
 * Phone, runs its services, then checks the exact list of overlay texts. The one test walks three
 * calls in order: a saved contact ringing, a shop number ringing then answered, and a shop number
 * dialled out. Each call starts from the empty overlay left by the one before, so the steps can't
 * be reordered or split without redoing that setup.
 */
package com.welnelio.newyellowpage.phoneshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.welnelio.newyellowpage.AppRun;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.GroupNumDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import host.Phone;

/** The caller card over the phone's call screen, and the shop panel after the call. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PhoneShowTest {

	/**
	 * Every step goes through here so that the new state is set first and the services run after
	 * it, before any check looks at the overlay.
	 */
	private static void call(int state, String number) {
		Phone.callState(state, number);
		Phone.services();
	}

	/**
	 * The check is List.equals, so count and order must match exactly; shows() with no texts
	 * expects no overlay text at all.
	 */
	private static void shows(String... texts) {
		List<String> expected = Arrays.asList(texts);
		AppRun.until(() -> AppRun.overlays().equals(expected));
	}

	@Test
	public void callsShowTheCallerAndAShopPanelAfterHangingUp() {
		Phone.boot();
		Phone.addContact("张三", "13800138000");
		AppRun.dialer();
		call(TelephonyManager.CALL_STATE_RINGING, "13800138000");
		// The toast gives the number with a leading plus sign, while the card below shows it
		// without one.
		assertEquals("电话号码是+13800138000", ShadowToast.getTextOfLatestToast());
		shows("张三", "13800138000", "北京");
		call(TelephonyManager.CALL_STATE_IDLE, null);
		shows();

		call(TelephonyManager.CALL_STATE_RINGING, "4000001001");
		shows("好味道快餐", "4000001001", "全国热线");
		call(TelephonyManager.CALL_STATE_OFFHOOK, null);
		shows("好味道快餐", "4000001001", "全国热线");
		call(TelephonyManager.CALL_STATE_IDLE, null);
		// After the shop call goes idle, the two-button panel takes the card's place, while the
		// contact call above ended with nothing shown.
		shows("关闭", "查看详情");
		// Seven seconds of main-looper time pass with no tap, and the panel is gone afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		shows();

		Phone.dialOut("02163201001");
		Phone.services();
		shows("好味道快餐", "02163201001", "上海");
		call(TelephonyManager.CALL_STATE_OFFHOOK, null);
		call(TelephonyManager.CALL_STATE_IDLE, null);
		shows("关闭", "查看详情");
		// The view at index 1 of overlayViews is the one holding the 查看详情 button.
		View panel = AppRun.overlayViews().get(1);
		panel.findViewById(R.id.phone_show_bottom_detail).performClick();
		shows();
		// The detail started by the click shows the number with a dash and the branch name on the
		// next line.
		GroupNumDetailActivity detail = (GroupNumDetailActivity) Phone.next(1000);
		List<String> texts = Phone.texts(detail.getWindow().getDecorView());
		assertTrue(texts.containsAll(Arrays.asList("好味道快餐", "021-63201001\n人民广场店")));
	}
}
