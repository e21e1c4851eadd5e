/*
 * Splash screen that waits one second, then on first launch opens the guide pages; otherwise it
 * opens the main screen if a login user is stored, or the password-less login screen if not.
 */
package com.sollator.ddc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.sollator.ddc.AppPreference;
import com.sollator.ddc.R;
import com.sollator.ddc.bo.UserBo;

/**
 * 开屏页.
 *         根据用户是否第一次启动APP，转向引导页，或者转到登陆页/主页.
 */
public class ACT_SplashScreen extends ACT_Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_splashscreen);
		// The delayed task may run after the user has left, hence the isFinishing check before
		// navigating.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isFinishing()) {// 用户已按返回键离开
					return;
				}
				// first time, goto guide page.
				if (AppPreference.getInstance().isFirstTimeOpen()) {
					Intent intent = new Intent(getApplicationContext(),
							ACT_GuidePage.class);
					startActivity(intent);

				} else {
					// check for a logged-in user.
					UserBo loginUser = AppPreference.getInstance()
							.getLoginUser();
					if (loginUser != null) {
						goMainPage();
					} else {
						Intent intent = new Intent(getApplicationContext(),
								ACT_Login_WithoutPassword.class);
						startActivity(intent);
					}
				}

				// Finishing here removes the splash from the back stack, so pressing back from the
				// next screen does not return to it.
				finish();
			}
		}, 1000);
		
	}

	private void goMainPage() {
		Intent intent = new Intent(this, ACT_Main.class);
		startActivity(intent);
		finish();
	}
	
}
