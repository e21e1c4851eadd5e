package com.sollator.ddc;

import static org.junit.Assert.assertEquals;

import com.sollator.ddc.activity.ACT_Main;
import com.sollator.ddc.activity.ACT_SplashScreen;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class SplashTest extends AppTest {

	@Test
	public void signedInUserGoesToMainAndSeesBalance() {
		signIn();
		launch(ACT_SplashScreen.class);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ACT_Main main = next(ACT_Main.class);
		waitFor(() -> text(main, R.id.text_money).contains("25.5"));
		assertEquals(PHONE, text(main, R.id.text_user_account));
	}
}
