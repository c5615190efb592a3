package host;

import android.net.Uri;
import android.provider.CallLog.Calls;

/**
 * Stands in for the phone's call-log provider (authority "call_log"), which the host does not
 * have. It answers only what the app uses: Calls.CONTENT_URI queried with the app's selections
 * and "date desc limit N offset M" sort orders, rows inserted with number, name, date (ms),
 * duration (seconds), type (1 incoming, 2 outgoing, 3 missed) and new, and deletes by number or
 * _id. Each change notifies Calls.CONTENT_URI.
 */
public class CallLogProviderStub extends SqliteProviderStub {

	public CallLogProviderStub() {
		super(Calls.CONTENT_URI, "create table calls (_id integer primary key autoincrement,"
				+ " number text, name text, date integer, duration integer, type integer,"
				+ " new integer)");
	}

	@Override
	protected String table(Uri uri) {
		// Only the bare /calls path is served here. calls/<id>, which the phone's call-log
		// provider answers, throws instead.
		if (!"/calls".equals(uri.getPath())) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return "calls";
	}
}
