/*
 * Asks for a phone number, tints the submit button by whether the field has text, and for a valid
 * number shows a confirmation dialog whose confirm view opens ResetPasswordActivity with the
 * number as the "mobileNO" extra. onCreate sets the layout, the back view and the listeners. The
 * watcher only changes the button colour, so onClick checks for empty input and runs
 * PhoneUtil.checkphone itself before going on. phoneNumber is stored on click and read later by
 * the dialog's listener.
 */
package com.welnelio.newyellowpage.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.utils.PhoneUtil;

/**
 * 忘记密码
 */
public class RetrievePasswordActivity extends BaseActivity {

	private static final String TAG = "RetrievePasswordActivity";

	private EditText edt_retrieve_password_phone;

	private Button btn_retrieve_password;
	// 验证码
	private String checkCode = "";
	// 电话号码
	private String phoneNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password);
		initBackView();
		initUI();
	}

	private void initUI() {
		edt_retrieve_password_phone = (EditText) findViewById(R.id.edt_retrieve_password_phone);
		btn_retrieve_password = (Button) findViewById(R.id.btn_retrieve_password);

		edt_retrieve_password_phone.addTextChangedListener(watcher);
		btn_retrieve_password.setOnClickListener(this);
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty field gets the unable colour, but the button stays clickable either way,
			// which is why onClick validates again.
			if (!TextUtils.isEmpty(s.toString())) {
				btn_retrieve_password.setBackgroundColor(getResources()
						.getColor(R.color.mypage_btn_bg));
			} else {
				btn_retrieve_password.setBackgroundColor(getResources()
						.getColor(R.color.mypage_btn_unable_bg));
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_retrieve_password:
			String phone = edt_retrieve_password_phone.getText().toString();
			if (!TextUtils.isEmpty(phone) && PhoneUtil.checkphone(phone)) {
				// Kept in a field so the confirm listener, which runs later, sends the number that
				// passed the check.
				phoneNumber = phone;
				View view = getLayoutInflater().inflate(
						R.layout.dialog_register_success, null);
				final TextView confirm = (TextView) view
						.findViewById(R.id.tv_confirm);
				TextView tv_dialog_msg = (TextView) view
						.findViewById(R.id.tv_dialog_msg);
				tv_dialog_msg
						.setText(getString(R.string.tv_retrieve_password_dialog_msg));

				final AlertDialog dialog = new AlertDialog.Builder(this)
						.setView(view).show();
				// Only touches outside the dialog are blocked from closing it; the confirm view is
				// the intended way on.
				dialog.setCanceledOnTouchOutside(false);
				confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(RetrievePasswordActivity.this,
								ResetPasswordActivity.class);
						intent.putExtra("mobileNO", phoneNumber);
						startActivity(intent);
						// Finishing here means going back from the reset screen does not return to
						// this one.
						finish();
					}
				});
			} else {
				Toast.makeText(this, "请输入合法的11位手机号", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		default:
			break;
		}

	}
}
