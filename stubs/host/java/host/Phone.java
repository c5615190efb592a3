package host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host side, not part of the app: plays the phone that runs the app under Robolectric. It gives
 * the device what a phone has before any app starts (the contacts and call-log providers, the
 * servers on this machine), launches the activity the manifest names as the launcher, and opens
 * each activity the app starts, as the system would. Callers run with
 * {@code @LazyApplication(LazyLoad.ON)} so that {@link #boot()} comes before the app's
 * Application is created.
 */
public final class Phone {

	/** The port of the stand-in servers; the app's server strings name it. */
	public static final int SERVER_PORT = 18114;

	/** The phone's contacts and call log; a run or test puts its rows in through them. */
	public static ContactsProviderStub contacts;
	public static CallLogProviderStub calls;

	/** The services the app has started: one instance each, running until the process ends. */
	private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();

	/** The phone's own dialer, a system app answering DIAL and CALL_BUTTON. */
	public static final ComponentName DIALER = new ComponentName("com.android.dialer",
			"com.android.dialer.DialtactsActivity");

	private Phone() {
	}

	/** The device before the app: providers registered and the servers on this machine up. */
	public static void boot() {
		// Unlike a new process, static initializers do not run again. Only non-final statics are
		// put back, and objects they point to keep any state besides collection contents.
		freshProcess();
		running.clear();
		installDialer();
		contacts = new ContactsProviderStub();
		calls = new CallLogProviderStub();
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, contacts);
		ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, calls);
		StubServer.start(SERVER_PORT);
		HostGeocoder.places.clear();
	}

	/**
	 * Puts the phone at a position, as its location service would report it: the network
	 * provider's fix (last known, and delivered to listeners), and the address the geocoder
	 * gives for it (HostGeocoder): the city (locality, e.g. "杭州市"), the address line, and the
	 * city's telephone area code (kept in Address.phone, e.g. "0571"). Call it after boot() and
	 * after the contacts and calls are in: it creates the application if it is not yet running.
	 */
	public static void setLocation(double latitude, double longitude, String city, String address,
			String areaCode) {
		Address place = new Address(Locale.CHINA);
		place.setLatitude(latitude);
		place.setLongitude(longitude);
		place.setLocality(city);
		place.setAddressLine(0, address);
		place.setPhone(areaCode);
		HostGeocoder.places.add(0, place);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(30);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Application.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager).simulateLocation(fix);
	}

	/**
	 * The app starts in a new process on each boot. The host runs all tests in one JVM whose
	 * classes keep their static fields, so every static field of the app's classes is set back to
	 * the value it had before the app first ran (kept at the first boot; collections emptied), as
	 * a new process would have it: no database handles open on an earlier boot's files, no
	 * singletons holding an earlier boot's application, no flags an earlier call set.
	 */
	private static void freshProcess() {
		try {
			ClassLoader loader = Phone.class.getClassLoader();
			Properties config = new Properties();
			config.load(loader.getResourceAsStream("com/android/tools/test_config.properties"));
			String pkg = config.getProperty("android_custom_package").replace('.', '/');
			boolean first = initialStatics == null;
			if (first) {
				initialStatics = new HashMap<>();
			}
			for (URL dir : Collections.list(loader.getResources(pkg))) {
				resetStatics(loader, Paths.get(dir.toURI()), pkg, first);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<Field, Object> initialStatics;

	private static void resetStatics(ClassLoader loader, Path dir, String pkg, boolean first)
			throws Exception {
		List<Path> files;
		try (Stream<Path> walk = Files.walk(dir)) {
			files = walk.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
		}
		for (Path file : files) {
			String name = (pkg + "/" + dir.relativize(file)).replace(File.separatorChar, '/')
					.replace('/', '.');
			for (Field field : Class.forName(name.substring(0, name.length() - 6), false, loader)
					.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
						&& !field.isSynthetic() && !field.getName().contains("$")) {
					field.setAccessible(true);
					if (first) {
						initialStatics.put(field, field.get(null));
					}
					Object value = initialStatics.get(field);
					if (value instanceof Collection) {
						((Collection<?>) value).clear();
					} else if (value instanceof Map) {
						((Map<?, ?>) value).clear();
					}
					field.set(null, value);
				}
			}
		}
	}

	/** The phone's dialer app, installed with the system, before any app starts. */
	private static void installDialer() {
		Context system = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getSystemContext();
		PackageInfo dialer = new PackageInfo();
		dialer.packageName = DIALER.getPackageName();
		dialer.applicationInfo = new ApplicationInfo();
		dialer.applicationInfo.packageName = DIALER.getPackageName();
		dialer.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
		shadowOf(system.getPackageManager()).installPackage(dialer);
		shadowOf(system.getPackageManager()).addActivityIfNotPresent(DIALER);
		for (String action : new String[] { Intent.ACTION_DIAL, Intent.ACTION_CALL_BUTTON }) {
			IntentFilter filter = new IntentFilter(action);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			shadowOf(system.getPackageManager()).addIntentFilterForActivity(DIALER, filter);
		}
	}

	/** The user opens an app's activity: its task becomes the newest the activity manager reports. */
	public static void openTask(ComponentName activity) {
		ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
		task.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(activity);
		task.baseActivity = task.topActivity = activity;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(List.of(task));
	}

	/**
	 * The call state changes (TelephonyManager.CALL_STATE_*): the phone reports it and sends
	 * PHONE_STATE, with the caller's number when it rings.
	 */
	public static void callState(int state, String number) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(state, number);
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(
				TelephonyManager.EXTRA_STATE, new String[] { TelephonyManager.EXTRA_STATE_IDLE,
						TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK }[state]);
		if (number != null) {
			intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		}
		app.sendBroadcast(intent);
		idle();
	}

	/** The user places a call: NEW_OUTGOING_CALL, ordered, with the number as its result data. */
	public static void dialOut(String number) {
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(
				new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number),
				null, null, null, Activity.RESULT_OK, number, null);
		idle();
	}

	/** Saves a contact with one mobile number, as the phone's contacts app would. */
	public static long addContact(String name, String number) {
		long id = ContentUris.parseId(contacts.insert(RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, id);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.DISPLAY_NAME, name);
		contacts.insert(Data.CONTENT_URI, values);
		values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, id);
		values.put(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		values.put(CommonDataKinds.Phone.NUMBER, number);
		values.put(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_MOBILE);
		contacts.insert(Data.CONTENT_URI, values);
		return id;
	}

	/** Logs a call, as the phone does when one ends; type is a CallLog.Calls type. */
	public static void addCall(String number, int type, long date, int seconds) {
		ContentValues values = new ContentValues();
		values.put(Calls.NUMBER, number);
		values.put(Calls.DATE, date);
		values.put(Calls.DURATION, seconds);
		values.put(Calls.TYPE, type);
		values.put(Calls.NEW, 1);
		calls.insert(Calls.CONTENT_URI, values);
	}

	/** Taps the app's icon: creates the application and starts the manifest's launcher activity. */
	public static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
		main.setClassName(app, info.activityInfo.name);
		return start(main);
	}

	/** Starts the activity an intent names, running it to the resumed state. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			// No other activity is paused or stopped first. The system, by contrast, pauses the
			// current top activity before resuming a new one.
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Waits up to timeoutMs for the app to start an activity (its worker threads may still be
	 * running), and starts it. Returns null when none was started.
	 */
	public static Activity next(long timeoutMs) {
		Intent intent = nextIntent(timeoutMs);
		// Implicit intents give null here, even DIAL, which the system would resolve to the
		// installed dialer.
		return intent == null || intent.getComponent() == null ? null : start(intent);
	}

	/** Waits up to timeoutMs for the next intent the app hands to startActivity. */
	public static Intent nextIntent(long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		Application app = RuntimeEnvironment.getApplication();
		while (true) {
			idle();
			Intent intent = shadowOf(app).getNextStartedActivity();
			// A started activity waits here until a caller asks for it, whereas the system would
			// start it at once.
			if (intent != null || System.currentTimeMillis() > end) {
				return intent;
			}
			sleep(20);
		}
	}

	/**
	 * Returns from a screen the app started for a result once it has finished, as the system
	 * does: the screen under it is paused, gets the result the top one set and is resumed.
	 */
	public static void returnResult(Activity top, Activity under) {
		Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread())
				.getInstrumentation();
		instrumentation.callActivityOnPause(under);
		shadowOf(under).receiveResult(top.getIntent(), shadowOf(top).getResultCode(),
				shadowOf(top).getResultIntent());
		instrumentation.callActivityOnResume(under);
		idle();
	}

	/** Lets the app's worker threads and the main thread run for about ms milliseconds. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			idle();
			sleep(20);
		}
		idle();
	}

	/**
	 * Runs the services the app has asked to start so far, as the system would: a service is
	 * created once and then gets each start on the same instance.
	 */
	@SuppressWarnings("unchecked")
	public static void services() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = running.get(name);
			try {
				if (service == null) {
					service = Robolectric.buildService((Class<? extends Service>) Class.forName(name),
							intent).create();
					running.put(name, service);
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			// Every start gets flags 0 and startId 1, whereas the system numbers starts of a
			// running service upward. Services are also never destroyed here, even after stopSelf.
			service.withIntent(intent).startCommand(0, 1);
		}
		idle();
	}

	/** Runs what is due on the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the activity's window into a PNG file. */
	public static File screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1),
				Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** The texts shown in a view tree: visible TextViews (and EditText hints) with text. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			CharSequence text = textView.getText().length() > 0 ? textView.getText()
					: textView.getHint();
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
