/*
 * Account screen. initViews binds the rows and sets this fragment as click listener on seven
 * views, and onClick opens editors, shows small dialogs or logs out. Its key 0 and TAG equal
 * MyPageFragment's, and FragmentFactory builds MyPageFragment for key 0.
 * BaseBottomFragment.initFragmentView returns no layout for this class.
 */
package com.welnelio.newyellowpage.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.activity.AccountsManageActivity;
import com.welnelio.newyellowpage.activity.IndividualitySignatureModifyActivity;
import com.welnelio.newyellowpage.activity.NameModifyActivity;
import com.welnelio.newyellowpage.activity.PhoneModifyActivity;
import com.welnelio.newyellowpage.utils.SharedUtils;

public class MyAccountFragment extends BaseBottomFragment {

	private RelativeLayout individuality_signature;

	private RelativeLayout layout_myaccount_gender;

	private RelativeLayout layout_myaccout_phone;

	private RelativeLayout layout_myaccount_name;

	private RelativeLayout layout_myaccount_bindqq;

	private TextView myaccount_gender;
	private TextView myaccount_phonenumber;// 手机号
	private TextView myaccount_name;// 妮称
	// 用户头像
	private ImageView iv_icon;
	// 个人签名:
	private TextView myaccount_signature;
	// 退出登录
	private Button btn_myaccount_exit;

	/**
	 * Reassigned each time the phone dialog is built.
	 */
	private TextView tv_modifydialog_phone;
	public static final String TAG = "MyAccountFragment";
	public static final int MY_ACCOUNT_KEY = 0;

	public MyAccountFragment(Context context) {
		super(context);
	}

	@Override
	public void onFragmentShow() {
	}

	@Override
	public void onFragmentHide() {
	}

	@Override
	public void refleshFargment() {
	}

	@Override
	public void initViews(View v) {
		individuality_signature = (RelativeLayout) v
				.findViewById(R.id.layout_myaccount_individuality_signature);
		layout_myaccount_gender = (RelativeLayout) v
				.findViewById(R.id.layout_myaccount_gender);
		layout_myaccout_phone = (RelativeLayout) v
				.findViewById(R.id.layout_myaccout_phone);
		layout_myaccount_name = (RelativeLayout) v
				.findViewById(R.id.layout_myaccount_name);
		layout_myaccount_bindqq = (RelativeLayout) v
				.findViewById(R.id.layout_myaccount_bindqq);
		myaccount_gender = (TextView) v.findViewById(R.id.myaccount_gender);
		myaccount_phonenumber = (TextView) v
				.findViewById(R.id.myaccount_phonenumber);
		myaccount_name = (TextView) v.findViewById(R.id.myaccount_name);
		myaccount_signature = (TextView) v
				.findViewById(R.id.myaccount_signature);
		iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
		// The icon is registered too, but onClick has no case for it, so tapping it does nothing.
		btn_myaccount_exit = (Button) v.findViewById(R.id.btn_myaccount_exit);
		individuality_signature.setOnClickListener(this);
		layout_myaccount_gender.setOnClickListener(this);
		layout_myaccout_phone.setOnClickListener(this);
		layout_myaccount_name.setOnClickListener(this);
		layout_myaccount_bindqq.setOnClickListener(this);
		iv_icon.setOnClickListener(this);
		btn_myaccount_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; the bottom-bar ids of BaseBottomFragment.onClick are not handled
		// here, since super is not called.
		switch (v.getId()) {
		case R.id.layout_myaccount_name:// 点击到界面进行修改用户昵称
			startActivity(new Intent(mContext, NameModifyActivity.class));
			break;
		case R.id.layout_myaccount_gender:// 弹出对话框 进行对性别的修改
			// Gender dialog: each option only sets the on-screen label and closes the dialog;
			// nothing here stores the choice.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.gender_dialog, null);
			final AlertDialog dialog = new AlertDialog.Builder(mContext)
					.setView(view).show();
			// Set after show(), so a tap outside the dialog cancels it.
			dialog.setCanceledOnTouchOutside(true);
			RelativeLayout man = (RelativeLayout) view.findViewById(R.id.lay2);
			RelativeLayout girl = (RelativeLayout) view.findViewById(R.id.lay3);
			man.setOnClickListener(new View.OnClickListener() {
				// 设置选择为男是点击事件

				@Override
				public void onClick(View v) {
					myaccount_gender.setText("男");
					dialog.dismiss();

				}
			});
			girl.setOnClickListener(new View.OnClickListener() {
				// 设置选择为女是点击事件
				@Override
				public void onClick(View v) {
					myaccount_gender.setText("女");
					dialog.dismiss();
				}
			});
			break;
		case R.id.layout_myaccount_individuality_signature:// 个性签名修改
			Intent intent = new Intent(mContext,
					IndividualitySignatureModifyActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_myaccout_phone:// 手机号修改
			View phoneView = LayoutInflater.from(mContext).inflate(
					R.layout.modifi_phone, null);
			tv_modifydialog_phone = (TextView) phoneView
					.findViewById(R.id.tv_modifydialog_phone);
			// Shows the current number with dashes removed, for example "123-4567" becomes
			// "1234567".
			tv_modifydialog_phone.setText(myaccount_phonenumber.getText()
					.toString().replace("-", ""));
			final AlertDialog phoneDialog = new AlertDialog.Builder(mContext).setView(phoneView).show();
			RelativeLayout clean = (RelativeLayout) phoneView
					.findViewById(R.id.clean);
			RelativeLayout ok = (RelativeLayout) phoneView.findViewById(R.id.ok);
			// Cancel only closes the dialog; confirm closes it first and then opens
			// PhoneModifyActivity.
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
					startActivity(new Intent(mContext,
							PhoneModifyActivity.class));
				}
			});
			break;
		case R.id.layout_myaccount_bindqq:// 去账户绑定页面
			startActivity(new Intent(mContext, AccountsManageActivity.class));
			break;
		case R.id.btn_myaccount_exit:// 退出登陆
			// 清除登录痕迹
			SharedUtils.setBoolean(mContext, "isLogined", false);
			SharedUtils.setString(mContext, "mobileNO", "");
			SharedUtils.setString(mContext, "password", "");
			getActivity().finish();
			break;
		default:
			break;
		}
	}
}
