package host;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

/**
 * Stands in for the phone's contacts provider (authority "com.android.contacts"), which the host
 * does not have. It answers only what the app uses:
 * <ul>
 * <li>Contacts.CONTENT_URI: _id, display_name, sort_key (the display name), has_phone_number
 * (1/0); one contact per raw contact, with the same _id, hidden once the raw contact is
 * deleted.</li>
 * <li>RawContacts.CONTENT_URI: _id, contact_id, version, deleted, account_name, account_type. An
 * insert makes the contact too; a delete marks the rows deleted, as the phone does for apps.</li>
 * <li>Data.CONTENT_URI: _id, raw_contact_id, contact_id, mimetype, data1..data3 (name, number
 * and type, address); Phone.CONTENT_URI and Email.CONTENT_URI are its phone and email rows.
 * Inserting, updating or deleting data adds one to the raw contact's version.</li>
 * </ul>
 * Selections and sort orders go to SQLite as the app writes them. Each change notifies
 * Contacts.CONTENT_URI, which the app observes.
 */
public class ContactsProviderStub extends SqliteProviderStub {

	public ContactsProviderStub() {
		// display_name and sort_key are just the structured-name row's data1, and null when there
		// is no name row. The phone's provider falls back to other data such as a number and
		// derives its own sort key.
		super(Contacts.CONTENT_URI,
				"create table raw_contacts (_id integer primary key autoincrement,"
						+ " contact_id integer, version integer default 1,"
						+ " deleted integer default 0, account_name text, account_type text)",
				"create table data (_id integer primary key autoincrement, raw_contact_id integer,"
						+ " contact_id integer, mimetype text, data1 text, data2 text, data3 text)",
				"create view contacts as select r.contact_id as _id, n.data1 as display_name,"
						+ " n.data1 as sort_key, exists (select 1 from data p"
						+ " where p.raw_contact_id = r._id and p.mimetype = '"
						+ Phone.CONTENT_ITEM_TYPE + "') as has_phone_number"
						+ " from raw_contacts r left join data n on n.raw_contact_id = r._id"
						+ " and n.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "'"
						+ " where r.deleted = 0",
				"create view phones as select * from data where mimetype = '"
						+ Phone.CONTENT_ITEM_TYPE + "'",
				"create view emails as select * from data where mimetype = '"
						+ Email.CONTENT_ITEM_TYPE + "'");
	}

	@Override
	protected String table(Uri uri) {
		switch (uri.getPath()) {
		case "/contacts":
			return "contacts";
		case "/raw_contacts":
			return "raw_contacts";
		case "/data":
			return "data";
		case "/data/phones":
			return "phones";
		case "/data/emails":
			return "emails";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * A raw contact (values may be empty) gets its own contact, whose _id is the raw contact's.
	 * A data row needs RAW_CONTACT_ID and MIMETYPE.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id;
		if ("raw_contacts".equals(table(uri))) {
			id = db().insert("raw_contacts", RawContacts.CONTACT_ID, values);
			// Each raw contact becomes a contact of its own with the same _id. The phone's
			// provider instead aggregates matching raw contacts into one contact.
			db().execSQL("update raw_contacts set contact_id = _id where _id = ?",
					new Object[] { id });
		} else {
			String rawId = values.getAsString(Data.RAW_CONTACT_ID);
			ContentValues row = new ContentValues(values);
			row.put(RawContacts.CONTACT_ID, DatabaseUtils.longForQuery(db(),
					"select contact_id from raw_contacts where _id = ?", new String[] { rawId }));
			id = db().insert("data", null, row);
			db().execSQL("update raw_contacts set version = version + 1 where _id = ?",
					new Object[] { rawId });
		}
		changed();
		return ContentUris.withAppendedId(uri, id);
	}

	/** Updates data rows (e.g. a new name or number). */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		bumpVersions(selection, selectionArgs);
		return super.update(uri, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (!"raw_contacts".equals(table(uri))) {
			bumpVersions(selection, selectionArgs);
			return super.delete(uri, selection, selectionArgs);
		}
		ContentValues deleted = new ContentValues();
		deleted.put(RawContacts.DELETED, 1);
		int count = db().update("raw_contacts", deleted, selection, selectionArgs);
		changed();
		return count;
	}

	/** Adds one to the version of each raw contact owning a data row the selection matches. */
	private void bumpVersions(String selection, String[] selectionArgs) {
		db().execSQL("update raw_contacts set version = version + 1 where _id in"
				+ " (select raw_contact_id from data where "
				+ (selection == null ? "1" : selection) + ")",
				selectionArgs == null ? new Object[0] : selectionArgs);
	}
}
