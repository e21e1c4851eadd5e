/*
 * Walks the settings pages reached from the main screen's side menu. It checks each page's
 * content, the pages and intents it opens, and the requests that reach the test server. settings
 * signs in and opens the menu, then waits for the update notice before tapping the settings row.
 * assertPage taps a row and checks that the help screen it opens loads the named page under PAGE
 * and shows the given title. The update test follows the download from the confirmation dialog
 * through the progress dialog to the installer intent.
 */
package com.sollator.ddc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.sollator.ddc.activity.*;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingTest extends AppTest {

	/**
	 * Common prefix of the help pages the app loads into a web view; assertPage appends the page
	 * name and ".html".
	 */
	private static final String PAGE = "http://203.0.113.10:80/app/page/";

	private ACT_SidebarSetting settings() {
		signIn();
		ACT_Main main = launch(ACT_Main.class);
		click(main, R.id.image_me);
		// Waiting until the update notice is visible means the version check has finished before
		// settings opens; the first test expects the new-version text.
		waitFor(() -> main.findViewById(R.id.text_update).getVisibility() == View.VISIBLE);
		click(main, R.id.Layout_sidebar_setting);
		return next(ACT_SidebarSetting.class);
	}

	private static void assertPage(Activity from, int row, String name, String title) {
		click(from, row);
		ACT_MeFunctionIntroduction page = next(ACT_MeFunctionIntroduction.class);
		assertEquals(PAGE + name + ".html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		// The title is trimmed before comparing, so spaces around the shown text do not matter.
		assertEquals(title, text(page, R.id.text_title).trim());
	}

	@Test
	public void settingsOpenHelpPagesAboutAndShare() {
		ACT_SidebarSetting settings = settings();
		assertEquals("发现新版本，点击更新", text(settings, R.id.text_detail_update));

		click(settings, R.id.layout_function_introduction);
		ACT_MeFunctionIntroductionShow help = next(ACT_MeFunctionIntroductionShow.class);
		assertPage(help, R.id.layout_howToCharge, "howToCharge", "如何充电");
		assertPage(help, R.id.layout_howToRecharge, "howToRecharge", "如何充值");
		assertPage(help, R.id.layout_howToUpdate, "howToUpdate", "如何更新");

		click(settings, R.id.layout_about);
		ACT_SettingAbout about = next(ACT_SettingAbout.class);
		assertEquals("版本号：2.0", text(about, R.id.textView2));
		assertEquals("发布日期：2024-06-01", text(about, R.id.textView3));
		assertPage(about, R.id.textView4, "copyright", "版权说明");

		click(settings, R.id.layout_share);
		Intent chooser = nextIntent();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Sharing wraps the real send intent inside a chooser. The message text ends with a share
		// link that carries the signed-in user's token.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("大家一起享优惠啦！邀请好友参与注册，可以获得更多优惠\nhttp://203.0.113.10:80/app/share?accessToken=" + TOKEN,
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void checkUpdateDownloadsWithProgressThenOpensInstaller() {
		ACT_SidebarSetting settings = settings();
		click(settings, R.id.layout_check_and_update);
		Dialog ask = waitForDialog();
		assertEquals(settings.getString(R.string.soft_update_info), dialogText(ask, R.id.text_content));
		ask.getWindow().findViewById(R.id.submit).performClick();
		// Confirming replaces the question dialog with a progress dialog, which is now the latest
		// one shown.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals(settings.getString(R.string.soft_updating), dialogText(progress, R.id.text_content));

		// The download runs asynchronously, and starting the installer is the sign that it
		// finished. By then the progress reads 100% and the dialog is closed.
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent install = nextIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("100%", dialogText(progress, R.id.text_progress));
		assertFalse(progress.isShowing());
		// The installer points at the downloaded file, which must hold 256 * 1024 = 262144 bytes.
		assertEquals(256 * 1024, new File(install.getData().getPath()).length());
	}

	private static ACT_SettingRidiculeReport report(Activity form, String refusal, String content) {
		// The first submit, with an empty form, must be refused with the given toast. Only the
		// second submit, after text is typed, goes through.
		click(form, R.id.buttonSubmit);
		assertEquals(refusal, toast());
		((EditText) form.findViewById(R.id.edit_ridicule_detail)).setText(content);
		click(form, R.id.buttonSubmit);
		// The report screen starts only after the server answers, so the test waits for that start
		// before taking it.
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		return next(ACT_SettingRidiculeReport.class);
	}

	@Test
	public void complaintAndRepairReachServerAndShowReport() {
		ACT_SidebarSetting settings = settings();
		click(settings, R.id.layout_make_complaints);
		// The complaint refusal text ends with a space, because the toast is compared exactly.
		ACT_SettingRidiculeReport report = report(next(ACT_SettingRidicule.class), "您的宝贵意见是我们最大的进步 ", "插座太少");
		assertEquals(settings.getString(R.string.me_ridicule_report), text(report, R.id.textView1));
		click(settings, R.id.layout_ridicule_repair);
		report = report(next(ACT_SettingRepair.class), "请输入故障报修内容", "3号插座不通电");
		assertEquals(settings.getString(R.string.me_ridicule_repair_report), text(report, R.id.textView1));
		assertEquals(settings.getString(R.string.me_ridicule_repair), text(report, R.id.text_title));
		// The server records each report as the request name, the signed-in phone and the text, in
		// submission order.
		assertArrayEquals(new String[] { "addComplain", PHONE, "插座太少" }, server.reports().get(0));
		assertArrayEquals(new String[] { "addErrorRecord", PHONE, "3号插座不通电" }, server.reports().get(1));
	}

	@Test
	public void contactUsShowsCompanyPhoneAndQrImage() {
		ACT_SidebarSetting settings = settings();
		click(settings, R.id.layout_contact_us);
		ACT_SettingContactUs contact = next(ACT_SettingContactUs.class);
		assertEquals("示例充电科技有限公司", text(contact, R.id.text_company));
		assertEquals("全国热线服务电话：400-800-1234", text(contact, R.id.text_tel));
		ImageView qr = contact.findViewById(R.id.image_QRcode);
		// The QR image loads asynchronously, so the test waits until the drawable is a bitmap
		// before checking its width of 160 pixels.
		waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
		assertEquals(160, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
	}
}
