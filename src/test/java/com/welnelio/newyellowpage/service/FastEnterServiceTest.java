/*
 * Checks the notification the app posts: its ticker text, the texts of its custom layout, and that
 * its city button opens CitySelectActivity. Phone.services runs what the dialer asked to start
 * before the notification is read.
 */
package com.welnelio.newyellowpage.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.welnelio.newyellowpage.AppRun;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.CitySelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import host.Phone;

/** The quick-entry notification the app posts on start. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FastEnterServiceTest {

	@Test
	public void theNotificationsCityButtonOpensTheCityList() {
		Phone.boot();
		AppRun.dialer();
		Phone.services();
		Application app = RuntimeEnvironment.getApplication();
		Notification notification = shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("114黄页快速入口", notification.tickerText);
		// apply inflates the RemoteViews into real views, so their texts can be read and the
		// button clicked.
		View bar = notification.contentView.apply(app, new FrameLayout(app));
		assertEquals(List.of("城市", "搜索黄页号码", "快递", "打车", "股票", "生活", "我是自定 义的 notification"),
				Phone.texts(bar));
		bar.findViewById(R.id.tv_city).performClick();
		assertEquals(CitySelectActivity.class, Phone.next(1000).getClass());
	}
}
