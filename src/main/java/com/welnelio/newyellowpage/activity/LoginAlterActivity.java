/*
 * Handles two rows of an account-editing screen, and each opens a dialog built from its own
 * layout. The gender dialog writes the chosen value into My_gender. The phone dialog's two buttons
 * both only close it, so nothing is read or saved from it.
 */
package com.welnelio.newyellowpage.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;

public class LoginAlterActivity extends BaseActivity {

	private RelativeLayout sex,phone;
	private TextView My_gender,My_TelPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_alter);
		initBackView();
		
		Initialize();
	}

	private void Initialize() {
		My_gender = (TextView) findViewById(R.id.my_gender);
		
		sex = (RelativeLayout) findViewById(R.id.relativeLayout3);
		phone = (RelativeLayout) findViewById(R.id.relativeLayout5);
		
		sex.setOnClickListener(this);
		phone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout3:
			View view = getLayoutInflater().inflate(R.layout.gender_dialog, null);
			// show() returns the dialog already visible. It is kept final so that the option
			// listeners below can dismiss it.
			final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).show();
			// Touching outside closes the dialog without a choice and leaves My_gender unchanged.
			dialog.setCanceledOnTouchOutside(true);

			RelativeLayout man = (RelativeLayout) view.findViewById(R.id.lay2);
			RelativeLayout girl = (RelativeLayout) view.findViewById(R.id.lay3);

			man.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					My_gender.setText("男");
					dialog.dismiss();
				}
			});
			girl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					My_gender.setText("女");
					dialog.dismiss();
				}
			});
			break;
		case R.id.relativeLayout5:
			// Each click inflates a fresh view and dialog, so no state carries over from one
			// opening to the next.
			View phone_view = getLayoutInflater().inflate(R.layout.modifi_phone,null);
			final AlertDialog phoneDialog = new AlertDialog.Builder(mContext).setView(phone_view).show();
			RelativeLayout clean = (RelativeLayout) phone_view.findViewById(R.id.clean);
			RelativeLayout ok = (RelativeLayout) phone_view.findViewById(R.id.ok);

			clean.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					phoneDialog.dismiss();
				}
			});
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					phoneDialog.dismiss();
				}
			});
			

			break;
		}
	}
}
