/*
 * Walks a new user through three panels of one layout: phone number, then password, then SMS check
 * code. onClick hides and shows first_step, second_step and third_step as each step passes.
 * Requests to UserUtil run on new background threads that store the server reply in the shared
 * result field and report back only by sending a message code to handler, which updates views on
 * the main thread. Requesting a check code also starts the counter runnable, which re-posts itself
 * every second and sends the remaining seconds as message codes. The phone number and password
 * fields set in steps one and two must be filled before either request thread reads them.
 */
package com.welnelio.newyellowpage.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.utils.PhoneUtil;
import com.phone.User;
import com.phone.UserUtil;

/**
 * 注册流程界面,分三步进行(1.填写手机号 2.填写用户密码 3.填写验证码)
 * 
 */
public class RegisterActivity extends BaseActivity {
	private static final String TAG = "RegisterActivity";
	/**
	 * Result codes are negative and COUNT_FINISH is above 60, so none of them can collide with the
	 * countdown's 0–59 seconds, which are sent as raw message codes and land in handler's default
	 * branch.
	 */
	private static final int REQUESTCHECKCODE_FAILED = -4251;
	private static final int REQUESTCHECKCODE_SUCESS = -4314;
	private static final int REGISTER_FAILED = -1413;
	private static final int REGISTER_SUCESS = -1324;
	private static final int CONNECTION_TIMEOUT = -3421;
	private static final int NETWORK_NOT_AVAILABLE = -2413;
	private static final int COUNT_FINISH = 2143;
	private TextView tv_yp_items;
	private TextView tv_phonenumber;
	private Button btn_next;
	private Button btn_next2;
	private Button btn_next3;
	private Button btn_getcheckcode;
	/**
	 * Holds the code typed in step three; it is assigned before the register thread starts, and
	 * that thread reads it when building the User.
	 */
	private String inputCheckCode = "";
	private EditText edt_mobilenumber, edt_step2_mobilenumber,
			edt__step2_password, edt_checkcode;
	private ImageView iv_clear_password;
	private LinearLayout first_step, second_step, third_step, layout_hint_msg;
	private String phoneNumber;
	private String password;
	/** 验证码等待时间 **/
	private int secondsCount = 60;
	/**
	 * Reply of whichever request thread wrote last; the check-code and register threads both use
	 * this one field.
	 */
	private String result = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initBackView();
		initUI();
	}

	private void initUI() {
		edt_mobilenumber = (EditText) findViewById(R.id.edt_mobilenumber);
		edt_step2_mobilenumber = (EditText) findViewById(R.id.edt_step2_mobilenumber);
		edt__step2_password = (EditText) findViewById(R.id.edt__step2_password);
		edt_checkcode = (EditText) findViewById(R.id.edt_checkcode);

		iv_clear_password = (ImageView) findViewById(R.id.iv_clear_password);

		// The phone watcher enables or disables btn_next, while the password watcher only changes
		// colours and the checkbox icon.
		edt_mobilenumber.addTextChangedListener(watcher);
		edt__step2_password.addTextChangedListener(step2_watcher);

		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next2 = (Button) findViewById(R.id.btn_next2);
		btn_next3 = (Button) findViewById(R.id.btn_next3);
		btn_getcheckcode = (Button) findViewById(R.id.btn_getcheckcode);

		first_step = (LinearLayout) findViewById(R.id.first_step);
		second_step = (LinearLayout) findViewById(R.id.second_step);
		third_step = (LinearLayout) findViewById(R.id.third_step);
		layout_hint_msg = (LinearLayout) findViewById(R.id.layout_hint_msg);

		// 显示手机号码
		tv_phonenumber = (TextView) findViewById(R.id.tv_phonenumber);
		tv_yp_items = (TextView) findViewById(R.id.tv_yp_items);
		tv_yp_items.setOnClickListener(this);

		btn_next.setOnClickListener(this);
		// -----设置默认当前手机号-------
		String num = PhoneUtil.getLocalNumber(this);
		if (!TextUtils.isEmpty(num) && num.startsWith("+86")) {
			// 去掉+86
			edt_mobilenumber.setText(num.substring(3));
			btn_next.setEnabled(true);
			btn_next.setBackgroundColor(getResources().getColor(
					R.color.mypage_btn_bg));
		}
		// ---------------------------
		btn_next2.setOnClickListener(this);
		btn_next3.setOnClickListener(this);
		btn_getcheckcode.setOnClickListener(this);
	}

	/** 手机号码edtd的监听器 **/
	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			String phoneNumber = s.toString();
			// Any non-empty text enables the button; the real format check with
			// PhoneUtil.checkphone happens only when it is clicked.
			if (TextUtils.isEmpty(phoneNumber)) {
				btn_next.setEnabled(false);
				btn_next.setBackgroundColor(getResources().getColor(
						R.color.mypage_btn_unable_bg));
			} else {
				btn_next.setEnabled(true);
				btn_next.setBackgroundColor(getResources().getColor(
						R.color.mypage_btn_bg));
			}
		}
	};

	/** 密码edt的监听器 **/
	private TextWatcher step2_watcher = new TextWatcher() {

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
			// Re-evaluated on every edit, so the icon and button colour always match
			// PhoneUtil.checkPassword for the current text.
			if ((!TextUtils.isEmpty(s.toString()))
					&& PhoneUtil.checkPassword(s.toString())) {
				iv_clear_password
						.setBackgroundResource(R.drawable.icon_checkbox_check);
				btn_next2.setBackgroundColor(getResources().getColor(
						R.color.mypage_btn_bg));
			} else {
				iv_clear_password
						.setBackgroundResource(R.drawable.icon_check_box);
				btn_next2.setBackgroundColor(getResources().getColor(
						R.color.mypage_btn_unable_bg));
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 跳转到服务条款界面
		case R.id.tv_yp_items:
			Intent intent = new Intent(this, ServiceClauseActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_next:
			// Stored in the field that both request threads read later; step two shows it in a
			// disabled field so it cannot be changed there.
			phoneNumber = edt_mobilenumber.getText().toString();
			if (!TextUtils.isEmpty(phoneNumber)
					&& PhoneUtil.checkphone(phoneNumber)) {
				first_step.setVisibility(View.GONE);
				second_step.setVisibility(View.VISIBLE);
				edt_step2_mobilenumber.setText(phoneNumber);
				edt_step2_mobilenumber.setEnabled(false);
				Log.v(TAG, "手机号:" + phoneNumber);
			} else {
				Toast.makeText(this, "请输入合法的11位手机号", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.btn_next2:
			// Kept in the field that the register thread sends along with the phone number and
			// check code.
			password = edt__step2_password.getText().toString();
			if (TextUtils.isEmpty(password)
					|| !PhoneUtil.checkPassword(password)) {
				Toast.makeText(this, "请输入6-18位字母或数字密码",
						Toast.LENGTH_LONG).show();
			} else {
				first_step.setVisibility(View.GONE);
				second_step.setVisibility(View.GONE);
				third_step.setVisibility(View.VISIBLE);
				Log.v(TAG, "密码已输入");
			}
			break;
		case R.id.btn_next3:
			inputCheckCode = edt_checkcode.getText().toString();
			if (TextUtils.isEmpty(inputCheckCode)) {
				showToast("请输入验证码");
			} else {
				//判断有网没
				if (PhoneUtil.isNetworkAvailable(this)
						| PhoneUtil.isWifiAvailable(this)) {
					// The register call blocks, so it runs off the UI thread. A reply containing
					// the text ConnectTimeoutException counts as a timeout; otherwise
					// UserUtil.parseJson decides between success and failure. The outcome reaches
					// the UI only through handler.
					new Thread(new Runnable() {
						public void run() {
							// 发送用户注册信息
							result = UserUtil.register(new User("1", phoneNumber,
									password, null, inputCheckCode));
							if (result.contains("ConnectTimeoutException")) {
								Log.v(TAG, "handler发送消息:注册网络超时");
								handler.sendEmptyMessage(CONNECTION_TIMEOUT);
							} else {
								if (UserUtil.parseJson(result)) {
									Log.v(TAG, "handler发送消息:注册成功");
									handler.sendEmptyMessage(REGISTER_SUCESS);
								} else {
									Log.v(TAG, "handler发送消息:注册失败");
									handler.sendEmptyMessage(REGISTER_FAILED);
								}
							}
							Log.v(TAG, "注册返回的信息：" + result);
						}
					}).start();
				}else {
					Log.v(TAG, "handler发送消息:网络没有打开");
					// Sent from the main thread but still queued, so the toast appears after
					// onClick returns.
					handler.sendEmptyMessage(NETWORK_NOT_AVAILABLE);
				}
			}
			break;

		case R.id.btn_getcheckcode:
			// 获取验证码
			if (PhoneUtil.isNetworkAvailable(this)
					| PhoneUtil.isWifiAvailable(this)) {
				new Thread(new Runnable() {
					public void run() {
						// Uses the number saved in step one, with the same timeout, success and
						// failure mapping as registration.
						result = UserUtil.getCheckCode(phoneNumber);
						if (result.contains("ConnectTimeoutException")) {
							// 连接服务器超时
							Log.v(TAG, "handler发送消息:获取验证码连接超时");
							handler.sendEmptyMessage(CONNECTION_TIMEOUT);
						} else {
							if (UserUtil.parseJson(result)) {
								Log.v(TAG, "handler发送消息:获取验证码成功");
								handler.sendEmptyMessage(REQUESTCHECKCODE_SUCESS);
							} else {
								Log.v(TAG, "handler发送消息:获取验证码失败");
								// 重复注册
								handler.sendEmptyMessage(REQUESTCHECKCODE_FAILED);
							}
						}
						Log.v(TAG, "让用户获取验证码的请求返回的信息：" + result);
					}
				}).start();
				Log.v(TAG, "号码：" + phoneNumber);
				// The countdown starts at once, before the server replies; a failed reply cancels
				// it in handler.
				handler.post(counter);// 开始倒数计数
				// 显示注册的手机号码
				tv_phonenumber.setText(phoneNumber);
				btn_next3.setBackgroundColor(getResources().getColor(
						R.color.mypage_btn_bg));
				// The step-three submit button becomes usable only here, after a check code has
				// been requested.
				btn_next3.setEnabled(true);
			}else{
				Log.v(TAG, "handler发送消息:获取验证码前网络没打开");
				handler.sendEmptyMessage(NETWORK_NOT_AVAILABLE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created during field initialisation on the main thread, so every message, including those
	 * sent from the request threads, is handled on the UI thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case CONNECTION_TIMEOUT:
				Log.v(TAG, "handler处理消息:连接超时");
				showToast("网络连接超时,请稍后再试!");
				break;
			case NETWORK_NOT_AVAILABLE:
				Log.v(TAG, "handler处理消息:网络没打开");
				showToast("网络未连接哦,请确认!");
				break;
			case REQUESTCHECKCODE_SUCESS:
				Log.v(TAG, "handler处理消息:获取验证码成功");
				showToast("验证码已经发送至您的手机,请注意查收!");
				layout_hint_msg.setVisibility(View.VISIBLE);
				Log.v(TAG, "发送手机号获取短信验证码请求成功!");
				break;
			case REQUESTCHECKCODE_FAILED:
				Log.v(TAG, "handler处理消息:获取验证码失败");
				showToast("对不起,该手机号已经被注册过了!");
				Log.v(TAG, "该手机号已经被注册了,发送手机号获取短信验证码失败!");
				// Cancels the pending counter run and restores the button's label and enabled
				// state so another request can be made right away.
				handler.removeCallbacks(counter);// 结束计数
				btn_getcheckcode.setText(mContext.getResources().getString(
						R.string.getcheckcode));
				btn_getcheckcode.setEnabled(true);
				layout_hint_msg.setVisibility(View.INVISIBLE);
				break;
			case COUNT_FINISH:
				Log.v(TAG, "handler处理消息:计数完成");
				handler.removeCallbacks(counter);// 结束计数
				btn_getcheckcode.setEnabled(true);
				btn_getcheckcode.setText(getString(R.string.getcheckcode));
				break;
			case REGISTER_FAILED:
				Log.v(TAG, "handler处理消息:注册失败");
				showToast("验证码输入不正确,注册失败!");
				break;
			case REGISTER_SUCESS:
				Log.v(TAG, "handler处理消息:注册成功");
				// The dialog's confirm button dismisses it, opens LoginActivity and finishes this
				// screen, so going back does not return to registration.
				View view = getLayoutInflater().inflate(R.layout.dialog_register_success, null);
				TextView confirm = (TextView)view.findViewById(R.id.tv_confirm);
				final AlertDialog dialog = new AlertDialog.Builder(RegisterActivity.this).setView(view).show();
				confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
						finish();
					}
				});
				break;
			// Any other code is a tick of the countdown; for example, 59 disables the button and
			// shows "59秒可重发".
			default:
				// 其余消息为倒计时的剩余秒数
				Log.v(TAG, "handler处理消息:0-60秒正常计数,当前：" + secondsCount);
				if (secondsCount == 0) {
					secondsCount = 60;
					btn_getcheckcode.setEnabled(true);
					btn_getcheckcode.setText(getString(R.string.getcheckcode));
				} else {
					btn_getcheckcode.setEnabled(false);
					btn_getcheckcode.setText(secondsCount + "秒可重发");
				}
				break;
			}
			// Drops any other queued messages with the same code, so a duplicate pending result is
			// not shown twice.
			handler.removeMessages(msg.what);
			// Returning false lets Handler also run its own handleMessage, which a plain Handler
			// leaves empty.
			return false;
		}
	});

	private Runnable counter = new Runnable() {
		@Override
		public void run() {
			// Trace starting from 60: the first run sends 59 and reschedules itself. When the
			// value is 1, the run sends 0, which handler turns back into 60 while re-enabling the
			// button.
			if (secondsCount > 0) {
				secondsCount--;
				handler.sendEmptyMessage(secondsCount);
				handler.postDelayed(counter, 1000);
			} else {
				secondsCount = 60;
				handler.sendEmptyMessage(COUNT_FINISH);
			}
		}
	};

}
