/*
 * Robolectric tests of where the splash screen sends the user. A signed-in user reaches the main
 * screen, which shows the phone number and a balance containing 25.5. On a first run the user
 * reaches a guide whose sign-in button is absent at first, is found after three swipes and opens
 * password-less sign-in. A later launch goes straight to sign-in.
 */
package com.sollator.ddc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.sollator.ddc.activity.ACT_GuidePage;
import com.sollator.ddc.activity.ACT_Login_WithoutPassword;
import com.sollator.ddc.activity.ACT_Main;
import com.sollator.ddc.activity.ACT_SplashScreen;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class SplashTest extends AppTest {

	private static void launchSplash() {
		launch(ACT_SplashScreen.class);
		// Running tasks posted up to one second ahead gives the splash screen that long to start
		// its next activity before next() looks for it.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void signedInUserGoesToMainAndSeesBalance() {
		signIn();
		launchSplash();
		ACT_Main main = next(ACT_Main.class);
		waitFor(() -> text(main, R.id.text_money).contains("25.5"));
		assertEquals(PHONE, text(main, R.id.text_user_account));
	}

	@Test
	public void firstRunSwipesGuideToItsLastPageWhoseButtonOpensSignInAndLaterRunsSkipIt() {
		launchSplash();
		ACT_GuidePage guide = next(ACT_GuidePage.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager_lib);
		assertNull(guide.findViewById(R.id.login_layout));
		for (int page = 1; page <= 3; page++) {
			assertTrue(pager.beginFakeDrag());
			// Dragging left by one full page width and ending the drag moves the pager one page
			// on. Idling lets that settle, so the current item reads 1, 2, then 3.
			pager.fakeDragBy(-pager.getWidth());
			pager.endFakeDrag();
			ShadowLooper.idleMainLooper();
			assertEquals(page, pager.getCurrentItem());
		}
		click(guide, R.id.login_layout);
		next(ACT_Login_WithoutPassword.class);
		// Starting sign-in also finishes the guide.
		assertTrue(guide.isFinishing());

		launchSplash();
		next(ACT_Login_WithoutPassword.class);
	}
}
