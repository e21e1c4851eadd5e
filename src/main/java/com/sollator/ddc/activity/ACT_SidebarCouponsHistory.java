/*
 * Shows the user's coupons whose use mark is anything other than "0", fetched from the same
 * coupon-list endpoint as the main coupon screen. onCreate sends the GET with the access token.
 * parseJson maps the reply, and when coupons are present, intiViewData splits them and gives the
 * non-"0" group to the adapter. There is no empty-state panel here: an empty group simply leaves
 * the list blank, and a reply with no coupons only shows a toast.
 */
package com.sollator.ddc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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

public class ACT_SidebarCouponsHistory extends ACT_Network {
	public static String url = "http://203.0.113.10:80/app/getcouponList?";
	private ListView mListView;
	private ImageView mImageBack;
	private CouponAdapter mAdapter;
	private TextView text_edit;
	List<Coupon> mCoupons;
	List<Coupon> mCouponsUse;
	List<Coupon> mCouponsUseNo;
	/**
	 * Fixed at 1, so intiViewData always passes mCouponsUseNo to the adapter.
	 */
	private int showType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sidebar_coupons_history);
		initView();
		bindEvent();
		// Same query as the coupon screen: the endpoint's trailing question mark lets accessToken
		// follow directly.
		StringBuffer sb3 = new StringBuffer(url);
		sb3.append("accessToken=" + getLoginUser().getAccessToken());
		sendGetRequest(sb3.toString());
	}

	private void initView() {
		mImageBack = (ImageView) findViewById(R.id.image_back);
		mAdapter = new CouponAdapter(this);
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setAdapter(mAdapter);
	}

	private void bindEvent() {
		mImageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ACT_SidebarCouponsHistory.this.finish();
			}
		});

	}

	private void intiViewData() {
		mCouponsUse = new ArrayList<Coupon>();
		mCouponsUseNo = new ArrayList<Coupon>();
		for (Coupon coupon : mCoupons) {
			// A coupon with a null use mark would throw here. For example, marks "0", "2", "1"
			// leave two coupons for this screen.
			if (coupon.getUseMark().equals("0")) {
				mCouponsUse.add(coupon);
			} else {
				mCouponsUseNo.add(coupon);
			}

		}

		if (showType == 0) {
			mAdapter.setCoupons(mCouponsUse);
		} else {
			mAdapter.setCoupons(mCouponsUseNo);
		}

		// Called whether or not the selected group has any entries.
		mAdapter.notifyDataSetChanged();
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
