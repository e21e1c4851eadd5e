/*
 * Checks account creation and password reset through the verification-code screens against the
 * fake server, reading the sent code from the server's SMS log. The code helper asks for a code
 * and waits for the success toast before reading the SMS, so every later submit uses a code the
 * server really issued. The tests cover refusal of known phones, wrong codes, codes bound to
 * another phone, and short passwords, as well as recovery when the server is down and the
 * service-terms page.
 */
package com.sollator.ddc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.sollator.ddc.activity.ACT_ForgetPassword;
import com.sollator.ddc.activity.ACT_Login;
import com.sollator.ddc.activity.ACT_Login_WithoutPassword;
import com.sollator.ddc.activity.ACT_Main;
import com.sollator.ddc.activity.ACT_Register;
import com.sollator.ddc.activity.ACT_RegisterServiceTerms;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

	/**
	 * A phone with no account on the fake server.
	 */
	private static final String NEW_PHONE = "13700137000";

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Asks for a code on the screen and returns the one the SMS gateway received. */
	private String code(Activity screen, int phoneField, String phone) {
		type(screen, phoneField, phone);
		// Clearing toasts first keeps an earlier success toast from satisfying the wait.
		ShadowToast.reset();
		click(screen, R.id.text_verification);
		String sent = screen.getString(R.string.verif_code_sms_succ);
		waitFor(() -> sent.equals(toast()));
		// Keeps only the digits of the gateway message, which leaves the code.
		return server.lastSms(phone).replaceAll("\\D", "");
	}

	private static void clickDialog(Dialog dialog) {
		// The confirm button lives in the dialog's own window.
		dialog.getWindow().findViewById(R.id.submit).performClick();
	}

	private static ACT_Register openRegister() {
		click(launch(ACT_Login.class), R.id.text_register);
		return next(ACT_Register.class);
	}

	@Test
	public void registeringANewPhoneLeadsToSignInWithThePhoneFilled() {
		ACT_Register register = openRegister();
		String code = code(register, R.id.username, NEW_PHONE);
		type(register, R.id.verification, code);
		// A password with symbols must reach the server unchanged, as the final check shows.
		type(register, R.id.password, "ab&c#1+23");
		click(register, R.id.submit);
		Dialog dialog = waitForDialog();
		assertEquals(register.getString(R.string.dialog_content_register_success),
				dialogText(dialog, R.id.text_content));
		clickDialog(dialog);
		assertEquals(NEW_PHONE, text(next(ACT_Login.class), R.id.username));
		assertEquals("ab&c#1+23", server.user(NEW_PHONE).get("password").getAsString());
	}

	@Test
	public void registerRefusesKnownPhoneWrongCodeOtherPhoneAndShortPassword() {
		ACT_Register register = openRegister();
		// Asking for a code for an existing account raises the already-registered dialog, whose
		// button leads to sign-in with the phone filled in.
		type(register, R.id.username, PHONE);
		click(register, R.id.text_verification);
		Dialog dialog = waitForDialog();
		assertEquals(register.getString(R.string.dialog_content_register_no_register),
				dialogText(dialog, R.id.text_content));
		clickDialog(dialog);
		ACT_Login login = next(ACT_Login.class);
		assertEquals(PHONE, text(login, R.id.username));

		click(login, R.id.text_register);
		register = next(ACT_Register.class);
		String code = code(register, R.id.username, NEW_PHONE);
		type(register, R.id.password, "abc123");
		// Chooses a wrong code that always differs from the real one.
		type(register, R.id.verification, code.equals("111111") ? "222222" : "111111");
		click(register, R.id.submit);
		assertEquals("验证码不正确", toast());
		type(register, R.id.verification, code);
		// The code stays bound to the phone it was sent to, so changing the phone is refused.
		type(register, R.id.username, "13700137001");
		click(register, R.id.submit);
		assertEquals("验证码与手机不匹配，请重新获取", toast());
		type(register, R.id.username, NEW_PHONE);
		// A five-character password is refused before the server is asked.
		type(register, R.id.password, "abc12");
		click(register, R.id.submit);
		assertEquals("密码不能少于6位", toast());
		// A code sent to another phone is refused even when the phone, password and code are
		// otherwise valid.
		String own = code(register, R.id.username, "13700137001");
		type(register, R.id.username, NEW_PHONE);
		type(register, R.id.password, "abc123");
		type(register, R.id.verification, own);
		click(register, R.id.submit);
		assertEquals("验证码与手机不匹配，请重新获取", toast());
		// None of the refused attempts created the account.
		assertEquals(null, server.user(NEW_PHONE));
	}

	@Test
	public void registerGetCodeIsOfferedAgainAfterTheCheckOfThePhoneFails() {
		ACT_Register register = openRegister();
		// With the server stopped, the availability check fails with the server-error toast and
		// the get-code button is enabled again.
		server.stop();
		type(register, R.id.username, NEW_PHONE);
		click(register, R.id.text_verification);
		waitFor(() -> register.getString(R.string.server_error).equals(toast()));
		assertTrue(register.findViewById(R.id.text_verification).isEnabled());
	}

	@Test
	public void resetPasswordLeadsToSignInWhereTheNewPasswordWorks() {
		click(launch(ACT_Login.class), R.id.text_forget_password);
		ACT_ForgetPassword reset = next(ACT_ForgetPassword.class);
		// Requesting codes for two phones and then submitting PHONE's code with the other phone is
		// refused as a mismatch.
		code(reset, R.id.user_phone, "13900139000");
		String code = code(reset, R.id.user_phone, PHONE);
		type(reset, R.id.user_phone, "13900139000");
		type(reset, R.id.verification, code);
		type(reset, R.id.password, "65&43#21");
		click(reset, R.id.submit);
		assertEquals("验证码与手机不匹配，请重新获取", toast());
		// Switching back to the phone the code was sent for succeeds and leads to sign-in with the
		// phone filled in, where the new password works.
		type(reset, R.id.user_phone, PHONE);
		click(reset, R.id.submit);
		Dialog dialog = waitForDialog();
		assertEquals(reset.getString(R.string.dialog_content_change_password), dialogText(dialog, R.id.text_content));
		clickDialog(dialog);
		ACT_Login login = next(ACT_Login.class);
		assertEquals(PHONE, text(login, R.id.username));
		type(login, R.id.password, "65&43#21");
		click(login, R.id.login);
		waitFor(() -> "登录成功".equals(toast()));
		assertEquals(ACT_Main.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void serviceTermsFromSignInAndRegisterLoadTheCreditTermsPage() {
		click(openRegister(), R.id.text_fuwutiaokuan);
		next(ACT_RegisterServiceTerms.class);
		click(launch(ACT_Login_WithoutPassword.class), R.id.text_fuwutiaokuan);
		WebView web = next(ACT_RegisterServiceTerms.class).findViewById(R.id.webView);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// Both sign-in screens lead to the same terms screen, which loads the credit-terms page.
		assertEquals("http://203.0.113.10:80/app/page/creditTerms.html", shadowOf(web).getLastLoadedUrl());
	}
}
