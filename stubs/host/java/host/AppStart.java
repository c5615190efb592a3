package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

/**
 * The start command (see README): runs the app in Robolectric as a phone would. The device is
 * booted and located in Hangzhou, the launcher activity is started, the splash does its work,
 * and the screen the app opens is written to target/start.png with its texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Phone.boot();
		Phone.setLocation(30.27, 120.15, "杭州市", "浙江省杭州市西湖区", "0571");
		Phone.launch();
		Activity screen = Phone.next(30000);
		if (screen == null) {
			throw new AssertionError("the app opened no screen after the splash");
		}
		File png = Phone.screenshot(screen, new File("target/start.png"));
		System.out.println("Screen: " + screen.getClass().getName());
		System.out.println("Picture: " + png.getPath());
		for (String text : Phone.texts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
