/*
 * Drives the charging flow on Robolectric against the fake server: entering a station number,
 * choosing an outlet and an optional coupon, starting a charge, watching the charging screen, and
 * ending the charge. After each step the test checks the server's user record and outlet states.
 * The helpers chain screens: openMain signs in and waits for the main screen's charge status, and
 * outletsOf types the station number and returns the outlet screen. tapCoupon runs the coupon
 * picker and hands its result back, and startCharge picks an outlet and opens the charging screen.
 * Server state is changed either through the app or directly with serverGet, and JPush messages
 * are injected as broadcasts with push.
 */
package com.sollator.ddc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollator.ddc.activity.ACT_Base;
import com.sollator.ddc.activity.ACT_ChargeBillDetail;
import com.sollator.ddc.activity.ACT_ChargeMain;
import com.sollator.ddc.activity.ACT_ChargeNumber;
import com.sollator.ddc.activity.ACT_ChargeOutlet;
import com.sollator.ddc.activity.ACT_ChargeUseCoupons;
import com.sollator.ddc.activity.ACT_Login;
import com.sollator.ddc.activity.ACT_Main;
import com.sollator.ddc.activity.ACT_SidebarWallet;
import com.sollator.ddc.bo.Electricize;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.concurrent.TimeUnit;

public class ChargeTest extends AppTest {

	/**
	 * Holds the main screen from the most recent openMain call.
	 */
	private ACT_Main mMain;

	@Test
	public void freeOutletAndChosenCouponStartChargeWithTimerRunning() {
		ACT_ChargeOutlet outlet = openOutlets();
		assertEquals("深大南门充电站", text(outlet, R.id.text_device_name));
		assertEquals("5元优惠券", text(outlet, R.id.TextView_coupon_money));
		// The 5-yuan coupon comes preselected, and choosing position 1 in the picker switches the
		// outlet screen to the 2-yuan one.
		tapCoupon(outlet, 1);
		assertEquals("2元优惠券", text(outlet, R.id.TextView_coupon_money));

		ActivityController<ACT_ChargeMain> charge = startCharge(outlet, R.id.textView1);
		assertEquals("1", text(charge.get(), R.id.TextView_devNo));
		// The coupon chosen in the picker is the one the server stored with the new charge.
		assertEquals("CP1002", server.user(PHONE).getAsJsonObject("charge").get("couponId").getAsString());
		// Pausing the screen and moving the clock 65 s shows that the chronometer is rebuilt from
		// elapsed time on resume: 65 s reads "01:05".
		charge.pause();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
		charge.resume();
		assertEquals("01:05", text(charge.get(), R.id.chronometer));
	}

	@Test
	public void busyAndFaultyOutletsCannotBeChosen() {
		ACT_ChargeOutlet outlet = openOutlets();
		assertEquals("3 使用中", text(outlet, R.id.textView3));
		assertEquals("4 故障中", text(outlet, R.id.textView4));
		// Taps on the busy and faulty outlets, and on textView7, must leave no outlet chosen, so
		// the charge button only raises the "choose an outlet" toast.
		click(outlet, R.id.textView3);
		click(outlet, R.id.textView4);
		click(outlet, R.id.textView7);
		click(outlet, R.id.button_charge);
		assertEquals("请选择充电插座", toast());

		click(outlet, R.id.textView2);
		// Tapping the faulty outlet after outlet 2 must not replace the choice, so the server
		// records devNo 2.
		click(outlet, R.id.textView4);
		click(outlet, R.id.button_charge);
		waitFor(outlet::isFinishing);
		assertEquals("2", server.user(PHONE).getAsJsonObject("charge").get("devNo").getAsString());
	}

	@Test
	public void chargingBarOpensChargeScreenAndStopFreesTheOutlet() throws Exception {
		// Starts the charge on the server side, as the station would, so the main screen comes up
		// with its charging bar showing.
		serverGet("startElectricize?devAddress=10001&devNo=2");
		ActivityController<ACT_ChargeMain> charge = openChargeFromMain();
		assertEquals("深大南门充电站", text(charge.get(), R.id.TextView_devName));
		assertEquals("0000010001", text(charge.get(), R.id.TextView_devAddress));
		assertEquals("1.00元/1小时", text(charge.get(), R.id.textView_money));

		click(charge.get(), R.id.TextView_electricize_over);
		// Ending asks for confirmation first, then shows a progress message while the stop request
		// runs.
		Dialog confirm = waitForDialog();
		assertEquals("确定要结束充电吗？", dialogText(confirm, R.id.text_content));
		confirm.findViewById(R.id.submit).performClick();
		assertEquals("正在请求结束充电，请稍后", dialogText(ShadowDialog.getLatestDialog(), R.id.tv_dialog_message));
		String billing = "系统正在生成账单，请稍后……";
		// The progress dialog's text changes to the billing message once the stop succeeds.
		waitFor(() -> billing.equals(dialogText(ShadowDialog.getLatestDialog(), R.id.tv_dialog_message)));
		// After the stop the server has dropped the user's charge record and the station's outlet
		// states match the expected list.
		assertFalse(server.user(PHONE).has("charge"));
		assertEquals("5,5,1,4,5,5,0,5,5,5", server.outlets("10001"));

		// The billing dialog must survive a pause and resume of the screen.
		charge.pause().resume();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void timerCountsOnFromItsStartAndChronometerShowsTimeSinceChargeStart() {
		// Starting at 90 and advancing the clock 30 s gives 90 + 30 = 120, and after stopTimer the
		// time reads null.
		ACT_Base.startTimer(90);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		assertEquals(Long.valueOf(120), ACT_Base.getTimerTime());
		ACT_Base.stopTimer();
		assertNull(ACT_Base.getTimerTime());

		ACT_Base.startTimer();
		ACT_ChargeMain charge = launch(ACT_ChargeMain.class);
		Chronometer chronometer = charge.findViewById(R.id.chronometer);
		Electricize electricize = new Electricize();
		// A start time 125000 ms in the past is 125 s, which the chronometer shows as "02:05".
		electricize.setStartTime(String.valueOf(System.currentTimeMillis() - 125000));
		charge.showChronometer(chronometer, electricize);
		assertEquals("02:05", chronometer.getText().toString());
	}

	@Test
	public void serverPushesSetPriceAndBalanceThenEndTheChargeWithItsBill() {
		AppPreference.getInstance().setFirstTimeOpen(false);
		ACT_Login login = launch(ACT_Login.class);
		((EditText) login.findViewById(R.id.username)).setText(PHONE);
		((EditText) login.findViewById(R.id.password)).setText("123456");
		// Signs in through the real login screen, then keeps the main screen alive but stopped so
		// that later pushes can be checked on its views.
		click(login, R.id.login);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		ActivityController<ACT_Main> home = open(ACT_Main.class);
		ACT_Main main = home.get();
		waitFor(() -> ACT_Main.mElectricizeStatus != null);
		home.pause().stop();
		ACT_ChargeOutlet outlet = outletsOf("10001");
		// Tapping the preselected coupon again clears it, and the field then shows the "unused"
		// text.
		tapCoupon(outlet, 0);
		assertEquals("未使用", text(outlet, R.id.TextView_coupon_money));
		ActivityController<ACT_ChargeMain> charge = startCharge(outlet, R.id.textView2);
		// Idling for a second lets the pushes that follow the start reach both the charging screen
		// and the backgrounded main screen.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("1.00元/1小时", text(charge.get(), R.id.textView_money));
		assertEquals("1.00元/1小时", text(main, R.id.textView_chongdian_money));
		assertEquals("25.50元", text(main, R.id.text_money));

		click(charge.get(), R.id.TextView_electricize_over);
		waitForDialog().findViewById(R.id.submit).performClick();
		// The main screen's status turns "0" once the charge has ended, and the charging screen
		// then finishes and opens the bill.
		waitFor(() -> ACT_Main.mElectricizeStatus.getStatus().equals("0"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(charge.get().isFinishing());
		ACT_ChargeBillDetail bill = next(ACT_ChargeBillDetail.class);
		assertEquals("深大南门充电站", text(bill, R.id.text_devName));
		// One minute cost 0.02 yuan, so the main screen's balance drops from 25.50 to 25.48.
		assertEquals("1分钟", text(bill, R.id.text_charge_time));
		assertEquals("0.02元", text(bill, R.id.text_paymoney));
		assertEquals(View.GONE, bill.findViewById(R.id.layout_show_notice).getVisibility());
		assertEquals("25.48元", text(main, R.id.text_money));
		assertEquals(View.GONE, main.findViewById(R.id.layout_chongdian_ing).getVisibility());
	}

	@Test
	public void lowBalancePushWarnsUnderFiveAndUnderTwoYuanAndLeadsToWallet() throws Exception {
		serverGet("startElectricize?devAddress=10001&devNo=2");
		openChargeFromMain();
		// A pushed balance of 500 raises no dialog while 450 raises the under-5 warning, so the
		// boundary value itself does not warn.
		push("{\"MsgType\":\"1\",\"AfterMoney\":\"500\",\"CostUnit\":\"100\"}");
		assertNull(ShadowDialog.getLatestDialog());
		push("{\"MsgType\":\"1\",\"AfterMoney\":\"450\",\"CostUnit\":\"100\"}");
		assertEquals("您的余额已不足5元，请及时充值，以免影响充电", dialogText(waitForDialog(), R.id.text_content));
		// 150 triggers the stricter under-2 warning, and its confirm button leads to the wallet.
		push("{\"MsgType\":\"1\",\"AfterMoney\":\"150\",\"CostUnit\":\"100\"}");
		Dialog warning = waitForDialog();
		assertEquals("您的余额已不足2元，请及时充值", dialogText(warning, R.id.text_content));
		warning.findViewById(R.id.submit).performClick();
		next(ACT_SidebarWallet.class);
	}

	@Test
	public void endPushShowsTheNoticeOfItsEndType() {
		JsonObject end = JsonParser.parseString("{\"MsgType\":\"2\",\"AfterMoney\":\"2548\",\"CostUnit\":\"100\"}")
				.getAsJsonObject();
		openMain();
		// Each pair is an EndType and the notice the bill must show for it; null means the notice
		// layout stays hidden.
		String[][] notices = {{"1", null}, {"2", "您的电单车充电完成！"}, {"3", "充电异常，设备异常断电！"},
				{"4", "充电异常，请检查电源是否连接正确！"}, {"6", "设备异常，请更换充电站充电！"},
				{"7", "您的余额已不足，请充值！"}, {"8", "您的电单车功率已超过最大功率！"}};
		for (String[] notice : notices) {
			// The same message object is reused, and only EndType changes between pushes.
			end.addProperty("EndType", notice[0]);
			push(end.toString());
			ACT_ChargeBillDetail bill = next(ACT_ChargeBillDetail.class);
			boolean shown = bill.findViewById(R.id.layout_show_notice).getVisibility() == View.VISIBLE;
			// The EndType is the assertion message, so a failure names the case.
			assertEquals(notice[0], notice[1], shown ? text(bill, R.id.text_show_notice) : null);
		}
	}

	/** Taps the coupon at the position in the outlet screen's coupon list (the chosen one again: none). */
	private static void tapCoupon(ACT_ChargeOutlet outlet, int position) {
		click(outlet, R.id.RelativeLayout_coupon);
		// The picker's intent is kept so its result can be handed back by hand with receiveResult,
		// since the outlet screen only sees the choice through its activity result.
		Intent request = nextIntent();
		ACT_ChargeUseCoupons coupons = launch(ACT_ChargeUseCoupons.class, request);
		ListView list = coupons.findViewById(R.id.listView);
		// Waits for both coupons to load before tapping, because a tap on an unfilled list would
		// find no row.
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, position, position);
		click(coupons, R.id.image_back);
		shadowOf(outlet).receiveResult(request, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
	}

	/** Picks the outlet, starts charging and opens the charging screen the outlet screen starts. */
	private static ActivityController<ACT_ChargeMain> startCharge(ACT_ChargeOutlet outlet, int outletView) {
		click(outlet, outletView);
		click(outlet, R.id.button_charge);
		// The outlet screen finishes once the server accepts the charge, and open then checks that
		// the started intent targets the charging screen.
		waitFor(outlet::isFinishing);
		return open(ACT_ChargeMain.class);
	}

	private ACT_ChargeOutlet openOutlets() {
		openMain();
		return outletsOf("10001");
	}

	private static ACT_ChargeOutlet outletsOf(String station) {
		ACT_ChargeNumber number = launch(ACT_ChargeNumber.class);
		((EditText) number.findViewById(R.id.edittext_number)).setText(station);
		click(number, R.id.button_next);
		waitFor(number::isFinishing);
		return next(ACT_ChargeOutlet.class);
	}

	private ActivityController<ACT_ChargeMain> openChargeFromMain() {
		ActivityController<ACT_Main> main = openMain();
		View bar = main.get().findViewById(R.id.layout_chongdian_ing);
		// The bar only appears after the charge status arrives, and tapping it starts the charging
		// screen before the main screen is moved to the background.
		waitFor(() -> bar.getVisibility() == View.VISIBLE);
		assertTrue(bar.performClick());
		main.pause().stop();
		return open(ACT_ChargeMain.class);
	}

	private ActivityController<ACT_Main> openMain() {
		signIn();
		ActivityController<ACT_Main> main = controller(ACT_Main.class, new Intent(RuntimeEnvironment.getApplication(), ACT_Main.class));
		mMain = main.get();
		// Waiting for the charge status keeps later steps from racing the main screen's first
		// request.
		waitFor(() -> ACT_Main.mElectricizeStatus != null);
		return main;
	}

	private static <T extends ACT_Base> ActivityController<T> open(Class<T> screen) {
		Intent intent = nextIntent();
		// A navigation to the wrong screen fails here rather than at a later view lookup.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return controller(screen, intent);
	}

	/** The custom message as the JPush SDK broadcasts it to the app's receiver. */
	private static void push(String extras) {
		// The category is the app's package and the message body is empty, and the JSON travels in
		// the extras as the receiver expects.
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.sollator.ddc");
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, "").putExtra(JPushInterface.EXTRA_EXTRA, extras);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Idling runs the receiver before push returns, so callers can check its effects directly.
		ShadowLooper.idleMainLooper();
	}

	/** A request made outside the app, as the station or another phone would. */
	private static void serverGet(String path) throws Exception {
		// Adds the token with "&" when the path already has a query and with "?" otherwise; for
		// example, "startElectricize?devAddress=10001&devNo=2" gets "&accessToken=" plus the
		// token.
		String url = "http://203.0.113.10/app/" + path + (path.contains("?") ? "&" : "?") + "accessToken=" + TOKEN;
		try (InputStream in = new URL(url).openStream()) {
			// Reading the whole body makes the request complete before the test goes on.
			in.readAllBytes();
		}
	}
}
