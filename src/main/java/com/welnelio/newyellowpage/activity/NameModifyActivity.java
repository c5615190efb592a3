/*
 * Screen for editing the user's name: submit stores the typed text as NAME in the User table,
 * returns to MyAccountActivity and closes this screen.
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
 * name 姓名
 *数据库字段  NAME
 */
public class NameModifyActivity extends BaseActivity {
	private EditText edt_name;
	private TextView tv_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_name_modify);
		// initBackView needs the layout set above, since it looks up btn_back in it.
		initBackView();
		edt_name = (EditText) findViewById(R.id.edt_name);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
	}

	/**
	 * 数据入库: NAME of the single User row, updated when a row exists, inserted otherwise.
	 */
	protected void saveName(String name) {
		UserInfoDBHelper dbHelper = new UserInfoDBHelper(NameModifyActivity.this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("NAME", name);
		// The query only tests whether User has any row; the update below has no where clause, so
		// it writes NAME into every row.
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
			// The text is saved as typed, so an empty field stores an empty string.
			saveName(edt_name.getText().toString());
			// MyAccountActivity reads NAME back in its onResume.
			startActivity(new Intent(NameModifyActivity.this, MyAccountActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
			// With CLEAR_TOP and SINGLE_TOP, an existing MyAccountActivity is brought forward and
			// the screens above it are cleared; finish also ends this screen when no such instance
			// exists.
			finish();
			break;

		default:
			break;
		}
	}
}
