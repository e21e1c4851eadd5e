/*
 * Checks the two sign-in screens: code sign-in for phones without a password, and password
 * sign-in. The codes come from the fake server's SMS log, and clickForToast resets the toasts
 * before each click so every assertion sees the toast of that click. The tests cover the code
 * button's countdown, the limit of three codes per hour per phone (which is kept in
 * AppPreference), the input checks and their order, and the switch to password sign-in for phones
 * that have a password.
 */
package com.sollator.ddc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.sollator.ddc.activity.ACT_Login;
import com.sollator.ddc.activity.ACT_Login_WithoutPassword;
import com.sollator.ddc.activity.ACT_Main;
import com.sollator.ddc.activity.ACT_SplashScreen;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

	/**
	 * A phone that has an account but no password.
	 */
	private static final String NO_PASSWORD = "13900139000";
	/**
	 * A phone with no account.
	 */
	private static final String UNKNOWN = "13700137000";
	private static final String SENT = "验证码已发送，请注意查收";
	private static final String TOO_OFTEN = "验证码获取过于频繁，请一小时后再试";

	private static ACT_Login_WithoutPassword smsSignInFromSplash() {
		// With the first-open flag off and no saved user, the splash hands over to code sign-in
		// after one second.
		AppPreference.getInstance().setFirstTimeOpen(false);
		launch(ACT_SplashScreen.class);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return next(ACT_Login_WithoutPassword.class);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String clickForToast(Activity screen, int id) {
		ShadowToast.reset();
		click(screen, id);
		waitForToast();
		return toast();
	}

	private String code(String phone) {
		// Removes the gateway prefix and leaves the bare code.
		return server.lastSms(phone).replace("电易充验证码:", "");
	}

	private static String askCode(String phone) {
		ACT_Login_WithoutPassword screen = launch(ACT_Login_WithoutPassword.class);
		type(screen, R.id.username, phone);
		return clickForToast(screen, R.id.text_verification);
	}

	@Test
	public void getCodeSendsSixDigitCodeThroughGatewayAndCountsDownOnButton() {
		ACT_Login_WithoutPassword screen = smsSignInFromSplash();
		type(screen, R.id.username, NO_PASSWORD);
		assertEquals(SENT, clickForToast(screen, R.id.text_verification));
		assertTrue(server.lastSms(NO_PASSWORD).matches("电易充验证码:\\d{6}"));
		// The button is disabled after sending and counts down on its own text from 60 seconds.
		assertFalse(screen.findViewById(R.id.text_verification).isEnabled());
		waitFor(() -> text(screen, R.id.text_verification).equals("60秒"));
		waitFor(() -> text(screen, R.id.text_verification).equals("59秒"));
	}

	@Test
	public void getCodeRefusesWrongPhoneLengthAndAFourthSendWithinTheHour() {
		// A ten-digit phone is refused before any SMS is sent.
		assertEquals("手机号码格式不正确", askCode("1370013700"));
		assertNull(server.lastSms("1370013700"));

		for (int i = 0; i < 3; i++) {
			assertEquals(SENT, askCode(UNKNOWN));
		}
		// The fourth request within the hour is refused and sends nothing, so the last SMS is
		// still the third one.
		String third = server.lastSms(UNKNOWN);
		assertEquals(TOO_OFTEN, askCode(UNKNOWN));
		assertEquals(third, server.lastSms(UNKNOWN));

		String key = "smsTime" + UNKNOWN;
		String times = AppPreference.getInstance().get(key, "");
		long hourAgo = System.currentTimeMillis() - 61 * 60 * 1000;
		// The saved value keeps send times separated by ';', and this replaces the part before the
		// first ';' with a time 61 minutes ago. One more send is then allowed, and the one after
		// it is refused again.
		AppPreference.getInstance().save(key, hourAgo + times.substring(times.indexOf(';')));
		assertEquals(SENT, askCode(UNKNOWN));
		assertEquals(TOO_OFTEN, askCode(UNKNOWN));
	}

	@Test
	public void smsCodeSignsInPasswordlessUserAndOpensMain() {
		ACT_Login_WithoutPassword screen = smsSignInFromSplash();
		type(screen, R.id.username, NO_PASSWORD);
		assertEquals(SENT, clickForToast(screen, R.id.text_verification));
		type(screen, R.id.verification, code(NO_PASSWORD));
		click(screen, R.id.submit);
		waitFor(screen::isFinishing);
		// Holds the token the fake server issues for this phone.
		assertEquals("tk13900139000", AppPreference.getInstance().getLoginUser().getAccessToken());
		ACT_Main main = next(ACT_Main.class);
		assertEquals(NO_PASSWORD, text(main, R.id.text_user_account));
		waitFor(() -> text(main, R.id.text_money).equals("12.00元"));
	}

	@Test
	public void smsSignInRefusesMissingOrWrongCodeAndCodeSentToAnotherPhone() {
		ACT_Login_WithoutPassword screen = launch(ACT_Login_WithoutPassword.class);
		// The checks run in order: missing phone, phone format, no code requested yet, and missing
		// code.
		assertEquals("请输入手机号码", clickForToast(screen, R.id.submit));
		type(screen, R.id.username, "1390013900");
		assertEquals("手机号码格式不正确", clickForToast(screen, R.id.submit));
		type(screen, R.id.username, NO_PASSWORD);
		assertEquals("请获取验证码", clickForToast(screen, R.id.submit));

		assertEquals(SENT, clickForToast(screen, R.id.text_verification));
		assertEquals("请输入验证码", clickForToast(screen, R.id.submit));
		String code = code(NO_PASSWORD);
		// Chooses a wrong code that always differs from the real one.
		type(screen, R.id.verification, code.equals("123456") ? "654321" : "123456");
		assertEquals("验证码不正确", clickForToast(screen, R.id.submit));
		type(screen, R.id.username, UNKNOWN);
		type(screen, R.id.verification, code);
		assertEquals("验证码与手机不匹配，请重新获取", clickForToast(screen, R.id.submit));
		// A code sent to the unknown phone is refused for NO_PASSWORD.
		assertEquals(SENT, clickForToast(screen, R.id.text_verification));
		type(screen, R.id.username, NO_PASSWORD);
		type(screen, R.id.verification, code(UNKNOWN));
		assertEquals("验证码与手机不匹配，请重新获取", clickForToast(screen, R.id.submit));
		// The refusals create no account, save no user and start no screen.
		assertNull(server.user(UNKNOWN));
		assertNull(AppPreference.getInstance().getLoginUser());
		assertNull(nextIntent());
	}

	@Test
	public void phoneWithPasswordIsOfferedPasswordSignInWhichOpensMain() {
		ACT_Login_WithoutPassword screen = smsSignInFromSplash();
		type(screen, R.id.username, PHONE);
		assertEquals(SENT, clickForToast(screen, R.id.text_verification));
		type(screen, R.id.verification, code(PHONE));
		// A phone with a password is refused here and offered password sign-in in a dialog, and
		// tapping its button still stores no user.
		assertEquals("该手机号已注册，请使用密码登录", clickForToast(screen, R.id.submit));
		Dialog dialog = waitForDialog();
		assertEquals(screen.getString(R.string.dialog_content_register_no_register),
				dialogText(dialog, R.id.text_content));
		assertEquals("登录", dialogText(dialog, R.id.submit));
		assertTrue(dialog.getWindow().findViewById(R.id.submit).performClick());
		assertNull(AppPreference.getInstance().getLoginUser());

		ACT_Login login = next(ACT_Login.class);
		assertEquals(PHONE, text(login, R.id.username));
		type(login, R.id.password, "123456");
		assertEquals("登录成功", clickForToast(login, R.id.login));
		assertEquals(TOKEN, AppPreference.getInstance().getLoginUser().getAccessToken());
		ACT_Main main = next(ACT_Main.class);
		assertEquals(PHONE, text(main, R.id.text_user_account));
		waitFor(() -> text(main, R.id.text_money).equals("25.50元"));
	}

	@Test
	public void passwordSignInRefusesEmptyFieldsAndShowsServerRefusal() {
		ACT_Login login = launch(ACT_Login.class);
		assertEquals("手机号或密码不能为空", clickForToast(login, R.id.login));
		type(login, R.id.username, PHONE);
		assertEquals("手机号或密码不能为空", clickForToast(login, R.id.login));
		type(login, R.id.password, "654321");
		assertEquals("密码错误", clickForToast(login, R.id.login));
		// The login button must be usable again after the server refuses.
		assertTrue(login.findViewById(R.id.login).isClickable());
		assertNull(AppPreference.getInstance().getLoginUser());
		assertNull(nextIntent());
	}
}
