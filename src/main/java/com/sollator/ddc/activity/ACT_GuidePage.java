/*
 * Shows four guide layouts in a ViewPager, using a fixed array of pre-inflated views. The button
 * on the last page clears the first-launch flag and opens the password-less login, then finishes
 * this screen so that Back does not return to it.
 */
package com.sollator.ddc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sollator.ddc.AppPreference;
import com.sollator.ddc.R;

/**
 * 引导页：首次启动时滑动浏览四页，最后一页的按钮进入登录.
 */
public class ACT_GuidePage extends ACT_Base {

	private static final int[] PAGES = { R.layout.first_guideview,
			R.layout.second_guideview, R.layout.third_fuideview,
			R.layout.last_guideview };

	/**
	 * Every page is inflated once in onCreate and reused; the adapter only attaches and detaches
	 * the views.
	 */
	private View[] mPages = new View[PAGES.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guidepage);
		for (int i = 0; i < PAGES.length; i++) {
			// Inflated without a parent because the ViewPager adds each page itself in
			// instantiateItem.
			mPages[i] = getLayoutInflater().inflate(PAGES[i], null);
		}
		mPages[PAGES.length - 1].findViewById(R.id.login_layout)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stored before leaving, so isFirstTimeOpen returns false on the next
						// start.
						AppPreference.getInstance().setFirstTimeOpen(false);
						startActivity(new Intent(ACT_GuidePage.this,
								ACT_Login_WithoutPassword.class));
						finish();
					}
				});
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager_lib);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return mPages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Works because instantiateItem returns the page view itself as the key object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mPages[position]);
				return mPages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}
		});
	}
}
