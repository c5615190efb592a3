/*
 * Shows and edits the signed-in user's profile: nickname, name, gender, signature, e-mail and a
 * formatted phone number. Profile fields live in the User table of UserInfoDBHelper, and getDBData
 * reads them one column at a time in onResume, so values saved by the editing screens opened from
 * here show up when the user comes back. Gender is chosen in a dialog and written to User
 * directly; the other fields are edited in separate activities. Logging out clears the stored
 * login state and returns to PageActivity1.
 */
package com.welnelio.newyellowpage.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.db.UserInfoDBHelper;
import com.welnelio.newyellowpage.utils.SharedUtils;

/**
 * name 姓名
 *gender
 *presentation签名
 */
public class MyAccountActivity extends BaseActivity {
	private ImageView iv_icon;
	private RelativeLayout individuality_signature, layout_myaccount_gender,
			layout_myaccout_phone, layout_myaccount_name,
			layout_myaccount_bindqq, layout_mypage_myaccout, myaccount_email_rl;

	private TextView myaccount_gender, myaccount_phonenumber, myaccount_name,
			myaccount_signature, myaccount_email,myaccout_nickname;
	private Button btn_myaccount_exit;
	private TextView tv_modifydialog_phone;
	/**
	 * 数据库字段
	 */
	private Cursor cursor;
	/**
	 * dbHelper and db are shared by onCreate, the gender dialog handlers and getDBData; the
	 * handlers replace both and close db, so db can be closed when getDBData next runs.
	 */
	private UserInfoDBHelper dbHelper;
	private ContentValues values;
	/**
	 * Single-column projections passed to the User queries in getDBData, one per displayed field.
	 */
	private String[] name = { "NAME" };
	private String[] gender = { "GENDER" };
	private String[] presentation = { "PRESENTATION" };
	private String[] email = {"EMAIL"};
	private String[] nikename = {"USER_NAME"};
	private SQLiteDatabase db = null;
	/**
	 * Holds the last column value read in getDBData and is reused by every field query there.
	 */
	private String columnValue = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount);
		initBackView();
		initUI();
		Intent intent = getIntent();
		dbHelper = new UserInfoDBHelper(this);
		db = dbHelper.getReadableDatabase();
		if (intent != null) {
			intent.getStringExtra("newName");
			// The number from the intent takes precedence; when it is null or empty, the one saved
			// in SharedUtils under "mobileNO" is shown instead.
			String mobileNO = intent.getStringExtra("mobileNO");
			if(!TextUtils.isEmpty(mobileNO))
			myaccount_phonenumber.setText(getDiyStylePhoneNumber(mobileNO));
			else
				myaccount_phonenumber.setText(getDiyStylePhoneNumber(SharedUtils.getString(mContext, "mobileNO")));

		}

	}

	/**
	 * encode the mobileNO to the diy style
	 * 
	 * @return newMobileNO
	 */
	private String getDiyStylePhoneNumber(String mobileNO) {
		// Only an 11-character number is reformatted; null, empty or any other length is returned
		// unchanged.
		String newMobileNO = mobileNO;
		if (!TextUtils.isEmpty(mobileNO) && mobileNO.length() == 11) {
			StringBuffer sb = new StringBuffer(mobileNO);
			// 在第4个字符串的位置插入"-"
			sb.insert(3, "-");
			// After the first insert the string is one character longer, so index 8 lands after
			// the next four digits: "12345678901" becomes "123-45678901" and then "123-4567-8901".
			sb.insert(8, "-");
			newMobileNO = sb.toString();
		}
		return newMobileNO;
	}

	@SuppressWarnings("static-access")
	private void initUI() {
		layout_mypage_myaccout = (RelativeLayout) findViewById(R.id.layout_mypage_myaccout);
		individuality_signature = (RelativeLayout) findViewById(R.id.layout_myaccount_individuality_signature);// 个性签名布局
		layout_myaccount_gender = (RelativeLayout) findViewById(R.id.layout_myaccount_gender);// 性别布局
		layout_myaccout_phone = (RelativeLayout) findViewById(R.id.layout_myaccout_phone);// 电话修改布局
		layout_myaccount_name = (RelativeLayout) findViewById(R.id.layout_myaccount_name);// 姓名布局
		layout_myaccount_bindqq = (RelativeLayout) findViewById(R.id.layout_myaccount_bindqq);// 绑定第三方账号布局
		myaccount_email_rl = (RelativeLayout) findViewById(R.id.myaccount_email_rl);// 助记邮箱布局

		myaccount_gender = (TextView) findViewById(R.id.myaccount_gender);// 性别展示
		myaccount_phonenumber = (TextView) findViewById(R.id.myaccount_phonenumber);// 电话过滤展示
		myaccount_name = (TextView) findViewById(R.id.myaccount_name);// 姓名展示
		myaccount_signature = (TextView) findViewById(R.id.myaccount_signature);// 个性签名展示
		iv_icon = (ImageView) findViewById(R.id.iv_icon);// 头像icon
		btn_myaccount_exit = (Button) findViewById(R.id.btn_myaccount_exit);// 退出账户
		myaccount_email = (TextView) findViewById(R.id.myaccount_email);// 助记邮箱
		myaccout_nickname = (TextView) findViewById(R.id.myaccout_nickname);// 昵称
		
		//点击事件
		layout_mypage_myaccout.setOnClickListener(MyAccountActivity.this);
		individuality_signature.setOnClickListener(MyAccountActivity.this);
		layout_myaccount_gender.setOnClickListener(MyAccountActivity.this);
		layout_myaccout_phone.setOnClickListener(MyAccountActivity.this);
		layout_myaccount_name.setOnClickListener(MyAccountActivity.this);
		layout_myaccount_bindqq.setOnClickListener(MyAccountActivity.this);
		iv_icon.setOnClickListener(MyAccountActivity.this);
		btn_myaccount_exit.setOnClickListener(MyAccountActivity.this);
		myaccount_email_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The rows, the avatar and the exit button all use this activity as their listener and are
		// told apart here by view id.
		switch (v.getId()) {
		case R.id.layout_mypage_myaccout:// 昵称
			startActivity(new Intent(MyAccountActivity.this,NikenameActivity.class));
			break;
		case R.id.layout_myaccount_name:// 姓名
			startActivity(new Intent(MyAccountActivity.this,NameModifyActivity.class));
			break;
		case R.id.layout_myaccount_gender:// 性别
			// The gender dialog is inflated anew on each tap; picking a row writes the value and
			// dismisses it, and a touch outside also closes it.
			final View view = getLayoutInflater().inflate(R.layout.gender_dialog,null);
			final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).show();
			dialog.setCanceledOnTouchOutside(true);
			RelativeLayout man = (RelativeLayout) view.findViewById(R.id.lay2);
			RelativeLayout girl = (RelativeLayout) view.findViewById(R.id.lay3);
			man.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The label is set before the database write, so the choice shows at once
					// without waiting for getDBData.
					myaccount_gender.setText("男");
					dbHelper = new UserInfoDBHelper(MyAccountActivity.this);
					db = dbHelper.getReadableDatabase();
					values = new ContentValues();
					values.put("GENDER", "男");
					Cursor cursor = db.query("User", null, null, null, null, null,null);
					// If User already has any row, the null where clause updates GENDER on every
					// row; otherwise a first row holding only GENDER is inserted.
					if (cursor.moveToNext()) {
						db.update("User", values, null, null);
					} else {
						db.insert("User", null, values);
					}
					dialog.dismiss();
					db.close();
				}
			});
			girl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myaccount_gender.setText("女");
					dbHelper = new UserInfoDBHelper(MyAccountActivity.this);
					db = dbHelper.getReadableDatabase();
					values = new ContentValues();
					values.put("GENDER", "女");
					Cursor cursor = db.query("User", null, null, null, null,null, null);
					if (cursor.moveToNext()) {
						db.update("User", values, null, null);
					} else {
						db.insert("User", null, values);
					}
					dialog.dismiss();
					db.close();
				}
			});
			break;
		case R.id.layout_myaccount_individuality_signature:// 个性签名

			Intent intent = new Intent(MyAccountActivity.this,IndividualitySignatureModifyActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_myaccout_phone:// 手机号码
			final View phoneView = getLayoutInflater().inflate(R.layout.modifi_phone, null);
			tv_modifydialog_phone = (TextView) phoneView.findViewById(R.id.tv_modifydialog_phone);
			// The displayed number carries dashes from getDiyStylePhoneNumber, so they are removed
			// to show the plain digits in the confirm dialog.
			tv_modifydialog_phone.setText(myaccount_phonenumber.getText().toString().replace("-", ""));
			final AlertDialog phoneDialog = new AlertDialog.Builder(mContext).setView(phoneView).show();
			RelativeLayout clean = (RelativeLayout) phoneView.findViewById(R.id.clean);
			RelativeLayout ok = (RelativeLayout) phoneView.findViewById(R.id.ok);
			clean.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					phoneDialog.dismiss();
				}
			});
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming only opens PhoneModifyActivity; no number is changed in this
					// screen.
					phoneDialog.dismiss();
					startActivity(new Intent(MyAccountActivity.this,PhoneModifyActivity.class));
				}
			});
			break;
		case R.id.myaccount_email_rl:// 助记邮箱
			Intent in = new Intent(this,EmailActivity.class);
			startActivity(in);
			break;
		case R.id.layout_myaccount_bindqq:// 第三方绑定
			startActivity(new Intent(MyAccountActivity.this,AccountsManageActivity.class));
			break;
		case R.id.btn_myaccount_exit:// 退出登录
			// The login flag, saved number and password are all reset before PageActivity1 starts,
			// and finish removes this screen from the back stack.
			SharedUtils.setBoolean(mContext, "isLogined", false);
			SharedUtils.setString(mContext, "mobileNO", "");
			SharedUtils.setString(mContext, "password", "");
			Intent it = new Intent(mContext, PageActivity1.class);
			startActivity(it);
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getDBData();// 当返回此页面的时候重新获取用户信息
	}

	/**
	 * Each field comes from its own query on the User table, using the first row; a label is set
	 * only when columnValue is non-empty, otherwise it keeps its current text.
	 */
	private void getDBData() {
		// 性别对话框会关闭数据库，此时需重新打开
		if (db == null || !db.isOpen()) {
			if (dbHelper == null)
				dbHelper = new UserInfoDBHelper(mContext);
			db = dbHelper.getWritableDatabase();
		}
		//昵称
		cursor = db.query("User",nikename,null, null, null, null, null, null);
		// On an empty table moveToFirst returns false and columnValue keeps whatever it held
		// before this query.
		if (cursor.moveToFirst()) {
			columnValue = cursor.getString(cursor.getColumnIndex("USER_NAME"));
		}
		if (columnValue != null && !columnValue.isEmpty()) {
			myaccout_nickname.setText(columnValue);
		}
		cursor.close();
		// 姓名
		cursor = db.query("User", name, null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			columnValue = cursor.getString(cursor.getColumnIndex("NAME"));
		}
		if (columnValue != null && !columnValue.isEmpty()) {
			myaccount_name.setText(columnValue);
		}
		cursor.close();

		// 性别
		cursor = db.query("User", gender, null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			columnValue = cursor.getString(cursor.getColumnIndex("GENDER"));
		}
		if (columnValue != null && !columnValue.isEmpty()) {
			myaccount_gender.setText(columnValue);
		}
		cursor.close();

		// 个性签名
		cursor = db.query("User", presentation, null, null, null, null, null,
				null);
		if (cursor.moveToFirst()) {
			columnValue = cursor.getString(cursor.getColumnIndex("PRESENTATION"));
		}
		if (columnValue != null && !columnValue.isEmpty()) {
			myaccount_signature.setText(columnValue);
		}
		cursor.close();

		// 邮箱
		cursor = db.query("User", email, null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			columnValue = cursor.getString(cursor.getColumnIndex("EMAIL"));
		}
		if (columnValue != null && !columnValue.isEmpty()) {
			myaccount_email.setText(columnValue);
		}
		cursor.close();
	}

}
