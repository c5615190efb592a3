/*
 * Shows the account management layout with a back control and has no other behaviour.
 */
package com.welnelio.newyellowpage.activity;

import android.os.Bundle;

import com.welnelio.newyellowpage.R;

/**
 * 账户管理页面
 */
public class AccountsManageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accounts_manage);
		initBackView();
	}
}
