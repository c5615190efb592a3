/*
 * Mirrors the device address book into a local "contacts" SQLite table and into the contact list
 * held by the application object. setContacts does a full load. For each contact it builds a model
 * with the name, the pinyin initials of the name and a value derived from them, the phone numbers
 * as JSON keyed by type, the emails joined with semicolons and the highest raw-contact version;
 * only contacts with a number are kept. updateContacts reconciles on a background thread by trying
 * inserts, then version updates, then deletions, and it stops after the first step that reports a
 * change. Every step that changes something stores the current time under "UpdateTimeStamp" and
 * re-sorts the shared list with ContactsComparator.
 */
package com.welnelio.newyellowpage.locallist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import com.welnelio.newyellowpage.MyApplication;
import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.comparator.ContactsComparator;
import com.welnelio.newyellowpage.db.ContactsDBHelper;
import com.welnelio.newyellowpage.model.PhoneNumberModel;
import com.welnelio.newyellowpage.utils.PingYinUtil;
import com.welnelio.newyellowpage.utils.SharedUtils;
import com.welnelio.newyellowpage.utils.StringUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ContactsUtil {

	private static final long SYNCTIME = 3 * 1000;

	private static final String TAG = "ContactsUtil";

	public static void updateContacts(final Context mContext,
			final ContactsDBHelper contactHelper, final MyApplication mApp) {
		// The argument 0 given to execute is never read by doInBackground, and the task returns
		// nothing to a caller.
		new AsyncTask<Integer, Void, Void>() {

			@Override
			protected Void doInBackground(Integer... params) {
				// syncInsert and syncUpdate each reassign their own copy of this string.
				// syncUpdate writes the value read here back unchanged when the provider returns
				// fewer rows than it expected.
				String updateTimeStamp = SharedUtils.getString(mContext,
						"UpdateTimeStamp");
				boolean hasOpreated = false;
				// 先检测是否有新增的联系人

				if (!hasOpreated) {
					// A run handles only one kind of change: a successful insert skips the update
					// and delete checks until the next call, and a successful update skips the
					// delete check.
					hasOpreated = syncInsert(mContext, contactHelper, mApp,
							updateTimeStamp);
				}
				if (!hasOpreated) {
					hasOpreated = syncUpdate(mContext, contactHelper, mApp,
							updateTimeStamp);
				}

				if (!hasOpreated) {
					syncDelete(mContext, mApp, contactHelper);
				}

				return null;

			}

		}.execute(0);

	}

	/**
	 * Finds stored contacts whose VERSION is lower than the provider's version and reloads them
	 * from the provider. It writes them with updateMany and swaps them into the in-memory list. It
	 * returns true whenever at least one id qualifies, even if every such contact is then deleted
	 * for lacking a number.
	 */
	private static boolean syncUpdate(final Context mContext,
			final ContactsDBHelper contactHelper, final MyApplication mApp,
			String updateTimeStamp) {
		SQLiteDatabase db = contactHelper.getReadableDatabase();
		Map<String, String> rawContactsMap = new HashMap<String, String>();
		// Non-deleted raw contacts are keyed by CONTACT_ID. A contact with several raw contacts
		// keeps whichever version comes last in cursor order, because later puts overwrite earlier
		// ones.
		Cursor rawCursor = mContext.getContentResolver().query(
				RawContacts.CONTENT_URI,
				new String[] { RawContacts.CONTACT_ID, RawContacts.VERSION },
				RawContacts.DELETED + " != ?", new String[] { "1" }, null);
		while (rawCursor.moveToNext()) {
			String id = rawCursor.getString(0);
			String version = rawCursor.getString(1);
			rawContactsMap.put(id, version);
		}
		if (rawCursor != null) {
			rawCursor.close();
			rawCursor = null;
		}
		List<Serializable> updatableIds = getUpdatableIds(db, rawContactsMap);
		if (updatableIds.size() > 0) {
			Cursor updateCursor = mContext.getContentResolver().query(
					Contacts.CONTENT_URI,
					null,
					Contacts._ID + " in " + createInStatement(updatableIds),
					null, null);
			// This counts the ids asked for, not the rows returned. The new timestamp is set only
			// when idx reaches this count, so if a contact vanished between the two queries, the
			// old timestamp is written back.
			int updateCount = updatableIds.size();
			if (updateCount > 0) {
				List<PhoneNumberModel> list = new ArrayList<PhoneNumberModel>();
				int idx = 0;
				while (updateCursor.moveToNext()) {
					idx++;
					PhoneNumberModel model = new PhoneNumberModel();
					// PhoneLookup.DISPLAY_NAME and PhoneLookup._ID name the same display_name and
					// _id columns present on this Contacts cursor.
					String phoneName = updateCursor.getString(updateCursor
							.getColumnIndex(PhoneLookup.DISPLAY_NAME));
					model.setName(phoneName);
					if (!TextUtils.isEmpty(phoneName)) {
						// Spaces are removed, then each remaining character is passed to
						// PingYinUtil and the first letter of the result is kept, so a
						// two-character name yields a two-letter string. This requires getPingYin
						// to return at least one character for every input character, or substring
						// throws.
						phoneName = phoneName.replaceAll(" ", "");
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < phoneName.length(); i++) {
							String pinyin = PingYinUtil.getPingYin(phoneName
									.substring(i, i + 1));
							String letter = pinyin.substring(0, 1);
							sb.append(letter);
						}
						model.setPyName(sb.toString());
						model.setPyNameNum(StringUtils
								.getNumFromLetter(sb.toString()));
					}

					String contactId = updateCursor.getString(updateCursor
							.getColumnIndex(PhoneLookup._ID));
					model.setContactId(contactId);
					// The flag is read as a string and must equal "1"; otherwise the number stays
					// unset and the contact takes the delete branch below.
					if (updateCursor
							.getString(
									updateCursor
											.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
							.compareTo("1") == 0) {
						model.setNumber(getNumber(mContext, contactId));
					}
					String email = getEmail(mContext, contactId);
					model.setEmail(email);
					// Contacts without a number are neither stored nor listed, although their
					// email was still looked up; one stored before loses its row.
					if (!TextUtils.isEmpty(model.getNumber())) {
						model.setFrom(mContext.getString(R.string.contacts_tag));
						list.add(model);
					} else {
						db.delete("contacts", "CONTACT_ID=?", new String[] { contactId });
						if (mApp.getContacts() != null) {
							mApp.getContacts().remove(model);
						}
					}
					// The model may already be in list at this point. Setting its version still
					// reaches updateMany, because the list holds the same object.
					Cursor versionCursor = mContext.getContentResolver().query(
							RawContacts.CONTENT_URI,
							new String[] { RawContacts.VERSION },
							RawContacts.CONTACT_ID + "=?",
							new String[] { contactId }, "version desc ");
					if (versionCursor.moveToFirst()) {
						String version = versionCursor.getString(0);
						model.setVersion(version);
					}
					if (versionCursor != null) {
						versionCursor.close();
						versionCursor = null;
					}
					if (idx == updateCount) {
						updateTimeStamp = System.currentTimeMillis() + "";
					}
				}
				// Rows were already removed one by one above for contacts without a number.
				contactHelper.updateMany(list);
				if (mApp.getContacts() == null) {
					mApp.setContacts(new ArrayList<PhoneNumberModel>());
				}
				for (PhoneNumberModel model : list) {
					// Only contacts already present in memory, found through PhoneNumberModel
					// equality, are replaced; an updated contact missing from the list is not
					// added here.
					int i = mApp.getContacts().indexOf(model);
					if (i != -1) {
						mApp.getContacts().set(i, model);
					}
				}
				Collections.sort(mApp.getContacts(), new ContactsComparator());

				if (updateCursor != null) {
					updateCursor.close();
					updateCursor = null;
				}
				SharedUtils.setString(mContext, "UpdateTimeStamp",
						updateTimeStamp + "");
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs one query per raw-contact entry and returns the CONTACT_IDs whose stored VERSION is
	 * below the provider's. For example, stored 4 against provider 6 qualifies, while equal
	 * versions do not. The descending order only chooses which matching row moveToFirst reads.
	 */
	private static List<Serializable> getUpdatableIds(SQLiteDatabase db,
			Map<String, String> rawContactsMap) {
		List<Serializable> updateIds = new ArrayList<Serializable>();
		for (Entry<String, String> entry : rawContactsMap.entrySet()) {
			Cursor updateCursor = db.query(
					"contacts",
					new String[] { "CONTACT_ID" },
					"CONTACT_ID" + "=? and "
							+ "VERSION" + " <? ", new String[] {
							entry.getKey(), entry.getValue() }, null, null,
					"VERSION" + " desc ");

			if (updateCursor.getCount() > 0) {
				if (updateCursor.moveToFirst()) {
					String id = updateCursor
							.getString(updateCursor
									.getColumnIndex("CONTACT_ID"));
					updateIds.add(id);
				}
			}

			if (updateCursor != null) {
				updateCursor.close();
				updateCursor = null;
			}
		}
		return updateIds;
	}

	/**
	 * Uses the largest stored CONTACT_ID as a watermark: provider contacts with a greater _ID
	 * count as new. For example, with a stored maximum of 120 and provider ids 118, 121 and 125,
	 * only 121 and 125 are read.
	 */
	private static boolean syncInsert(final Context mContext,
			final ContactsDBHelper contactHelper, final MyApplication mApp,
			String updateTimeStamp) {

		SQLiteDatabase db = contactHelper.getReadableDatabase();
		// max() over an empty table still returns one row holding null, so moveToFirst succeeds
		// and the watermark falls back to "0".
		Cursor maxCursor = db.query("contacts", new String[]{"max("+"CONTACT_ID"+")"}, null, null, null, null, null);

		if (maxCursor.moveToFirst()) {

			String maxId = maxCursor.getString(0);
			if(maxId == null || "".equals(maxId)){
				maxId = "0";
			}
			if (maxCursor != null) {
				maxCursor.close();
				maxCursor = null;
			}
			Cursor insertCursor = mContext.getContentResolver().query(
					Contacts.CONTENT_URI,
					null,
					Contacts._ID + " > ?",
					new String[] { maxId + "" },
					Contacts._ID + " asc");
			int inserCount = insertCursor.getCount();
			if (inserCount > 0) {
				List<PhoneNumberModel> list = new ArrayList<PhoneNumberModel>();
				int idx = 0;
				while (insertCursor.moveToNext()) {
					idx++;
					PhoneNumberModel model = new PhoneNumberModel();
					String phoneName = insertCursor.getString(insertCursor
							.getColumnIndex(PhoneLookup.DISPLAY_NAME));
					model.setName(phoneName);
					if (!TextUtils.isEmpty(phoneName)) {
						phoneName = phoneName.replaceAll(" ", "");
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < phoneName.length(); i++) {
							String pinyin = PingYinUtil.getPingYin(phoneName
									.substring(i, i + 1));
							String letter = pinyin.substring(0, 1);
							sb.append(letter);
						}
						model.setPyName(sb.toString());
						model.setPyNameNum(StringUtils
								.getNumFromLetter(sb.toString()));
					}

					String contactId = insertCursor.getString(insertCursor
							.getColumnIndex(PhoneLookup._ID));
					model.setContactId(contactId);
					if (insertCursor
							.getString(
									insertCursor
											.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
							.compareTo("1") == 0) {
						model.setNumber(getNumber(mContext, contactId));
					}
					Cursor rawCursor = mContext.getContentResolver().query(
							RawContacts.CONTENT_URI,
							new String[] { RawContacts.VERSION },
							RawContacts.CONTACT_ID + "=?",
							new String[] { contactId }, "version desc ");
					if (rawCursor.moveToFirst()) {
						String version = rawCursor.getString(0);
						model.setVersion(version);
					}
					if (rawCursor != null) {
						rawCursor.close();
						rawCursor = null;
					}

					String email = getEmail(mContext, contactId);
					model.setEmail(email);
					if (!TextUtils.isEmpty(model.getNumber())) {
						model.setFrom(mContext.getString(R.string.contacts_tag));
						list.add(model);
					}
				}
				// When no new contact has a number, nothing is stored, so the watermark does not
				// advance. The same contacts are read again on the next run, and the update and
				// delete checks still go ahead this time.
				if(list.size() == 0){
					insertCursor.close();
					return false;
				}
				contactHelper.insertMany(list);
				if (mApp.getContacts() == null) {
					mApp.setContacts(new ArrayList<PhoneNumberModel>());
				}
				// New models are appended and the whole list is re-sorted, because the provider's
				// id order is not display order.
				mApp.getContacts().addAll(list);
				Collections.sort(mApp.getContacts(), new ContactsComparator());

				if (insertCursor != null) {
					insertCursor.close();
					insertCursor = null;
				}
				
				updateTimeStamp = System.currentTimeMillis() + "";
				SharedUtils.setString(mContext, "UpdateTimeStamp",
						updateTimeStamp + "");
				return true;
			}
			else{
				if (insertCursor != null) {
					insertCursor.close();
					insertCursor = null;
				}
				
			}
		}

		return false;
	}

	/**
	 * Collects every provider contact id and deletes stored rows whose CONTACT_ID is not among
	 * them. It then keeps in memory only the models that equal a placeholder model carrying just
	 * one of those ids.
	 */
	private static boolean syncDelete(final Context mContext,
			final MyApplication mApp, final ContactsDBHelper contactHelper) {

		SQLiteDatabase db = contactHelper.getReadableDatabase();

		Cursor contactsCursor = mContext.getContentResolver().query(
				Contacts.CONTENT_URI,
				new String[]{Contacts._ID},
				null,
				null,
				Contacts._ID + " asc");

		int arrayLength = contactsCursor.getCount();
		if (arrayLength >= 0) {

			// An empty address book empties both the table and the in-memory list; an IN list
			// could not be built from zero ids.
			if (arrayLength == 0) {
				contactsCursor.close();
				if (db == null) {
					db = contactHelper.getReadableDatabase();
				}
				StringBuilder sql = new StringBuilder();
				sql.append("delete from ").append("contacts");
				db.execSQL(sql.toString());
				if (mApp.getContacts() == null) {
					mApp.setContacts(new ArrayList<PhoneNumberModel>());
				}
				mApp.getContacts().clear();
				return true;
			}

			int[] allIds = new int[arrayLength];
			int idx = 0;

			while (contactsCursor.moveToNext()) {
				int id = contactsCursor.getInt(contactsCursor
						.getColumnIndex(Contacts._ID));
				allIds[idx] = id;
				idx++;
				// The timestamp is written once the last id is read, before any rows are deleted.
				if (idx == arrayLength) {
					// 成功
					SharedUtils.setString(mContext,
							"UpdateTimeStamp", System.currentTimeMillis()
									+ "");
				}
			}

			contactsCursor.close();
			if (db != null) {
				if (allIds.length > 0) {

					// deleteMany reports true whenever the database is open and ids exist, so this
					// path returns true each time the provider has contacts.
					if(deleteMany(mContext, db, allIds)){
						List<PhoneNumberModel> existsContacts = new ArrayList<PhoneNumberModel>();
						PhoneNumberModel model ;
						for(int i : allIds){
							model = new PhoneNumberModel();
							model.setContactId(i);
							existsContacts.add(model);
						}
						if (mApp.getContacts() == null) {
							mApp.setContacts(new ArrayList<PhoneNumberModel>());
						}
						// retainAll depends on PhoneNumberModel equality matching a full model
						// against a placeholder that carries only a contact id.
						mApp.getContacts().retainAll(existsContacts);
						Collections.sort(mApp.getContacts(), new ContactsComparator());
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Only the table is emptied; the application's in-memory list is left as it is, and mContext
	 * and mApp are not read.
	 */
	public static void deleteAll(final Context mContext,
			final ContactsDBHelper contactHelper, final MyApplication mApp) {
		
		SQLiteDatabase db = contactHelper.getReadableDatabase();
		if (db != null) {
			StringBuilder sql = new StringBuilder();
			sql.append("delete from ").append("contacts");
			db.execSQL(sql.toString());
		}
	}
	
	/**
	 * Deletes every stored row whose CONTACT_ID is absent from contactIds. An empty array is
	 * refused because it would produce "(  )", which is not a valid SQL list. Its result says only
	 * that the statement ran, not that any row was removed.
	 */
	public static boolean deleteMany(final Context mContext, final SQLiteDatabase db, final int[] contactIds) {
		if (db != null) {
			if (contactIds.length > 0) {
				db.execSQL("delete from " + "contacts"
						+ " where " + "CONTACT_ID" + " NOT IN "
						+ createInStatement(contactIds));
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies count elements starting at start. It throws if start plus count passes the end of
	 * allIds, or if count is negative.
	 */
	private static int[] subArray(int[] allIds, int start, int count) {
		int[] subInt = new int[count];
		for (int i = 0; i < subInt.length; i++) {
			subInt[i] = allIds[start + i];
		}
		return subInt;
	}

	/**
	 * Quotes each id as a string literal. For example, {3, 7} gives "( '3', '7'  )".
	 */
	public static String createInStatement(int[] ids) {
		StringBuilder builder = new StringBuilder();
		builder.append("( ");
		int size = ids.length;
		for (int i = 0; i < size; i++) {
			if (i == (size - 1)) {
				builder.append("'" + ids[i]
						+ "'").append(" ");
			} else {
				builder.append("'" + ids[i]
						+ "'").append(", ");
			}
		}
		builder.append(" )");
		return builder.toString();
	}

	/**
	 * For example, ["3", "7"] gives " ( '3','7' ) ". An empty list would give " (  ) ", which
	 * callers avoid by checking the size first.
	 */
	public static String createInStatement(List<Serializable> ids) {
		StringBuilder builder = new StringBuilder();
		builder.append(" ( ");
		int size = ids.size();
		for (int i = 0; i < size; i++) {
			if (i == (size - 1)) {
				builder.append("'" + ids.get(i)
						+ "'").append("");
			} else {
				builder.append("'" + ids.get(i) + "'").append(",");
			}
		}
		builder.append(" ) ");
		return builder.toString();
	}

	// 从通讯录获取
	public static void setContacts(final Context mContext,
			final ContactsDBHelper contactHelper, final MyApplication mApp) {
		// The cursor is ordered by the provider's sort key, but the list is re-sorted with
		// ContactsComparator before it is published. Each contact costs up to three further
		// provider queries on the calling thread.
		Cursor cursor = mContext.getContentResolver().query(
				Contacts.CONTENT_URI,
				null,
				null,
				null,
				Contacts.SORT_KEY_PRIMARY);
		List<PhoneNumberModel> list = new ArrayList<PhoneNumberModel>();
		while (cursor.moveToNext()) {
			PhoneNumberModel model = new PhoneNumberModel();
			String phoneName = cursor.getString(cursor
					.getColumnIndex(Contacts.DISPLAY_NAME));
			model.setName(phoneName);
			if (!TextUtils.isEmpty(phoneName)) {
				phoneName = phoneName.replaceAll(" ", "");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < phoneName.length(); i++) {
					String pinyin = PingYinUtil.getPingYin(phoneName.substring(
							i, i + 1));
					String letter = pinyin.substring(0, 1);
					sb.append(letter);
				}
				model.setPyName(sb.toString());
				model.setPyNameNum(StringUtils.getNumFromLetter(sb.toString()));
			}

			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			model.setContactId(contactId);
			Cursor rawCursor = mContext.getContentResolver().query(
					RawContacts.CONTENT_URI,
					new String[] { RawContacts.VERSION },
					RawContacts.CONTACT_ID + "=?", new String[] { contactId },
					"version desc ");
			if (rawCursor.moveToFirst()) {
				String version = rawCursor.getString(0);
				model.setVersion(version);
			}
			if (rawCursor != null) {
				rawCursor.close();
				rawCursor = null;
			}
			/**
			 * 查看该联系人有多少个电话号码。如果没有这返回值为0
			 */
			if (cursor
					.getString(
							cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
					.compareTo("1") == 0) {
				model.setNumber(getNumber(mContext, contactId));
			}
			String email = getEmail(mContext, contactId);
			model.setEmail(email);
			if (!TextUtils.isEmpty(model.getNumber())) {
				model.setFrom(mContext.getString(R.string.contacts_tag));
				list.add(model);
			}
		}
		// The table is not emptied first, so how rows already present are handled depends on
		// insertMany.
		contactHelper.insertMany(list);
		if (list != null) {
			Collections.sort(list, new ContactsComparator());
		}
		// This replaces the application's list outright, unlike the sync methods, which edit it in
		// place.
		mApp.setContacts(list);
		// 关闭资源
		cursor.close();
		SharedUtils.setString(mContext, "UpdateTimeStamp",
				System.currentTimeMillis() + "");
	}

	// 获取电话号码，是多个的情况。
	public static String getNumber(Context mContext, String contactId) {
		// The contact id is concatenated into the selection rather than bound as an argument.
		Cursor phones = mContext.getContentResolver().query(
				Phone.CONTENT_URI,
				null,
				Phone.CONTACT_ID + " = " + contactId,
				null,
				null);

		HashMap<String, String> numberMap = new HashMap<String, String>();
		// Loop over cursor
		while (phones.moveToNext()) {
			String phoneNumber = phones.getString(phones
					.getColumnIndex(Phone.NUMBER));
			String phoneType = phones.getString(phones.getColumnIndex(Phone.TYPE));
			// Numbers are keyed by type, so two numbers of the same type keep only the last one
			// read. For example, two mobile numbers and one work number give a two-key object.
			numberMap.put(phoneType, phoneNumber);
		}
		// 关闭资源
		phones.close();
		Gson gson = new Gson();
		// With no rows, Gson writes "{}", which is not empty. A contact flagged with a number but
		// having no phone rows therefore still passes the callers' emptiness check.
		String phoneNumbers = gson.toJson(numberMap);
		Log.d(TAG, "---------" + phoneNumbers);
		return phoneNumbers;
	}

	// 获取所有email，多个时以分号分隔
	public static String getEmail(Context mContext, String contactId) {
		String emails = "";
		Cursor cursor = mContext.getContentResolver().query(
				ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				null,
				ContactsContract.CommonDataKinds.Email.CONTACT_ID + "="
						+ contactId,
				null,
				null);
		// emailIndex stays 0 only when there are no rows, and then the loop never reads it.
		int emailIndex = 0;
		if (cursor.getCount() > 0) {
			emailIndex = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1);
		}
		String email = "";
		while (cursor.moveToNext()) {
			email = cursor.getString(emailIndex);
			// With several rows, each email is prefixed with ";" and a leading ";" is stripped.
			// For rows a and b, emails goes "" → ";a" → "a" → "a;b". A single row is returned as
			// is, and no rows returns "".
			if (cursor.getCount() > 1) {
				emails += ";" + email;
				if (emails.startsWith(";")) {
					emails = emails.substring(1);
				}
			} else {
				emails = email;
			}
		}
		cursor.close();
		return emails;
	}

}
