/*
 * Robolectric tests of the bill list opened from the sidebar. They check the order and amounts on
 * the first page, the consume and recharge detail screens, loading the rest by scrolling,
 * filtering by type, and month headers and date labels. Expected values come from the seed user's
 * bills on the server: 25 in all, 6 recharges and 19 consumptions, with 20 on the first page.
 */
package com.sollator.ddc;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.sollator.ddc.activity.ACT_Bill;
import com.sollator.ddc.activity.ACT_BillConsumeDetail;
import com.sollator.ddc.activity.ACT_BillRechargeDetail;
import com.sollator.ddc.activity.ACT_Main;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class BillTest extends AppTest {

	private ACT_Bill openBills() {
		signIn();
		click(launch(ACT_Main.class), R.id.Layout_sidebar_bill);
		ACT_Bill bills = next(ACT_Bill.class);
		// Waiting for a full page of 20 rows ensures the first reply has been shown before any
		// test reads the rows.
		waitFor(() -> rows(list(bills)) == 20);
		return bills;
	}

	private static ListView list(ACT_Bill bills) {
		return (ListView) bills.findViewById(R.id.listView1);
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String cell(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		// A hidden cell reads as "", so a row without a month header compares equal to an empty
		// expectation.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	@Test
	public void sidebarBillsListNewestFirstAndOpenConsumeAndRechargeDetails() {
		ACT_Bill bills = openBills();
		ListView list = list(bills);
		// Newest first: the top row is a 1.20 consumption, and the one below it a 50.00 recharge.
		assertEquals("消费", cell(row(list, 0), R.id.text_type));
		assertEquals("-1.20", cell(row(list, 0), R.id.text_money));
		assertEquals("+50.00", cell(row(list, 1), R.id.text_money));

		list.performItemClick(row(list, 0), 0, 0);
		ACT_BillConsumeDetail consume = next(ACT_BillConsumeDetail.class);
		waitFor(() -> text(consume, R.id.text_consumemoney).equals("1.20元"));
		assertEquals("深大南门充电站", text(consume, R.id.text_shebeimingcheng));
		assertEquals("0000010001", text(consume, R.id.text_shebeibianhao));
		// The duration in the detail screen is shown in whole minutes.
		assertEquals("75分钟", text(consume, R.id.text_chongdianshichang));

		list.performItemClick(row(list, 1), 1, 1);
		ACT_BillRechargeDetail recharge = next(ACT_BillRechargeDetail.class);
		waitFor(() -> text(recharge, R.id.text_savemoney).equals("50.00元"));
		assertEquals("微信充值", text(recharge, R.id.text_savetype));
	}

	@Test
	public void scrollingToTheEndLoadsThe21stBillAndEachTabListsOnlyItsType() {
		ACT_Bill bills = openBills();
		ListView list = list(bills);
		// Scrolling past the last row is what triggers loading the next page.
		scrollToEnd(list);
		// 20 rows from the first page plus the 5 remaining, ending with the oldest bill at -0.55.
		waitFor(() -> rows(list) == 25);
		assertEquals("-0.55", cell(row(list, 24), R.id.text_money));
		// The footer text shows that every bill has been loaded.
		assertEquals("加载完成", text(bills, R.id.loading_text));

		click(bills, R.id.layout_type_recharge);
		// The tab counts add up to the whole list: 6 recharges plus 19 consumptions make 25.
		waitFor(() -> rows(list) == 6);
		for (int i = 0; i < 6; i++)
			assertEquals("充值", cell(row(list, i), R.id.text_type));
		click(bills, R.id.layout_type_consumption);
		waitFor(() -> rows(list) == 19);
		for (int i = 0; i < 19; i++)
			assertEquals("消费", cell(row(list, i), R.id.text_type));
		click(bills, R.id.layout_type_all);
		// Returning to all types reloads only the first page of 20, not the 25 loaded before.
		waitFor(() -> rows(list) == 20);
		assertEquals("-1.20", cell(row(list, 0), R.id.text_money));
	}

	@Test
	public void rowsShowMonthHeadersAndTodayYesterdayLabels() {
		ACT_Bill bills = openBills();
		ListView list = list(bills);
		click(bills, R.id.layout_type_consumption);
		waitFor(() -> rows(list) == 19);

		List<LocalDateTime> times = new ArrayList<>();
		// Rebuilds the expected order from the server's bills of type "2", the consumptions,
		// sorted newest first.
		for (JsonElement b : server.user(PHONE).getAsJsonArray("bills"))
			if (b.getAsJsonObject().get("type").getAsString().equals("2"))
				times.add(LocalDateTime.ofInstant(Instant.ofEpochMilli(b.getAsJsonObject().get("time").getAsLong()),
					ZoneId.systemDefault()));
		times.sort((a, b) -> b.compareTo(a));
		LocalDate today = LocalDate.now();
		DateTimeFormatter hms = DateTimeFormatter.ofPattern("HH:mm:ss");
		for (int i = 0; i < 19; i++) {
			LocalDateTime t = times.get(i);
			YearMonth month = YearMonth.from(t);
			// Only the first row of each month gets a header: "本月" for the current month,
			// otherwise the month number such as "3月".
			String header = i > 0 && YearMonth.from(times.get(i - 1)).equals(month) ? ""
					: month.equals(YearMonth.now()) ? "本月" : month.getMonthValue() + "月";
			// Today and yesterday show "今天" or "昨天" with HH:mm:ss; older days show only MM-dd, for
			// example "03-07".
			String label = t.toLocalDate().equals(today) ? "今天 " + t.format(hms)
					: t.toLocalDate().equals(today.minusDays(1)) ? "昨天 " + t.format(hms)
					: t.format(DateTimeFormatter.ofPattern("MM-dd"));
			View row = row(list, i);
			assertEquals("header of row " + i, header, cell(row, R.id.tv_letter));
			assertEquals("time of row " + i, label, cell(row, R.id.text_time));
		}
		// The seed data puts a bill from yesterday at row 1 of the consumptions.
		assertEquals("昨天", cell(row(list, 1), R.id.text_time).substring(0, 2));
	}

	private static void scrollToEnd(ListView list) {
		// Selects the last row, then drags upward from 80% to 40% of the height, the gesture that
		// makes the list load more. The final idle lets one second of posted work run.
		list.setSelection(list.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() * 0.8f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y / 2, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}
}
