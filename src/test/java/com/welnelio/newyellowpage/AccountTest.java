/*
 * Robolectric tests that drive the account screens the way a user would. They cover registering
 * with an SMS check code, logging in and out, retrieving and resetting a password, the personal
 * page's rows, editing my-account fields, and the PhoneUtil format checks. The check code the
 * service issues is read back from the UserUtil log by smsCode, and registered sets up accounts
 * beforehand. Each test uses its own phone number, so the accounts cannot clash.
 */
package com.welnelio.newyellowpage;

import static com.welnelio.newyellowpage.PersonalPage.opens;
import static com.welnelio.newyellowpage.PersonalPage.shownAlert;
import static com.welnelio.newyellowpage.PersonalPage.tap;
import static com.welnelio.newyellowpage.PersonalPage.texts;
import static com.welnelio.newyellowpage.PersonalPage.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.phone.User;
import com.phone.UserUtil;
import com.welnelio.newyellowpage.activity.AccountsManageActivity;
import com.welnelio.newyellowpage.activity.BindPhoneActivity;
import com.welnelio.newyellowpage.activity.CollectionActivity;
import com.welnelio.newyellowpage.activity.EmailActivity;
import com.welnelio.newyellowpage.activity.LoginActivity;
import com.welnelio.newyellowpage.activity.LoginAlterActivity;
import com.welnelio.newyellowpage.activity.MyAccountActivity;
import com.welnelio.newyellowpage.activity.MyOrdersActivity;
import com.welnelio.newyellowpage.activity.MyPointsActivity;
import com.welnelio.newyellowpage.activity.NikenameActivity;
import com.welnelio.newyellowpage.activity.PageActivity1;
import com.welnelio.newyellowpage.activity.PhoneModifyActivity;
import com.welnelio.newyellowpage.activity.ResetPasswordActivity;
import com.welnelio.newyellowpage.activity.ServiceClauseActivity;
import com.welnelio.newyellowpage.activity.SetupActivity;
import com.welnelio.newyellowpage.activity.TaxiActivity;
import com.welnelio.newyellowpage.db.UserInfoDBHelper;
import com.welnelio.newyellowpage.utils.PhoneUtil;
import com.welnelio.newyellowpage.utils.SharedUtils;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import host.Phone;

/** Account: register, log in, retrieve password, the personal page and my account. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountTest {

	/** The check code the account service "sent" to a phone (written to the log). */
	private static String smsCode(String phone) {
		String code = null;
		// Every log entry for the number is scanned and the last one wins, so a re-sent code
		// replaces an earlier one. If nothing was logged, the result is null.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UserUtil")) {
			if (item.msg.contains(phone)) {
				// The code is whatever follows the last ": ", so a message ending in ": 482913"
				// yields "482913".
				code = item.msg.substring(item.msg.lastIndexOf(": ") + 2);
			}
		}
		return code;
	}

	/** An account the service already holds. */
	private static void registered(String phone, String password) {
		// A code is requested first so that register has one to match against.
		UserUtil.getCheckCode(phone);
		UserUtil.register(new User("1", phone, password, null, smsCode(phone)));
	}

	private static void toast(String text) {
		// Polls for up to 5 s. The expected text doubles as the failure message, so a failing run
		// names the missing toast.
		assertTrue(text, AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	/** Logs in on the login screen; the intent of the screen it opens then. */
	private static Intent login(Activity login, String phone, String password) {
		type(login, R.id.edt_loginactivity_mobileNumber, phone);
		type(login, R.id.edt_loginactivity_password, password);
		login.findViewById(R.id.btn_login).performClick();
		// The screen opened after login is returned as an intent, not started, so a caller can
		// check where it leads without opening it.
		return Phone.nextIntent(5000);
	}

	@Test
	public void registerAsksForTheCodeCountsDownAndRegisters() {
		// Logged out, the personal page's my-account row leads to login, and from there the
		// register link is tapped.
		Activity reg = tap(tap(PersonalPage.open(), R.id.layout_mypage_myaccout), R.id.tv_register);
		assertEquals(ServiceClauseActivity.class.getName(), opens(reg, R.id.tv_yp_items));
		// A 10-digit number must be refused before the password step.
		type(reg, R.id.edt_mobilenumber, "1381234567");
		reg.findViewById(R.id.btn_next).performClick();
		toast("请输入合法的11位手机号");
		type(reg, R.id.edt_mobilenumber, "13800000101");
		reg.findViewById(R.id.btn_next).performClick();
		type(reg, R.id.edt__step2_password, "abc");
		reg.findViewById(R.id.btn_next2).performClick();
		toast("请输入6-18位字母或数字密码");
		type(reg, R.id.edt__step2_password, "abc123");
		reg.findViewById(R.id.btn_next2).performClick();
		TextView getCode = (TextView) reg.findViewById(R.id.btn_getcheckcode);
		getCode.performClick();
		toast("验证码已经发送至您的手机,请注意查收!");
		// Right after the request, the button shows the countdown from 59.
		assertEquals("59秒可重发", getCode.getText().toString());
		String code = smsCode("13800000101");
		// the countdown ends after a minute and stays ended
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
		assertEquals("获取验证码", getCode.getText().toString());
		assertTrue(getCode.isEnabled());
		reg.findViewById(R.id.btn_next3).performClick();
		toast("请输入验证码");
		// Picks a wrong code that is certain to differ from the real one, even when the real code
		// is 000000.
		type(reg, R.id.edt_checkcode, "000000".equals(code) ? "000001" : "000000");
		reg.findViewById(R.id.btn_next3).performClick();
		toast("验证码输入不正确,注册失败!");
		type(reg, R.id.edt_checkcode, code);
		reg.findViewById(R.id.btn_next3).performClick();
		AlertDialog done = shownAlert(5000);
		assertTrue(Phone.texts(done.getWindow().getDecorView()).contains("注册成功"));
		done.findViewById(R.id.tv_confirm).performClick();
		// Confirming the success dialog opens the login screen.
		assertEquals(LoginActivity.class, Phone.next(5000).getClass());
	}

	@Test
	public void loginOpensMyAccountOrTheServiceThatAskedAndLogoutClearsIt() {
		registered("13800000102", "pass1234");
		Activity page = PersonalPage.open();
		Activity login = tap(page, R.id.layout_mypage_myaccout);
		type(login, R.id.edt_loginactivity_mobileNumber, "13800000102");
		// The wrong password differs from the right one by a single extra digit.
		type(login, R.id.edt_loginactivity_password, "pass12345");
		login.findViewById(R.id.btn_login).performClick();
		toast("手机号或者密码不正确,请重新输入!");
		Activity account = Phone.start(login(login, "13800000102", "pass1234"));
		assertEquals(MyAccountActivity.class, account.getClass());
		// The number is shown grouped with dashes, 3-4-4.
		assertTrue(texts(account).contains("138-0000-0102"));
		assertEquals("13800000102", SharedUtils.getString(account, "mobileNO"));
		// After login the number is kept in preferences, but no password key is stored.
		assertNull(SharedUtils.getString(account, "password"));
		// Once logged in, the same personal-page row opens my account instead of login.
		assertEquals(MyAccountActivity.class.getName(), opens(page, R.id.layout_mypage_myaccout));
		Activity pages = tap(account, R.id.btn_myaccount_exit);
		assertEquals(PageActivity1.class, pages.getClass());
		// A default of true is passed, so the check fails unless isLogined was actually written as
		// false; the password key is then written as an empty string.
		assertFalse(SharedUtils.getBoolean(pages, "isLogined", true));
		assertEquals("", SharedUtils.getString(pages, "password"));
		// logged out, a hot service asks for the login and opens after it
		login = tap(pages, R.id.hot_public);
		// A service that needed login continues to its own screen after logging in, instead of my
		// account.
		assertEquals(TaxiActivity.class.getName(),
				login(login, "13800000102", "pass1234").getComponent().getClassName());
	}

	@Test
	public void retrieveAndResetPasswordGoAsFarAsTheirCode() {
		Activity login = tap(PersonalPage.open(), R.id.layout_mypage_myaccout);
		Activity retrieve = tap(login, R.id.tv_loginactivity_retrieve_password);
		type(retrieve, R.id.edt_retrieve_password_phone, "12345");
		retrieve.findViewById(R.id.btn_retrieve_password).performClick();
		toast("请输入合法的11位手机号");
		type(retrieve, R.id.edt_retrieve_password_phone, "13800000104");
		retrieve.findViewById(R.id.btn_retrieve_password).performClick();
		AlertDialog sent = shownAlert(5000);
		assertTrue(Phone.texts(sent.getWindow().getDecorView()).contains("验证码已发送到您的手机，请注意查收"));
		sent.findViewById(R.id.tv_confirm).performClick();
		Activity reset = Phone.next(5000);
		assertEquals(ResetPasswordActivity.class, reset.getClass());
		reset.findViewById(R.id.btn_submit).performClick();
		toast("验证码不能为空");
		// Seeds retrievePasswordCheckCode with 123456 and types the same code, so the only
		// mismatch left is the password confirmation.
		SharedUtils.setString(reset, "retrievePasswordCheckCode", "123456");
		type(reset, R.id.edt_oldpassword, "123456");
		type(reset, R.id.edt_newpassword, "abc123");
		type(reset, R.id.edt_confirmpassword, "abc124");
		reset.findViewById(R.id.btn_submit).performClick();
		toast("两次输入的密码不一致,请重新输入");
		// A timeout of 0 checks that no alert came up after the failed confirmation.
		assertNull(shownAlert(0));
		type(reset, R.id.edt_confirmpassword, "abc123");
		reset.findViewById(R.id.btn_submit).performClick();
		AlertDialog done = shownAlert(5000);
		assertTrue(Phone.texts(done.getWindow().getDecorView()).contains("密码重置成功，请牢记您的新密码"));
		done.findViewById(R.id.tv_confirm).performClick();
		// A successful reset leads to my account.
		assertEquals(MyAccountActivity.class, Phone.next(5000).getClass());
	}

	@Test
	public void personalPageOpensItsRows() {
		Activity page = PersonalPage.open();
		// Logged out, the my-account row opens login.
		assertEquals(LoginActivity.class.getName(), opens(page, R.id.layout_mypage_myaccout));
		assertEquals(MyOrdersActivity.class.getName(), opens(page, R.id.activity_mypage_myorders));
		assertEquals(MyPointsActivity.class.getName(), opens(page, R.id.activity_mypage_mypoints));
		assertEquals(CollectionActivity.class.getName(), opens(page, R.id.activity_mypage_collection));
		assertEquals(SetupActivity.class.getName(), opens(page, R.id.layout_mypage_setup));
	}

	/**
	 * Opens a field's editor from a row, types the text and submits. The returned screen is what
	 * the next edit starts from, so the edits can be chained.
	 */
	private static Activity edit(Activity account, int row, int field, String text) {
		Activity editor = tap(account, row);
		type(editor, field, text);
		return tap(editor, R.id.tv_submit);
	}

	@Test
	public void myAccountSavesEachFieldAndShowsItAgain() {
		registered("13800000103", "pass1234");
		Activity page = PersonalPage.open();
		Activity account = Phone.start(login(tap(page, R.id.layout_mypage_myaccout), "13800000103",
				"pass1234"));
		// On the account screen, the nickname row has the same id as the personal page's
		// my-account row.
		account = edit(account, R.id.layout_mypage_myaccout, R.id.edt_nikename, "小王");
		account = edit(account, R.id.layout_myaccount_name, R.id.edt_name, "王小明");
		account = edit(account, R.id.layout_myaccount_individuality_signature,
				R.id.edt_signature_modify, "天天向上");
		account = edit(account, R.id.myaccount_email_rl, R.id.edt_email, "wang@example.com");
		account.findViewById(R.id.layout_myaccount_gender).performClick();
		Dialog genders = ShadowDialog.getLatestDialog();
		// lay3 picks 女, which the final check expects, and the dialog must close on the choice.
		genders.findViewById(R.id.lay3).performClick();
		assertFalse(genders.isShowing());
		account.findViewById(R.id.layout_myaccout_phone).performClick();
		Dialog phone = ShadowDialog.getLatestDialog();
		// The phone dialog shows the number the account was registered with, and OK leads to the
		// phone modify screen.
		assertEquals("13800000103",
				((TextView) phone.findViewById(R.id.tv_modifydialog_phone)).getText().toString());
		phone.findViewById(R.id.ok).performClick();
		assertEquals(PhoneModifyActivity.class.getName(), Phone.nextIntent(5000).getComponent().getClassName());
		assertEquals(AccountsManageActivity.class.getName(), opens(account, R.id.layout_myaccount_bindqq));
		// The account screen is reopened from the personal page, so every saved value has to
		// survive a fresh load.
		List<String> shown = texts(tap(page, R.id.layout_mypage_myaccout));
		assertTrue(shown.toString(), shown.containsAll(List.of("小王", "王小明", "女", "天天向上",
				"wang@example.com", "138-0000-0103")));
	}

	/** Binding: a refused code request is told as such; the other profile screen takes 女 (twice). */
	@Test
	public void bindPhoneCodeFailureAndProfileGender() {
		Phone.boot();
		// The screen is built directly, without logging in. The code request then fails, and the
		// failure toast is expected.
		Activity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
		bind.findViewById(R.id.btn_getcheckcode).performClick();
		toast("获取验证码失败,请稍后再试!");
		Activity profile = Robolectric.buildActivity(LoginAlterActivity.class).setup().get();
		// Two passes check that the dialog still opens, closes on a choice and sets 女 a second
		// time.
		for (int i = 0; i < 2; i++) {
			profile.findViewById(R.id.relativeLayout3).performClick();
			Dialog genders = ShadowDialog.getLatestDialog();
			genders.findViewById(R.id.lay3).performClick();
			assertFalse(genders.isShowing());
			assertTrue(texts(profile).contains("女"));
		}
	}

	@Test
	public void phoneAndPasswordChecks() {
		// Accepted numbers have 11 digits starting 13, 15 or 18. A 12 prefix, 10 or 12 digits, a
		// +86 prefix, an empty string and null are all refused.
		assertTrue(PhoneUtil.checkphone("13812345678"));
		assertTrue(PhoneUtil.checkphone("15012345678"));
		assertTrue(PhoneUtil.checkphone("18912345678"));
		assertFalse(PhoneUtil.checkphone("12812345678"));
		assertFalse(PhoneUtil.checkphone("1381234567"));
		assertFalse(PhoneUtil.checkphone("138123456789"));
		assertFalse(PhoneUtil.checkphone("+8613812345678"));
		assertFalse(PhoneUtil.checkphone(""));
		assertFalse(PhoneUtil.checkphone(null));
		// Passwords must be 6 to 18 letters or digits: 5 and 19 characters fail, as do a space, an
		// underscore and Chinese characters.
		assertTrue(PhoneUtil.checkPassword("abc123"));
		assertTrue(PhoneUtil.checkPassword("A1v1R8y3U1k8U6h0U1"));
		assertFalse(PhoneUtil.checkPassword("abc12"));
		assertFalse(PhoneUtil.checkPassword("A1t8B1m6Z9v2F8n5A6d"));
		assertFalse(PhoneUtil.checkPassword("abc 123"));
		assertFalse(PhoneUtil.checkPassword("abc_123"));
		assertFalse(PhoneUtil.checkPassword("密码abcdef"));
	}

	/** Each editor writes its column into the one User row; a second edit replaces the value. */
	@Test
	public void profileFieldsAreSavedInOneRowAndReadBack() {
		Phone.boot();
		String[] edits = { "老王", "小王" };
		for (String nickname : edits) {
			Activity editor = Robolectric.buildActivity(NikenameActivity.class).setup().get();
			type(editor, R.id.edt_nikename, nickname);
			editor.findViewById(R.id.tv_submit).performClick();
		}
		Activity editor = Robolectric.buildActivity(EmailActivity.class).setup().get();
		type(editor, R.id.edt_email, "wang@example.com");
		editor.findViewById(R.id.tv_submit).performClick();
		// Reads the User table directly, so the check does not depend on how the screens display
		// it.
		Cursor row = new UserInfoDBHelper(editor).getReadableDatabase()
				.query("User", new String[] { "USER_NAME", "EMAIL" }, null, null, null, null, null);
		// One row after three submits shows that each editor updates the same row instead of
		// adding one.
		assertEquals(1, row.getCount());
		row.moveToFirst();
		// The second nickname replaced the first.
		assertEquals("小王", row.getString(0));
		assertEquals("wang@example.com", row.getString(1));
		row.close();
		List<String> shown = texts(Robolectric.buildActivity(MyAccountActivity.class).setup().get());
		assertTrue(shown.toString(), shown.containsAll(List.of("小王", "wang@example.com")));
	}
}
