/*
 * Saves a non-empty signature typed by the user into the PRESENTATION column of the User table,
 * then returns to MyAccountActivity; empty input only shows a toast.
 */
package com.welnelio.newyellowpage.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.db.UserInfoDBHelper;

public class IndividualitySignatureModifyActivity extends BaseActivity {
	private TextView tv_submit;
	private EditText edt_signature_modify;
	private UserInfoDBHelper dbHelper;
	private SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.individuality_signature_modify);
		initBackView();
		initUI();
	}
	

	private void initUI() {
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		edt_signature_modify = (EditText) findViewById(R.id.edt_signature_modify);
		tv_submit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			String newSignature = edt_signature_modify.getText().toString();
			if (!TextUtils.isEmpty(newSignature)) {
				dbHelper = new UserInfoDBHelper(this);
				db = dbHelper.getReadableDatabase();
				ContentValues values = new ContentValues();
				values.put("PRESENTATION", newSignature);
				// Any row at all decides the branch. If the table has one, update with a null
				// where clause rewrites PRESENTATION in every row; if it is empty, a single new
				// row holding only the signature is inserted.
				Cursor cursor = db.query("User", null, null, null, null, null, null);
				if (cursor.moveToNext()) {
					//修改个性签名
					db.update("User", values, null, null);				
				} else {
					//添加个性签名
					db.insert("User", null, values);					
				}
				cursor.close();
				db.close();
				Intent intent = new Intent(this, MyAccountActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings back an existing MyAccountActivity and drops
				// the activities above it, rather than stacking a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(this, "请输入个性签名内容", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

}
