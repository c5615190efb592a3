/*
 * Lets the user type a nickname, stores it in the USER_NAME column of the User table, then returns
 * to MyAccountActivity, which reads it back. saveNikename does the write with its own helper and
 * connection and closes both the cursor and the database before the screen navigates away.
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

/**
 * name 昵称
 *数据库字段  USER_NAME
 */
public class NikenameActivity extends BaseActivity {
	private EditText edt_nikename;
	private TextView tv_submit;
	
	private UserInfoDBHelper dbHelper ;
	private SQLiteDatabase db;
	private ContentValues values;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nikename);
		initBackView();
		initUI();
	}
	
	private void initUI() {
		edt_nikename = (EditText) findViewById(R.id.edt_nikename);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
	}

	/**
	 * 数据入库
	 */
	protected void saveNikename(String nikename) {
		// The text is saved as typed, even when empty; MyAccountActivity shows only non-empty
		// values, so an empty nickname leaves its label unchanged.
		dbHelper = new UserInfoDBHelper(NikenameActivity.this);
		db = dbHelper.getReadableDatabase();
		values = new ContentValues();
		values.put("USER_NAME", nikename);
		Cursor cursor = db.query("User", null, null, null, null, null, null);
		// If a row exists, the null where clause updates USER_NAME on every row; an empty table
		// gets a new row holding only this column.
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
                String nikename = edt_nikename.getText().toString();
                saveNikename(nikename);
				// The account screen below is brought back (a new one only if there is none) and this
				// screen finishes, so the nickname is read back from User in its onResume.
				Intent intent = new Intent(NikenameActivity.this,MyAccountActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			break;

		default:
			break;
		}
	}
}
