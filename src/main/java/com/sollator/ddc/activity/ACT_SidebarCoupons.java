/*
 * Lists the user's unused coupons and links to a usage-instructions screen and a coupon history
 * screen. onCreate requests the coupon list with the login user's access token. parseJson maps the
 * reply, and when it contains coupons, intiViewData splits them by use mark and gives one group to
 * the adapter. If the unused group is empty, the list is hidden and a no-coupon panel is shown
 * instead. If the reply contains no coupons at all, only a toast appears and the views keep their
 * current visibility.
 */
package com.sollator.ddc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollator.ddc.R;
import com.sollator.ddc.bo.Coupon;
import com.sollator.ddc.bo.CouponAdapter;
import com.sollator.ddc.bo.CouponListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_SidebarCoupons extends ACT_Network {
	/**
	 * The query starts right after the trailing question mark, so the first parameter is appended
	 * without an ampersand.
	 */
	public static String url = "http://203.0.113.10:80/app/getcouponList?";
	private ListView mListView;
	private ImageView mImageBack;
	private CouponAdapter mAdapter;
	private TextView text_edit, text_goto_history;
	List<Coupon> mCoupons;
	List<Coupon> mCouponsUse;
	List<Coupon> mCouponsUseNo;
	/**
	 * Selects the group handed to the adapter: 0 means coupons whose use mark is "0", and any
	 * other value means the rest. This screen never changes it from 0.
	 */
	private int showType = 0;
	private RelativeLayout RelativeLayout_show_no_coupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sidebar_coupons);
		initView();
		bindEvent();
		// For a token abc, the request is the endpoint followed by accessToken=abc; the token is
		// appended as is, without URL encoding.
		StringBuffer sb3 = new StringBuffer(url);
		sb3.append("accessToken=" + getLoginUser().getAccessToken());
		sendGetRequest(sb3.toString());
	}

	private void initView() {
		mImageBack = (ImageView) findViewById(R.id.image_back);
		text_edit = (TextView) findViewById(R.id.text_edit);
		mAdapter = new CouponAdapter(this);
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setAdapter(mAdapter);
		text_goto_history = (TextView) findViewById(R.id.text_goto_history);
		RelativeLayout_show_no_coupon = (RelativeLayout) findViewById(R.id.RelativeLayout_show_no_coupon);
	}

	private void bindEvent() {
		mImageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ACT_SidebarCoupons.this.finish();
			}
		});
		text_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ACT_SidebarCoupons.this,
						ACT_SidebarCouponsUse.class);
				// Forwards the howToUseCoupons text this screen was itself started with; if that
				// extra is absent, getStringExtra returns null and null is passed on.
				intent.putExtra("howToUseCoupons", getIntent()
						.getStringExtra("howToUseCoupons"));
				startActivity(intent);
			}
		});
		text_goto_history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ACT_SidebarCoupons.this,
						ACT_SidebarCouponsHistory.class);
				startActivity(intent);
			}
		});
	}

	private void intiViewData() {
		mCouponsUse = new ArrayList<Coupon>();
		mCouponsUseNo = new ArrayList<Coupon>();
		// equals is called on each coupon's use mark, so that mark must not be null. For example,
		// marks "0", "1", "0" put two coupons in mCouponsUse and one in mCouponsUseNo.
		for (Coupon coupon : mCoupons) {
			if (coupon.getUseMark().equals("0")) {
				mCouponsUse.add(coupon);
			} else {
				mCouponsUseNo.add(coupon);
			}

		}
		// Whether the empty panel shows depends only on the unused group, even though showType
		// decides which group the adapter receives.
		if (mCouponsUse == null || mCouponsUse.isEmpty()) {
			mListView.setVisibility(View.GONE);
			RelativeLayout_show_no_coupon.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			RelativeLayout_show_no_coupon.setVisibility(View.GONE);
			if (showType == 0) {
				mAdapter.setCoupons(mCouponsUse);
			} else {
				mAdapter.setCoupons(mCouponsUseNo);
			}

			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void loadDatas() {
		
	}

	@Override
	protected int parseJson(JSONObject result, String url) throws JSONException {
		Gson gson = new Gson();
		CouponListResponse couponListResponse = gson.fromJson(result.toString(), CouponListResponse.class);
		if (mCoupons == null) {
			mCoupons = new ArrayList<Coupon>();
		}
		mCoupons = couponListResponse.getCouponList();
		// A null or empty list skips intiViewData, so the list and the no-coupon panel keep
		// whatever visibility they already had.
		if ((mCoupons != null) && !mCoupons.isEmpty()) {
			intiViewData();
		} else {
			toast("没有获取到相关的优惠券");
		}
		return 0;
	}

	@Override
	protected void loadError(JSONObject result) {
		
	}
}
