/*
 * Robolectric tests of the account and wallet screens reached from the main screen's sidebar. They
 * run against the app server that AppTest starts, with the seed user signed in. They cover the
 * password change with its local and server refusals, editing personal info through building and
 * room pickers, confirmed sign-out, and WeChat recharges answered as paid or unpaid. Each test
 * checks both what the screens show and what the server stored.
 */
package com.sollator.ddc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollator.ddc.activity.*;
import com.sollator.ddc.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	/**
	 * Signs in, opens the main screen, taps the "me" icon and then the given sidebar row, and
	 * opens the screen that row started.
	 */
	private <T extends Activity> T fromSidebar(int row, Class<T> screen) {
		signIn();
		ACT_Main main = launch(ACT_Main.class);
		click(main, R.id.image_me);
		click(main, row);
		return next(screen);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void accountShowsPhoneAndChangesPasswordAfterRefusals() {
		ACT_SidebarAccount account = fromSidebar(R.id.Layout_sidebar_account, ACT_SidebarAccount.class);
		assertEquals(PHONE, text(account, R.id.text_user_number_show));
		click(account, R.id.layout_change_password);
		ACT_MeAccountChangePassword change = next(ACT_MeAccountChangePassword.class);

		// "abc12" has five characters, so the local check refuses it before any request is sent.
		type(change, R.id.edit_old_password, "123456");
		type(change, R.id.edit_new_password, "abc12");
		click(change, R.id.buttonSubmit);
		assertEquals("密码不能少于6位", toast());

		// A wrong old password with a valid new one: the server refuses, and the stored password
		// stays "123456".
		type(change, R.id.edit_old_password, "654321");
		// The '&' checks that the password arrives whole in the query.
		type(change, R.id.edit_new_password, "abc&123");
		click(change, R.id.buttonSubmit);
		waitFor(() -> "原密码不正确".equals(toast()));
		assertEquals("123456", server.user(PHONE).get("password").getAsString());

		// Only the old password is retyped; the new field still holds "abc&123".
		type(change, R.id.edit_old_password, "123456");
		click(change, R.id.buttonSubmit);
		waitFor(() -> "密码修改成功".equals(toast()));
		assertTrue(change.isFinishing());
		assertEquals("abc&123", server.user(PHONE).get("password").getAsString());
	}

	@Test
	public void myInfoSubmitsPickedBuildingAndRoom() {
		ACT_SidebarAccount account = fromSidebar(R.id.Layout_sidebar_account, ACT_SidebarAccount.class);
		ArrayList<View> row = new ArrayList<>();
		account.getWindow().getDecorView().findViewsWithText(row, account.getString(R.string.my_change_myinfo),
				View.FIND_VIEWS_WITH_TEXT);
		// The row is found by its label text, and the click goes to the label's parent;
		// performClick returns true only if it has a click listener.
		assertTrue(((View) row.get(0).getParent()).performClick());
		ACT_MeAccountChangeMyInfo info = next(ACT_MeAccountChangeMyInfo.class);
		click(info, R.id.layout_dormitory_room);
		// Choosing a room before a building is refused locally.
		assertEquals("请先选择楼栋！", toast());

		ListView list = info.findViewById(R.id.listView1);
		click(info, R.id.layout_dormitory_ban);
		waitFor(() -> list.isShown());
		// Position 1 is the second entry, building "2栋" and then room "202", which the server
		// stores as RoomID "B2-202".
		pick(info, list, 1);
		assertEquals("2栋", text(info, R.id.dormitory_ban));
		click(info, R.id.layout_dormitory_room);
		waitFor(() -> list.isShown());
		pick(info, list, 1);
		assertEquals("202", text(info, R.id.dormitory_room));

		type(info, R.id.edit_user_name, "王五");
		type(info, R.id.edit_user_studentID, "440301199303033456");
		// Choosing male is expected to be stored as SexID "1".
		info.findViewById(R.id.male).performClick();
		click(info, R.id.button_submit);
		waitFor(() -> "修改成功".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		JsonObject card = server.user(PHONE).getAsJsonObject("card");
		assertEquals("王五|440301199303033456|1|B2-202", card.get("EmployeeName").getAsString() + "|"
				+ card.get("Identifier").getAsString() + "|" + card.get("SexID").getAsString() + "|"
				+ card.get("RoomID").getAsString());
		// A fresh screen must load the saved values back into every field.
		ACT_MeAccountChangeMyInfo reopened = launch(ACT_MeAccountChangeMyInfo.class);
		assertEquals("王五|440301199303033456|true|2栋|202", text(reopened, R.id.edit_user_name) + "|"
				+ text(reopened, R.id.edit_user_studentID) + "|" + ((CompoundButton) reopened.findViewById(R.id.male)).isChecked()
				+ "|" + text(reopened, R.id.dormitory_ban) + "|" + text(reopened, R.id.dormitory_room));

		// With the server stopped the submit fails, and the error toast must appear while the
		// progress dialog is still dismissed.
		server.stop();
		click(info, R.id.button_submit);
		waitFor(() -> info.getString(R.string.operate_error).equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static void pick(Activity screen, ListView list, int position) {
		// Clicks the row at the given position, then confirms with the picker's done button.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		click(screen, R.id.text_done);
	}

	@Test
	public void signOutConfirmedDeletesUserAndOpensSmsSignIn() {
		ACT_SidebarAccount account = fromSidebar(R.id.Layout_sidebar_account, ACT_SidebarAccount.class);
		click(account, R.id.button_out);
		Dialog dialog = waitForDialog();
		assertEquals(account.getString(R.string.dialog_content_out_confirm), dialogText(dialog, R.id.text_content));
		// Confirming ends in System.exit(0), which expectExit refuses, so the checks below still
		// run.
		expectExit(() -> dialog.getWindow().findViewById(R.id.submit).performClick());
		assertNull(AppPreference.getInstance().getLoginUser());
		Intent signIn = nextIntent();
		assertEquals(ACT_Login_WithoutPassword.class.getName(), signIn.getComponent().getClassName());
		// CLEAR_TASK means the sign-in screen starts with no earlier screen left under it.
		assertTrue((signIn.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	@Test
	public void walletPaidRechargeReportsSuccessAndIsPaidIntoTheBalance() {
		ACT_SidebarWallet wallet = fromSidebar(R.id.Layout_sidebar_wallet, ACT_SidebarWallet.class);
		assertEquals(PHONE, text(wallet, R.id.text_recharge_account_show));
		// The seed balance of 2550 fen shows as "25.50元".
		assertEquals("25.50元", text(wallet, R.id.text_account_balance_show));
		assertTrue(((CheckBox) wallet.findViewById(R.id.checkBox_weixin)).isChecked());
		// Makes WXAPIFactory answer the next payment as paid; finally resets it so later tests get
		// the unpaid answer even if this one fails.
		WXAPIFactory.setAnswerPaid(true);
		try {
			assertTrue(pay(wallet, R.id.RelativeLayout100).isFinishing());
		} finally {
			WXAPIFactory.setAnswerPaid(false);
		}
		assertEquals("充值成功", toast());
		// 2550 fen plus 100 yuan (10000 fen) gives 12550.
		assertEquals(12550, server.user(PHONE).get("balance").getAsLong());
		// One more than the six seed recharges, with the new +100.00 listed first.
		assertEquals("7|+100.00", rechargeTab());
	}

	/** The bills' recharge tab: its rows and the newest one's amount. */
	private static String rechargeTab() {
		ACT_Bill bills = launch(ACT_Bill.class);
		ListView list = bills.findViewById(R.id.listView1);
		// Waits for the first page of 20 bills of all types, then switches to recharges, which are
		// fewer.
		waitFor(() -> rows(list) == 20);
		click(bills, R.id.layout_type_recharge);
		waitFor(() -> rows(list) < 20);
		View newest = list.getAdapter().getView(0, null, list);
		return rows(list) + "|"
				+ ((TextView) newest.findViewById(R.id.text_money)).getText();
	}

	private static WXPayEntryActivity pay(ACT_SidebarWallet wallet, int amount) {
		click(wallet, amount);
		click(wallet, R.id.button_recharge);
		// The prepay request is asynchronous, so this waits until the reply has started the WeChat
		// answer screen.
		waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
		return next(WXPayEntryActivity.class);
	}

	@Test
	public void walletRefusesNoAmountAndReportsUnpaidAnswerAsCancelled() {
		ACT_SidebarWallet wallet = fromSidebar(R.id.Layout_sidebar_wallet, ACT_SidebarWallet.class);
		click(wallet, R.id.button_recharge);
		assertEquals("请选择充值金额", toast());
		// Waits 300 ms and checks the toast count is still 1, so the refused press sent no request
		// that toasts later.
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(1, ShadowToast.shownToastCount());

		pay(wallet, R.id.RelativeLayout50);
		assertEquals("您已取消支付，支付未完成", toast());
		assertEquals(2550, server.user(PHONE).get("balance").getAsLong());
		// Same as the seed, six rows with +50.00 first, so the cancelled payment added no recharge
		// and no balance.
		assertEquals("6|+50.00", rechargeTab());
	}
}
