/*
 * Saves an email address typed by the user into the local User table, then returns to the account
 * screen. The User table is treated as holding a single row: if any row exists, every row gets the
 * new EMAIL value; otherwise one row is inserted. Submitting brings an existing MyAccountActivity
 * to the front, clears screens above it, and closes this one.
 */
package com.welnelio.newyellowpage.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.db.UserInfoDBHelper;

public class EmailActivity extends BaseActivity {
	private EditText edt_email;
	private TextView tv_submit;
	private UserInfoDBHelper dbHelper;
	private ContentValues values;
	private SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email);
		initBackView();
		initUI();
	}

	private void initUI() {
		edt_email = (EditText) findViewById(R.id.edt_email);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
	}

	protected void saveEmail(String email) {
		dbHelper = new UserInfoDBHelper(this);
		db = dbHelper.getReadableDatabase();
		values = new ContentValues();
		values.put("EMAIL", email);
		// The query only checks whether any row exists; no columns or filters are used.
		Cursor cursor = db.query("User", null, null, null, null, null, null);
		if (cursor.moveToNext()) {
			db.update("User", values, null, null);
		} else {
			db.insert("User", null, values);
		}
		cursor.close();
		db.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			String eamil = edt_email.getText().toString();
			saveEmail(eamil);
			Intent intent = new Intent(this, MyAccountActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses an existing MyAccountActivity and removes the
			// screens stacked above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		}
	}

}
