package com.welnelio.newyellowpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welnelio.newyellowpage.activity.DialListActivity;
import com.welnelio.newyellowpage.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

	@Test
	public void startOpensTheDialerAfterTheSplash() {
		Phone.boot();
		Activity splash = Phone.launch();
		assertTrue(splash instanceof MainActivity);
		Activity screen = Phone.next(30000);
		assertEquals(DialListActivity.class, screen.getClass());
	}
}
