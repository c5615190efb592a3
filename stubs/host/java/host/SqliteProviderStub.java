package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCompatibilityWalFlags;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

/**
 * Shared part of the host's provider stand-ins: an in-memory SQLite database made on first use
 * from the schema the subclass gives, one table or view per URI, and a change notice on the URI
 * the app observes. The providers are registered without a context, so onCreate is never called.
 */
abstract class SqliteProviderStub extends ContentProvider {

	private final Uri observed;
	private final String[] schema;
	private SQLiteDatabase db;

	protected SqliteProviderStub(Uri observed, String... schema) {
		this.observed = observed;
		this.schema = schema;
	}

	/** The table or view a URI stands for. */
	protected abstract String table(Uri uri);

	protected synchronized SQLiteDatabase db() {
		if (db == null) {
			// Opening a database otherwise reads a global setting through the application, which
			// would create the app while the phone is still being set up. The setting is unset
			// here, and init(null) is what reading it would do.
			SQLiteCompatibilityWalFlags.init(null);
			db = SQLiteDatabase.create(null);
			for (String sql : schema) {
				db.execSQL(sql);
			}
		}
		return db;
	}

	/**
	 * Tells the observers of the observed URI. Before the app exists nobody can observe, and
	 * asking for the application there would create it too early.
	 */
	@SuppressWarnings("deprecation")
	protected void changed() {
		if (RuntimeEnvironment.application != null) {
			RuntimeEnvironment.application.getContentResolver().notifyChange(observed, null);
		}
	}

	/** Selection and sort order go to SQLite as given; "date desc limit 100" works as on a phone. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db().insert(table(uri), null, values);
		changed();
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = db().update(table(uri), values, selection, selectionArgs);
		changed();
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = db().delete(table(uri), selection, selectionArgs);
		changed();
		return count;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
