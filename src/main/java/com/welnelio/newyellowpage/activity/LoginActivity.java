/*
 * Validates a phone number and password, sends the login on a worker thread, and hands the outcome
 * back to the UI thread as a Handler message code. The worker writes the shared json field and
 * posts one of the private result codes. handleMessage restores the button on failure; on success
 * it records the login in shared preferences and the User table, then opens the page named by the
 * fromHotType extra. Screens such as HouseActivity send their HOT_ type here and finish
 * themselves, so this activity is what reopens them.
 */
package com.welnelio.newyellowpage.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.db.UserInfoDBHelper;
import com.welnelio.newyellowpage.fragment.YellowPageListFragment;
import com.welnelio.newyellowpage.utils.PhoneUtil;
import com.welnelio.newyellowpage.utils.SharedUtils;
import com.phone.User;
import com.phone.UserUtil;

public class LoginActivity extends BaseActivity {

	private static final String TAG = "LoginActivity";
	private TextView tv_weixin, tv_xinlangweibo, tv_yixin,
			tv_retriever_password;
	private EditText edt_mobileNumber, edt_password;
	private Button btn_login;
	private String phone = "";
	private String password = "";
	private int fromHotType;
	private String json = "";
	private boolean loginSuccess = false;
	/**
	 * Result codes pass as Message.what between the worker thread and the handler. FROM_UNKNOWN is
	 * the fromHotType used when the starting intent carries none, which leads to
	 * MyAccountActivity.
	 */
	private static final int FROM_UNKNOWN = -1643;
	private static final int LOGIN_SUCCESS = -9854;
	private static final int LOGIN_FAILED = -3458;
	private static final int CONNECTION_TIMEOUT = -3857;
	private static final int NETWORK_NOT_AVAILABLE = -2789;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initBackView();
		initUI();

		Intent intent = getIntent();
		if (null != intent) {
			fromHotType = intent.getIntExtra("fromHotType", FROM_UNKNOWN);
		}

	}

	private void initUI() {
		tv_weixin = (TextView) findViewById(R.id.tv_weixin);
		tv_xinlangweibo = (TextView) findViewById(R.id.tv_xinlangweibo);
		tv_yixin = (TextView) findViewById(R.id.tv_yixin);
		tv_retriever_password = (TextView) findViewById(R.id.tv_loginactivity_retrieve_password);
		edt_mobileNumber = (EditText) findViewById(R.id.edt_loginactivity_mobileNumber);
		edt_password = (EditText) findViewById(R.id.edt_loginactivity_password);
		btn_login = (Button) findViewById(R.id.btn_login);

		tv_weixin.setOnClickListener(this);
		tv_xinlangweibo.setOnClickListener(this);
		tv_yixin.setOnClickListener(this);
		tv_retriever_password.setOnClickListener(this);

		TextView tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);
		btn_login.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_register: // 注册
			Intent intent_register = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent_register);
			break;
		case R.id.btn_login: // 登录按钮
			// The button is shown in its disabled colour before the check; the handler's failure
			// cases set the normal colour back.
			btn_login.setBackgroundColor(getResources().getColor(
					R.color.mypage_btn_unable_bg));
			checkAccount();
			break;
		case R.id.tv_loginactivity_retrieve_password: // 找回密码
			Intent intent = new Intent(LoginActivity.this,
					RetrievePasswordActivity.class);
			startActivity(intent);
			break;

		}

	}

	/**
	 * Returns loginSuccess as it stands when the call ends. The network result arrives later
	 * through the handler, which is where the outcome is acted on.
	 */
	private boolean checkAccount() {
		phone = edt_mobileNumber.getText().toString();
		password = edt_password.getText().toString();
		if (TextUtils.isEmpty(phone) || !PhoneUtil.checkphone(phone)
				|| TextUtils.isEmpty(password)) {
			showToast("请输入正确的11位手机号");
			loginSuccess = false;
		} else {
			// The bitwise | evaluates both availability checks, and the login goes ahead if either
			// one reports a connection.
			if (!(PhoneUtil.isNetworkAvailable(this) | PhoneUtil.isWifiAvailable(this))) {
				handler.sendEmptyMessage(NETWORK_NOT_AVAILABLE);
				return false;
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					json = UserUtil.login(new User("2", phone, password));
					// A timeout is recognised only by the exception name appearing in the returned
					// string. Anything else is passed to UserUtil.parseJson, whose result picks
					// success or failure.
					if (json.contains("ConnectTimeoutException")) {
						handler.sendEmptyMessage(CONNECTION_TIMEOUT);
					} else {
						if (UserUtil.parseJson(json)) {
							handler.sendEmptyMessage(LOGIN_SUCCESS);
						} else {
							handler.sendEmptyMessage(LOGIN_FAILED);
						}
					}

				}
			}).start();
		}
		return loginSuccess;
	}

	/**
	 * Built with a Handler.Callback; returning false lets the Handler's own handleMessage run as
	 * well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case CONNECTION_TIMEOUT:
				showToast("网络不好哦,请稍后再试!");
				btn_login.setEnabled(true);
				btn_login.setBackgroundColor(getResources().getColor(R.color.mypage_btn_bg));
				break;
			case NETWORK_NOT_AVAILABLE:
				showToast("网络不可用哦,请确认!");
				btn_login.setEnabled(true);
				btn_login.setBackgroundColor(getResources().getColor(R.color.mypage_btn_bg));
				break;
			case LOGIN_FAILED:
				showToast("手机号或者密码不正确,请重新输入!");
				// A failed login clears both fields and puts the cursor back in the phone field.
				edt_mobileNumber.setText("");
				edt_password.setText("");
				edt_mobileNumber.requestFocus();
				btn_login.setEnabled(true);
				btn_login.setBackgroundColor(getResources().getColor(R.color.mypage_btn_bg));
				break;
			case LOGIN_SUCCESS:
				showToast("登录成功");
				SharedUtils.setString(mContext, "mobileNO", phone);
				SharedUtils.setBoolean(mContext, "isLogined", true);
				loginSuccess = true;

				UserInfoDBHelper dbHelper = new UserInfoDBHelper(LoginActivity.this);
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				ContentValues values = new ContentValues();
				values.put("PHONE_NUMBER", phone);
				// With a null where clause the phone number is written into every row of User; no
				// row is inserted if the table is empty.
				db.update("User", values, null, null);
				db.close();
				// falls through to open the page the login was started from
			default:
				Log.v(TAG, "登录返回的结果：" + json);
				if (loginSuccess) {
					Intent intent;
					// Example: HouseActivity sends HOT_HOUSE, so a successful login reopens
					// HouseActivity. Any other or missing type goes to MyAccountActivity with the
					// phone number.
					switch (fromHotType) {
					case YellowPageListFragment.HOT_TAXI:
						intent = new Intent(mContext, TaxiActivity.class);
						break;
					case YellowPageListFragment.HOT_EXPRESS:
						intent = new Intent(mContext, ExpressageActivity.class);
						break;
					case YellowPageListFragment.HOT_STOCK:
						intent = new Intent(mContext, SecurityActivity.class);
						break;
					case YellowPageListFragment.HOT_HOUSE:
						intent = new Intent(mContext, HouseActivity.class);
						break;
					case YellowPageListFragment.HOT_DAIJIA:
						intent = new Intent(mContext, DaiJiaActivity.class);
						intent.putExtra("url", "http://h.aidaijia.com");
						break;
					case YellowPageListFragment.HOT_ADMISSION_TICKET: // 门票
						intent = new Intent(mContext,
								AdmissionTicketActivity.class);
						intent.putExtra("url", "http://m.ly.com/scenery/?refid=yp");
						break;
					case YellowPageListFragment.HOT_FLIGHT_TICKET: // 机票
						intent = new Intent(mContext, FlightTicketActivity.class);
						intent.putExtra("url", "http://touch.qunar.com/h5/flight/?bd_source=dianxin114");
						break;
					default:
						intent = new Intent(mContext, MyAccountActivity.class);
						intent.putExtra("mobileNO", phone);
						break;
					}
					
					startActivity(intent);
					finish();
				}
				// Drops any queued messages carrying the same code, so a repeat is not handled
				// again.
				handler.removeMessages(msg.what);
				break;
			}

			return false;
		}
	});

}
