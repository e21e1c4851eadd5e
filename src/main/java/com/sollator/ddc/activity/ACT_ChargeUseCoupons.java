/*
 * Lets the user pick at most one unused coupon from a list fetched from the server, and hands that
 * choice back to the calling screen. onCreate adds the logged-in user's access token to the
 * request URL and sends it. parseJson, an override of ACT_Network, turns the response into coupons
 * with Gson and calls intiViewData. intiViewData keeps only coupons whose use mark is "0" and
 * shows either the list or the empty view. mCoupon holds the current choice. The list click
 * listener and the "repID" preselection set it. Both exits, the back key and the back image,
 * return it as the "Coupon" extra with RESULT_OK, and it is null when nothing is chosen.
 */
package com.sollator.ddc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.sollator.ddc.R;
import com.sollator.ddc.bo.Coupon;
import com.sollator.ddc.bo.CouponListResponse;
import com.sollator.ddc.bo.CouponUseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_ChargeUseCoupons extends ACT_Network {
	public static String url="http://203.0.113.1:80/app/getcouponList?";
	private RelativeLayout RelativeLayout_show_detail,RelativeLayout_show_no_coupon;
	private ImageView mImageBack;
	private ListView mListView;
	private CouponUseAdapter mAdapter;
    private Coupon mCoupon;
    /**
     * mCoupons holds every parsed coupon. mCouponsUse holds the filtered ones, and its indices
     * match ListView positions, so click handling depends on it being set by intiViewData.
     */
    List<Coupon> mCoupons;
    List<Coupon> mCouponsUse;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_charge_coupons);
		initView();
		bindEvent();
		
		// The base URL already ends with "?", so the token becomes the first query parameter.
		StringBuffer sb=new StringBuffer(url);
		sb.append("accessToken="+getLoginUser().getAccessToken());
		sendGetRequest(sb.toString());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same result as the back image, so either way of leaving hands
		// the current selection back.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			intent.putExtra("Coupon", mCoupon);
			setResult(RESULT_OK, intent);

            finish();
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}
	
	private void initView() {
		mImageBack=(ImageView) findViewById(R.id.image_back);
		mListView=(ListView) findViewById(R.id.listView);
		mAdapter=new CouponUseAdapter(this, mListView);
		mListView.setAdapter(mAdapter);
		RelativeLayout_show_detail=(RelativeLayout) findViewById(R.id.RelativeLayout_show_detail);
		RelativeLayout_show_no_coupon=(RelativeLayout) findViewById(R.id.RelativeLayout_show_no_coupon);
	}

	private void bindEvent() {
		mImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("Coupon", mCoupon);
				setResult(RESULT_OK, intent);
	            
	            finish();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A click toggles the choice. With nothing chosen, the clicked row is chosen.
				// Clicking the chosen coupon again unchecks it and clears mCoupon. Clicking any
				// other row replaces the choice.
				if (mCoupon==null) {
					
					mCoupon=mCouponsUse.get(position);
					
					mAdapter.notifyDataSetChanged();
				} else {

					// Coupons are matched by repID rather than by reference, so a coupon
					// preselected from the "repID" extra is still recognised when its row is
					// clicked.
					if (mCoupon.getRepID().equals(mCouponsUse.get(position).getRepID())) {
						
					    mListView.setItemChecked(position, false);
					    mCoupon=null;
						
					} else {
						mCoupon=mCouponsUse.get(position);
						
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	} 
	
	private void intiViewData(){
		// The filtered list is rebuilt on each response, so a later response replaces the rows
		// instead of adding to them.
		mCouponsUse = new ArrayList<Coupon>();
		for (Coupon a : mCoupons) {
			if (a.getUseMark().equals("0")) {
				mCouponsUse.add(a);
			}
		}
		// With no usable coupon, the header and list are hidden and only the empty view shows.
		if (mCouponsUse == null || mCouponsUse.isEmpty()) {
			RelativeLayout_show_detail.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			RelativeLayout_show_no_coupon.setVisibility(View.VISIBLE);
			} else {
			
			RelativeLayout_show_detail.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			RelativeLayout_show_no_coupon.setVisibility(View.GONE);
			mAdapter.setCoupons(mCouponsUse);
			mAdapter.notifyDataSetChanged();
          //ListView默认选中
			if (getIntent().getStringExtra("repID") != null) {
				for (int i = 0; i < mCouponsUse.size(); i++) {
					if (getIntent().getStringExtra("repID").equals(mCouponsUse.get(i).getRepID())) {
						mCoupon=mCouponsUse.get(i);
						mListView.setItemChecked(i, true);
					}
				}
			}
		}
	}
	
	@Override
	protected int parseJson(JSONObject result, String url) throws JSONException {
		Gson gson = new Gson();
		CouponListResponse couponListResponse = gson.fromJson(  
				result.toString(),CouponListResponse.class);
		if (mCoupons == null) {
			mCoupons = new ArrayList<Coupon>();
		}

		// intiViewData iterates this list, so the response must contain a non-null coupon list.
		mCoupons = couponListResponse.getCouponList();
		intiViewData();
		// Returns 0 whatever the response holds.
		return 0;
	}

	@Override
	protected void loadDatas() {
		

	}

	@Override
	protected void loadError(JSONObject result) {
		

	}
}
