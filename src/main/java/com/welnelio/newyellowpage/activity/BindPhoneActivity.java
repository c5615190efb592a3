/*
 * Runs a two-step flow that links a phone number to the current account, showing the logo of the
 * platform the user came from. onCreate reads a platform code and a token from the launching
 * intent. initUI then wires three buttons and a text watcher and picks the logo from that code.
 * Step one validates the typed number and swaps the first layout for the second. Step two either
 * starts a worker thread that classifies the check-code result, or finishes by opening
 * MyAccountActivity with the number. Worker outcomes come back as negative message codes, and the
 * handler turns each into a toast on the main thread.
 */
package com.welnelio.newyellowpage.activity;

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

import com.welnelio.newyellowpage.R;
import com.welnelio.newyellowpage.utils.PhoneUtil;
import com.phone.UserUtil;

public class BindPhoneActivity extends BaseActivity {
    private Button btn_bindphone;       //将手机号绑定到当前账号的第一步完成按钮
    private Button btn_bindphone_rightnow;  //完成按钮，点击后手机号和当前账号绑定
    private String checkCode = "";       //验证码
    private EditText edt_phonenumber;     //输入手机号的编辑框
    private int from;            //从哪里来，用int值表示
    private LinearLayout bindphone_firststep;   //绑定手机号第一步的布局
    private LinearLayout bindphone_secondstep;  //绑定手机号第二步的布局
    private ImageView iv_bindphone_icon;    //显示从哪个平台绑定的标志
    private Button btn_getcheckcode;    //获取验证码按钮
    /**
     * Platform codes read from the "from" extra; initUI maps each to a logo, and 0 is also what an
     * absent extra gives.
     */
    public static final int FROM_UNKNOWN = 0;
    public static final int FROM_WEIXIN = 1;
    public static final int FROM_QQ = 2;
    public static final int FROM_XINLANGWEIBO = 3;
    public static final int FROM_YIXIN = 4;
    /**
     * Message codes sent to handler; they are all distinct so the switch in handleMessage can tell
     * them apart, and only that switch gives them meaning.
     */
    private static final int CONNECTION_TIMEOUT = -3901;   //服务器连接超时
    private static final int NETWORK_NOT_AVAILABLE = -5072;  //网络不可用
    private static final int REQUESTCHECKCODE_SUCESS = -4409;  //获取验证码成功
    private static final int REQUESTCHECKCODE_FAILED = -4904;  //获取验证码失败
    private static final String TAG = "BindPhoneActivity"; //log使用
    private static final int BIND_SUCESS = -2087;  //绑定成功
    private static final int BIND_FAILED = -2591; //绑定失败
    private String phoneNumber = "";   //用于显示要绑定的哪个手机号
    private String result = ""; //获取验证码请求的返回结果
    private TextView tv_phonenumber;   //要绑定的手机号
    private String token = "";  //由启动方传入的token
    //用于处理线程返回的数据，画UI
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case BIND_SUCESS:
                    showToast("绑定成功");
                    // Unlike the step-two button, this path starts MyAccountActivity without the
                    // mobileNO extra.
                    Intent intent = new Intent(mContext, MyAccountActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case BIND_FAILED:
                    showToast("该账号已经被绑定了!");
                    break;
                case NETWORK_NOT_AVAILABLE:
                    showToast("网络不可用哦,请确认!");
                    break;
                case CONNECTION_TIMEOUT:
                    showToast("网络连接超时,请稍后再试!");
                    break;
                case REQUESTCHECKCODE_FAILED:
                    showToast("获取验证码失败,请稍后再试!");
                    break;
                case REQUESTCHECKCODE_SUCESS:
                    showToast("验证码已经发出,请注意查收!");
                    break;
            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone);
        initBackView();
        Intent intent = getIntent();
        if (intent != null) {
            // An absent from extra gives FROM_UNKNOWN; an absent token extra leaves token null
            // rather than the empty default.
            from = intent.getIntExtra("from", FROM_UNKNOWN);
            token = intent.getStringExtra("token");
        }
        // 需要先读取from，再根据它显示图标
        initUI();
    }

    private void initUI() {
        bindphone_firststep = (LinearLayout) findViewById(R.id.bindphone_firststep);
        bindphone_secondstep = (LinearLayout) findViewById(R.id.bindphone_secondstep);
        edt_phonenumber = (EditText) findViewById(R.id.edt_phonenumber);
        // The prefill happens before the watcher is added below, so the button colour is not
        // updated from it until the user edits the field.
        edt_phonenumber.setText(PhoneUtil.getLocalNumber(this));
        btn_bindphone = (Button) findViewById(R.id.btn_bindphone);
        btn_bindphone_rightnow = (Button) findViewById(R.id.btn_bindphone_rightnow);
        btn_getcheckcode = (Button) findViewById(R.id.btn_getcheckcode);
        iv_bindphone_icon = (ImageView) findViewById(R.id.iv_bindphone_icon);
        tv_phonenumber = (TextView) findViewById(R.id.tv_phonenumber);
        btn_bindphone.setOnClickListener(this);
        btn_bindphone_rightnow.setOnClickListener(this);
        btn_getcheckcode.setOnClickListener(this);
        edt_phonenumber.addTextChangedListener(watcher);
        // FROM_UNKNOWN shows the same logo as FROM_XINLANGWEIBO; any value outside 0 to 4 leaves
        // the icon as the layout defines it.
        switch (from) {
            case FROM_UNKNOWN:
                iv_bindphone_icon.setBackgroundResource(R.drawable.logo_sina);
                break;
            case FROM_WEIXIN:
                iv_bindphone_icon.setBackgroundResource(R.drawable.logo_wechat);
                break;
            case FROM_QQ:
                iv_bindphone_icon.setBackgroundResource(R.drawable.logo_qq);
                break;
            case FROM_XINLANGWEIBO:
                iv_bindphone_icon.setBackgroundResource(R.drawable.logo_sina);
                break;
            case FROM_YIXIN:
                iv_bindphone_icon.setBackgroundResource(R.drawable.logo_yixin);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bindphone://绑定手机号的第一步完成
                String phone = edt_phonenumber.getText().toString();
                // Moving to step two is decided by PhoneUtil.checkphone, while the button colour
                // comes from the local checkphone below. phoneNumber is only set when this passes,
                // and step two reads it.
                if (PhoneUtil.checkphone(phone)) {
                    phoneNumber = phone;   //给手机号全局变量赋值
                    tv_phonenumber.setText(phoneNumber);
                    bindphone_firststep.setVisibility(View.GONE);
                    bindphone_secondstep.setVisibility(View.VISIBLE);
                } else
                    showToast("请输入正确的11位手机号");
                break;
            case R.id.btn_getcheckcode://获取短信验证码
                // The single | evaluates both network checks; either one being true is enough to
                // start the worker.
                if (PhoneUtil.isNetworkAvailable(this) | PhoneUtil.isWifiAvailable(this)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The worker only reads the result field. Text containing
                            // ConnectTimeoutException wins first, then UserUtil.parseJson decides
                            // success, and anything else counts as failure. Each branch posts a
                            // code and leaves the toast to the handler.
                            if (result
                                    .contains("ConnectTimeoutException")) {
                                Log.v(TAG, "handler发送消息:获取验证码连接超时");
                                handler.sendEmptyMessage(CONNECTION_TIMEOUT);
                            } else if (UserUtil
                                    .parseJson(result)) {
                                // 请求成功
                                Log.v(TAG, "handler发送消息:获取验证码成功");
                                handler.sendEmptyMessage(REQUESTCHECKCODE_SUCESS);
                            } else {
                                // 请求失败
                                Log.v(TAG, "handler发送消息:获取验证码失败");
                                handler.sendEmptyMessage(REQUESTCHECKCODE_FAILED
                                );
                            }
                            Log.v(TAG, "让用户获取验证码的请求返回的信息：" + result);
                        }
                    }).start();
                } else {
                    Log.v(TAG, "handler发送消息:获取验证码前网络没打开");
                    handler.sendEmptyMessage(NETWORK_NOT_AVAILABLE);
                }
                break;
            case R.id.btn_bindphone_rightnow://完成手机号和当前账号进行绑定操作
                showToast("绑定成功");
                Intent intent = new Intent(mContext, MyAccountActivity.class);
                // phoneNumber was set in step one, so this is the same number shown in
                // tv_phonenumber.
                intent.putExtra("mobileNO", phoneNumber);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    //校验手机号码的正则表达式
    private boolean checkphone(String phoneNumber) {
        // Optional +86 or 86 prefix, then a 1 and exactly ten more digits. For example
        // 8612345678901 matches as 86 plus 12345678901, while the ten-digit 1234567890 fails.
        String reg = "^((\\+86)|(86))?1[\\d]{10}$";
        return phoneNumber.matches(reg);
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The isEmpty check comes before the regex call. A matching number gets the normal
            // button colour and anything else the disabled-looking one. Only the colour changes
            // here; the click still runs its own check.
            if (!TextUtils.isEmpty(s.toString()) && checkphone(s.toString())) {

                btn_bindphone.setBackgroundColor(getResources().getColor(
                        R.color.mypage_btn_bg));

            } else {
                btn_bindphone.setBackgroundColor(getResources().getColor(
                        R.color.mypage_btn_unable_bg));

            }
        }
    };
}
