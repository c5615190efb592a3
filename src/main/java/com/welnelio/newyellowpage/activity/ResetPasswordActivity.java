/*
 * Lets the user set a new password by proving a check code. onClick compares the typed code with
 * the value SharedUtils holds under retrievePasswordCheckCode, then validates the new password and
 * its confirmation, stopping with a toast at the first check that fails. Only when all three
 * checks pass does a confirmation dialog appear; its button opens MyAccountActivity and finishes
 * this screen. initUI relabels the shared password-modify layout for this purpose.
 */
package com.welnelio.newyellowpage.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.utils.PhoneUtil;
import com.welnelio.newyellowpage.utils.SharedUtils;

/**
 * 重置密码界面,
 * 通过验证码设置新密码
 */
public class ResetPasswordActivity extends BaseActivity {

	private TextView tv_title, tv_first, tv_second, tv_third;
	private EditText edt_oldpassword, edt_newpassword, edt_confirmpassword;
	private Button btn_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_modify);
		initBackView();
		initUI();
	}

	private void initUI() {
		tv_title = (TextView) findViewById(R.id.tv_password_title);
		tv_first = (TextView) findViewById(R.id.tv_first);
		tv_second = (TextView) findViewById(R.id.tv_second);
		tv_third = (TextView) findViewById(R.id.tv_third);

		btn_submit = (Button) findViewById(R.id.btn_submit);

		edt_oldpassword = (EditText) findViewById(R.id.edt_oldpassword);
		edt_newpassword = (EditText) findViewById(R.id.edt_newpassword);
		edt_confirmpassword = (EditText) findViewById(R.id.edt_confirmpassword);

		// The layout's labels are replaced, and its first field, named edt_oldpassword, serves
		// here as the check-code input.
		tv_title.setText(getString(R.string.resetpassword_title));
		tv_first.setText(getString(R.string.checkcode));
		tv_second.setText(getString(R.string.activity_passwordmodify_newpassword));
		tv_third.setText(getString(R.string.activity_passwordmodify_confirmpassword));

		// 设置输入类型为数字键盘
		edt_oldpassword.setHint(getString(R.string.edt_hint_checkcode));
		// Numeric input type so the check-code field opens a number keyboard.
		edt_oldpassword.setInputType(InputType.TYPE_CLASS_NUMBER);

		btn_submit.setOnClickListener(this);// 设置监听器
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// 将现在的输入与存储验证码的字符串进行比较
			String checkCode = SharedUtils.getString(mContext,
					"retrievePasswordCheckCode");
			String inputCheckCode = edt_oldpassword.getText().toString();
			String newPassword = edt_newpassword.getText().toString();
			String confirmPassword = edt_confirmpassword.getText().toString();
			//1、验证码验证
			if (!TextUtils.isEmpty(inputCheckCode)) {
				// Exact string match, so extra spaces or a different code both count as wrong.
				if(inputCheckCode.equals(checkCode)){
					//2、新密码验证
					if(PhoneUtil.checkPassword(newPassword)){
						//3、新密码二次验证
						if(!newPassword.equals(confirmPassword)){
							showToast("两次输入的密码不一致,请重新输入");
							edt_confirmpassword.setText("");
							break;
						}
					}else{
						showToast("密码输入不合法,请输入6-18位字母、数字的组合");
						break;
					}
				}else{
					showToast("验证码输入不正确");
					break;
				}	
			} else {
				showToast("验证码不能为空");
				break;
			}
			
			// Reached only after the code, password format and confirmation checks all pass.
			View view = getLayoutInflater().inflate(R.layout.dialog_register_success, null);
			final TextView confirm = (TextView)view.findViewById(R.id.tv_confirm);
			TextView tv_dialog_msg = (TextView)view.findViewById(R.id.tv_dialog_msg);
			tv_dialog_msg.setText(getString(R.string.tv_resetpassword_dialog_msg));
			final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).show();
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// finish() removes this screen, so going back from MyAccountActivity does not
					// return to the reset form.
					startActivity(new Intent(ResetPasswordActivity.this, MyAccountActivity.class));
					finish();
				}
			});
			break;
		default:
			break;
		}
	}
}
