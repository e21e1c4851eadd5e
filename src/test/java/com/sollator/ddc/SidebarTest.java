/*
 * Checks the screens reached from the main screen's side drawer, the message center and the notice
 * screen. fromSidebar signs in, opens the drawer and taps a row until a screen starts. column
 * reads one view from every row of a list, so each test can compare whole lists at once. One test
 * also checks that the screens' request threads end after they are closed.
 */
package com.sollator.ddc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollator.ddc.activity.ACT_Main;
import com.sollator.ddc.activity.ACT_MeMessageCenter;
import com.sollator.ddc.activity.ACT_MeMessageDetail;
import com.sollator.ddc.activity.ACT_MeNotice;
import com.sollator.ddc.activity.ACT_SidebarCoupons;
import com.sollator.ddc.activity.ACT_SidebarCouponsHistory;
import com.sollator.ddc.activity.ACT_SidebarCouponsUse;
import com.sollator.ddc.activity.ACT_SidebarNews;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SidebarTest extends AppTest {

	/** Opens the drawer on the main screen and taps the row once the system info has arrived. */
	private <T extends Activity> T fromSidebar(int row, Class<T> screen) {
		signIn();
		ACT_Main main = launch(ACT_Main.class);
		click(main, R.id.image_me);
		// Clicks repeatedly inside the wait because the row starts nothing until the system info
		// has arrived.
		waitFor(() -> {
			click(main, row);
			return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
		});
		return next(screen);
	}

	/** Each shown row's text in the given view, "" where that view is hidden. */
	private static List<String> column(Activity screen, int list, int id) {
		ListView view = (ListView) screen.findViewById(list);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			TextView text = (TextView) view.getAdapter().getView(i, null, view).findViewById(id);
			// Hidden views give "", so a list comparison also shows which rows hide the mark.
			texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : "");
		}
		return texts;
	}

	@Test
	public void couponsListUsableOnesWithHowToPageAndHistoryOfUsedAndExpired() {
		ACT_SidebarCoupons coupons = fromSidebar(R.id.Layout_sidebar_coupons, ACT_SidebarCoupons.class);
		waitFor(() -> !column(coupons, R.id.listView, R.id.text_favourable_money).isEmpty());
		assertEquals(List.of("5元优惠券", "2元优惠券"), column(coupons, R.id.listView, R.id.text_favourable_money));
		// Usable coupons carry no usage mark.
		assertEquals(List.of("", ""), column(coupons, R.id.listView, R.id.text_usermark));

		click(coupons, R.id.text_edit);
		ACT_SidebarCouponsUse howTo = next(ACT_SidebarCouponsUse.class);
		assertEquals("http://203.0.113.10:80/app/page/howToUseCoupons.html",
				shadowOf((WebView) howTo.findViewById(R.id.webView)).getLastLoadedUrl());

		click(coupons, R.id.text_goto_history);
		ACT_SidebarCouponsHistory history = next(ACT_SidebarCouponsHistory.class);
		waitFor(() -> !column(history, R.id.listView, R.id.text_usermark).isEmpty());
		// History lists the expired and the used coupons, each with its mark.
		assertEquals(List.of("3元优惠券", "1元优惠券"), column(history, R.id.listView, R.id.text_favourable_money));
		assertEquals(List.of("已过期", "已使用"), column(history, R.id.listView, R.id.text_usermark));
	}

	@Test
	public void consultationListsTheLatestNewsAndLeavingTheScreensEndsTheirRequestThreads() {
		ACT_SidebarNews news = fromSidebar(R.id.Layout_sidebar_consultation, ACT_SidebarNews.class);
		waitFor(() -> !column(news, R.id.listView, R.id.text_title).isEmpty());
		assertEquals(List.of("新增科技园充电站", "充值优惠活动", "安全充电提示"),
				column(news, R.id.listView, R.id.text_title));

		click(news, R.id.image_back);
		// After every screen is closed, no request thread may remain.
		closeAll();
		waitFor(() -> requestThreads() == 0);
	}

	@Test
	public void messageCenterMergesBothNoticeListsNewestFirstAndOpensDetail() {
		signIn();
		ACT_MeMessageCenter center = launch(ACT_MeMessageCenter.class);
		// Four rows appear once both notice lists have loaded and been merged.
		waitFor(() -> column(center, R.id.listView1, R.id.text_title).size() == 4);
		assertEquals(List.of("宿舍充电安全提醒", "系统升级通知", "校园卡绑定说明", "新站点开放"),
				column(center, R.id.listView1, R.id.text_title));
		// The first row holds the newest time of the merged list.
		assertEquals("2024-05-22 20:15:00", column(center, R.id.listView1, R.id.text_time).get(0));

		ListView list = (ListView) center.findViewById(R.id.listView1);
		// Row 1 is the second-newest message, and its detail shows that message's title and body.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		ACT_MeMessageDetail detail = next(ACT_MeMessageDetail.class);
		assertEquals("系统升级通知", text(detail, R.id.text_message_title));
		assertEquals("5月25日凌晨2点至4点系统升级，期间暂停充电服务。", text(detail, R.id.textView1));

		// With no notice available, the notice screen shows its empty text.
		assertEquals("暂无公告", text(launch(ACT_MeNotice.class), R.id.text_notice_detail));
	}
}
