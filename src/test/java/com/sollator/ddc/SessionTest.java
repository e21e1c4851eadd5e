/*
 * Covers how the app reacts when a signed-in session or the app itself fails: an expired token on
 * a GET and on a POST, a request timeout, an unreachable server, and the uncaught-exception
 * handler of RSApplication. The first test writes a stored login straight into AppPreference, so
 * the main screen opens without signing in. Calls that end the process are wrapped in expectExit,
 * so the test can go on to check what they left behind.
 */
package com.sollator.ddc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.sollator.ddc.activity.ACT_Login;
import com.sollator.ddc.activity.ACT_Login_WithoutPassword;
import com.sollator.ddc.activity.ACT_Main;
import com.sollator.ddc.activity.ACT_SettingRidicule;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SessionTest extends AppTest {

	@Test
	public void expiredTokenOnGetAndPostOpensReloginDialogThatSignsOutToSmsSignIn() {
		AppPreference.getInstance().setFirstTimeOpen(false);
		// Stores a login whose token the test server rejects as expired, so the main screen's
		// first request raises the relogin dialog.
		AppPreference.getInstance().saveLoginUser("{\"accessToken\":\"expired\",\"userName\":\"" + PHONE
				+ "\",\"password\":\"123456\",\"afterMoney\":\"2550\"}");
		ACT_Main main = launch(ACT_Main.class);
		String expired = main.getString(R.string.dialog_content_token_unuse);
		Dialog onGet = waitForDialog();
		assertEquals(expired, dialogText(onGet, R.id.text_content));
		ACT_SettingRidicule complain = launch(ACT_SettingRidicule.class);
		((EditText) complain.findViewById(R.id.edit_ridicule_detail)).setText("充电桩坏了");
		click(complain, R.id.buttonSubmit);
		// Waits for a dialog other than the first one, so the check below reads the dialog raised
		// by the complaint submit and not the stale one from the main screen.
		waitFor(() -> ShadowDialog.getLatestDialog() != onGet);
		Dialog dialog = waitForDialog();
		assertEquals(expired, dialogText(dialog, R.id.text_content));
		// Confirming ends the process and clears the stored login. It then starts SMS sign-in with
		// a task-clearing flag, so no earlier screen remains.
		expectExit(() -> dialog.getWindow().findViewById(R.id.submit).performClick());
		assertNull(AppPreference.getInstance().getLoginUser());
		Intent next = nextIntent();
		assertEquals(ACT_Login_WithoutPassword.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	@Test
	public void timeoutAndServerErrorReachTheirToasts() {
		ACT_Login login = launch(ACT_Login.class);
		((EditText) login.findViewById(R.id.username)).setText(PHONE);
		((EditText) login.findViewById(R.id.password)).setText("123456");
		// A 4000 ms delay outlasts the client's timeout, so the first attempt ends with the
		// timeout toast.
		server.delayMs = 4000;
		click(login, R.id.login);
		String timeout = login.getString(R.string.timeout_error);
		waitFor(() -> timeout.equals(toast()));
		// With the server stopped, the second attempt cannot connect and reports the server error
		// instead.
		server.stop();
		click(login, R.id.login);
		String error = login.getString(R.string.server_error);
		waitFor(() -> error.equals(toast()));
	}

	@Test
	public void uncaughtExceptionAppendsItsStackTraceToTheDaysLogThenExits() throws Exception {
		// The log directory and file name are private static fields. They are read by reflection
		// so the test deletes and then reads the same file the handler writes.
		Field dir = RSApplication.class.getDeclaredField("LOG_DIR");
		Field name = RSApplication.class.getDeclaredField("LOG_NAME");
		dir.setAccessible(true);
		name.setAccessible(true);
		File log = new File((String) dir.get(null), (String) name.get(null));
		// Deleting first means both crash traces found later come from this test.
		log.delete();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		expectExit(() -> handler.uncaughtException(Thread.currentThread(), new IllegalStateException("first crash")));
		// The second crash must append rather than overwrite, since both messages are expected in
		// the file.
		expectExit(() -> handler.uncaughtException(Thread.currentThread(), new IllegalStateException("second crash")));
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(log.getPath().endsWith("/sollator/log/" + log.getName()));
		// The file name begins with today's date, so each day's crashes share one file.
		assertTrue(log.getName().startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		assertTrue(text.contains("IllegalStateException: first crash"));
		assertTrue(text.contains("IllegalStateException: second crash"));
		assertTrue(text.contains("at com.sollator.ddc.SessionTest"));
	}
}
