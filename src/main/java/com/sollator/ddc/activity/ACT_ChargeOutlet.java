/*
 * Lets the user pick one free outlet of a charging station, optionally attach a coupon, and start
 * charging. The StationDetail passed in the intent drives the screen. On failure its error message
 * is shown briefly and charging is disabled; otherwise its comma-separated status string colours
 * ten outlet views. Taps on those views go through onClick_selected, which records the chosen
 * outlet number in mDevNo. The charge button sends that number with the device address, coupon and
 * token to urlStartElectricize, and the reply in parseJson becomes the shared
 * ACT_Main.mElectricizeStatus and opens ACT_ChargeMain.
 */
package com.sollator.ddc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollator.ddc.R;
import com.sollator.ddc.bo.Coupon;
import com.sollator.ddc.bo.Electricize;
import com.sollator.ddc.bo.StationDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_ChargeOutlet extends ACT_Network {

	private ImageView mImageBack;

	private LinearLayout layout_show_chazuo;
	private Button button_charge;
	private TextView text_device_name;
	private TextView text_device_number;
	private TextView TextView_coupon_money;
	private TextView TextView_coupon_name;
	private RelativeLayout RelativeLayout_coupon;
	private TextView textView1, textView2, textView3, textView4,
			textView5, textView6, textView7, textView8, textView9, textView10;// 插座
	/**
	 * Holds the ten outlet views in order, so list index i matches status entry i and outlet
	 * number i + 1.
	 */
	private List<TextView> mAvailableView;
	/**
	 * 优惠券
	 */
	private Coupon mCoupon;

	/**
	 * 充电插座
	 */
	private StationDetail mStationDetail;

	/**
	 * 充电Main
	 */
	private Electricize mElectricize;

	/**
	 * 充电开始
	 */
	public static String urlStartElectricize = "http://203.0.113.10:80/app/startElectricize?";

	/**
	 * 充电设备查询
	 */
	public static String urlGetStation = "http://203.0.113.10:80/app/getStation?";

	/**
	 * Message code that hides the notice panel; initDate posts it with a 3500 ms delay when the
	 * station lookup failed.
	 */
	private static final int DISSMIS = 1000;
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DISSMIS:
				findViewById(R.id.layout_show_notice).setVisibility(View.GONE);
				break;
			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
				break;
			}
		}
	};

	/**
	 * 充电设备
	 */
	private String mDevNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_charge_outlet);
		initView();
		bindEvent();
		// Read after initView so that initDate can fill the views. A missing extra leaves
		// mStationDetail null, the screen unfilled and onClick_selected inert.
		mStationDetail = (StationDetail) getIntent().getSerializableExtra(
				"StationDetail");
		initDate(mStationDetail);
	}

	@Override
	protected void onDestroy() {
		// Drops a pending hide message so the handler does not reach into the layout of a
		// destroyed activity.
		mHandler.removeMessages(DISSMIS);
		super.onDestroy();
	}

	private void initView() {
		mImageBack = (ImageView) findViewById(R.id.image_back);
		layout_show_chazuo = (LinearLayout) findViewById(R.id.layout_show_chazuo);
		button_charge = (Button) findViewById(R.id.button_charge);
		text_device_name = (TextView) findViewById(R.id.text_device_name);
		text_device_number = (TextView) findViewById(R.id.text_device_number);
		TextView_coupon_name = (TextView) findViewById(R.id.TextView_coupon_name);
		TextView_coupon_money = (TextView) findViewById(R.id.TextView_coupon_money);
		RelativeLayout_coupon = (RelativeLayout) findViewById(R.id.RelativeLayout_coupon);

		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView7 = (TextView) findViewById(R.id.textView7);
		textView8 = (TextView) findViewById(R.id.textView8);
		textView9 = (TextView) findViewById(R.id.textView9);
		textView10 = (TextView) findViewById(R.id.textView10);
		mAvailableView = new ArrayList<TextView>();
		mAvailableView.add(textView1);
		mAvailableView.add(textView2);
		mAvailableView.add(textView3);
		mAvailableView.add(textView4);
		mAvailableView.add(textView5);
		mAvailableView.add(textView6);
		mAvailableView.add(textView7);
		mAvailableView.add(textView8);
		mAvailableView.add(textView9);
		mAvailableView.add(textView10);
	}

	private void initDate(StationDetail mStationDetail) {
		if (mStationDetail != null) {
			// On failure the outlet grid is hidden and the charge button disabled, so no outlet
			// can be chosen or started from this screen.
			if(!mStationDetail.isSuccess()){//不成功，提示信息
				layout_show_chazuo.setVisibility(View.GONE);
				findViewById(R.id.layout_show_notice).setVisibility(View.VISIBLE);
				text_device_number.setText(getIntent().getStringExtra("DevAddress"));//插座号
				button_charge.setEnabled(false);//不能使用
				TextView text_show_notice = (TextView)findViewById(R.id.text_show_notice);//提示信息
				text_show_notice.setText(mStationDetail.getErrorMessage());
				// After 3.5 s the DISSMIS message hides the notice again.
				mHandler.sendEmptyMessageDelayed(DISSMIS, 3500);
			}else{
				mCoupon = mStationDetail.getCoupon();
				text_device_name.setText(mStationDetail.getDevName());
				text_device_number
						.setText(getDevAddress10(mStationDetail.getDevAddress()));
				String status = mStationDetail.getStatus();
				// The status string has one entry per outlet. showAvailableView reads exactly ten
				// entries, so the string needs at least ten.
				String[] availables = status.split(",");
				showAvailableView(availables);

				// A coupon counts as chosen only when it carries a repID; otherwise "未使用" is shown
				// and no couponId is sent.
				if(mCoupon == null||mCoupon.getRepID() == null)
					TextView_coupon_money.setText("未使用");
				else
					TextView_coupon_money.setText(mCoupon.getTitle());
			}
		}
	}

	private void bindEvent() {
		mImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button_charge.setOnClickListener(new View.OnClickListener() {//开始充电
			@Override
			public void onClick(View v) {
				// Only onClick_selected sets mDevNo, so charging cannot start until a free outlet
				// has been tapped.
				if (TextUtils.isEmpty(mDevNo)) {
					toast("请选择充电插座");
				} else {
					StringBuffer sb = new StringBuffer(urlStartElectricize);
					sb.append("devAddress="+mStationDetail.getDevAddress());//开始充电的地址
					sb.append("&devNo="+mDevNo);//开始充电的输出口
					// Uses the same repID test as the coupon label, so the request and the label
					// agree on whether a coupon is used.
					if(mCoupon != null&&mCoupon.getRepID() != null)//有优惠券
						sb.append("&couponId=" + mCoupon.getRepID());
					sb.append("&accessToken="+getLoginUser().getAccessToken());
					sendGetRequest(sb.toString());
				}
			}
		});
		RelativeLayout_coupon.setOnClickListener(new View.OnClickListener() {//优惠券

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ACT_ChargeOutlet.this,
						ACT_ChargeUseCoupons.class);
				// Passes the current repID on to the coupon screen. Request code 1 is matched
				// again in onActivityResult.
				if (mCoupon != null) {
					intent.putExtra("repID", mCoupon.getRepID());
				}
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * Maps each status entry to its outlet view. Entries 0 to 3 all get the in-use background and
	 * the label "N 使用中"; 4 gets the fault background and "N 故障中"; 5 gets the not-selected
	 * background with its text left as is. Any other value leaves the view unchanged. For status
	 * "0,5,4,...", outlet 1 reads "1 使用中", outlet 2 stays selectable and outlet 3 reads "3 故障中".
	 */
	private void showAvailableView(String[] availables) {
		for (int i = 0; i < mAvailableView.size(); i++) {
			if (availables[i].equals("0")) {
				mAvailableView.get(i).setBackgroundResource(
						R.drawable.home_in_use_button);
				mAvailableView.get(i).setText(
						(i + 1) + " 使用中");
				mAvailableView.get(i).setTextColor(
						getResources().getColor(R.color.white));
			} else if (availables[i].equals("1")) {
				mAvailableView.get(i).setBackgroundResource(
						R.drawable.home_in_use_button);
				mAvailableView.get(i).setText(
						(i + 1) + " 使用中");
				mAvailableView.get(i).setTextColor(
						getResources().getColor(R.color.white));
			} else if (availables[i].equals("2")) {
				mAvailableView.get(i).setBackgroundResource(
						R.drawable.home_in_use_button);
				mAvailableView.get(i).setText(
						(i + 1) + " 使用中");
				mAvailableView.get(i).setTextColor(
						getResources().getColor(R.color.white));
			} else if (availables[i].equals("3")) {
				mAvailableView.get(i).setBackgroundResource(
						R.drawable.home_in_use_button);
				mAvailableView.get(i).setText(
						(i + 1) + " 使用中");
				mAvailableView.get(i).setTextColor(
						getResources().getColor(R.color.white));

			} else if (availables[i].equals("4")) {
				mAvailableView.get(i).setBackgroundResource(
						R.drawable.home_fault_button);
				mAvailableView.get(i).setText(
						(i + 1) + " 故障中");
				mAvailableView.get(i).setTextColor(
						getResources().getColor(R.color.white));
			} else if (availables[i].equals("5")) {
				mAvailableView.get(i).setBackgroundResource(
						R.drawable.home_not_selected);
			}
		}
	}

	/**
	 * Handles a tap on one of the outlet views. Only an outlet whose entry is "5" can be chosen:
	 * it gets the selected look and its 1-based number becomes mDevNo. A tap on any other outlet
	 * returns without changing anything. The loop below then restores the not-selected look on
	 * every other "5" outlet, so at most one appears selected. Example: with status "0,5,5,...",
	 * tapping textView3 sets mDevNo to "3" and resets textView2.
	 */
	public void onClick_selected(View v) {
		if (mStationDetail == null)
			return;
		// The status is re-split on every tap from the record received at start, so availability
		// does not change while the screen is open.
		String status = mStationDetail.getStatus();
		String[] availables = status.split(",");
		switch (v.getId()) {
		case R.id.textView1:
			if (availables[0].equals("5")) {
				v.setBackgroundResource(R.drawable.home_has_selected);
				((TextView) v).setTextColor(getResources()
						.getColor(R.color.white));
				mDevNo = "1";
			} else {
				return;
			}
			break;
		case R.id.textView2:
			if (availables[1].equals("5")) {
				v.setBackgroundResource(R.drawable.home_has_selected);
				((TextView) v).setTextColor(getResources()
						.getColor(R.color.white));
				mDevNo = "2";
			} else {
				return;
			}
			break;
		case R.id.textView3:
			if (availables[2].equals("5")) {
				v.setBackgroundResource(R.drawable.home_has_selected);
				((TextView) v).setTextColor(getResources()
						.getColor(R.color.white));
				mDevNo = "3";
			} else {
				return;
			}
			break;
		case R.id.textView4:
			if (availables[3].equals("5")) {
				v.setBackgroundResource(R.drawable.home_has_selected);
				((TextView) v).setTextColor(getResources()
						.getColor(R.color.white));
				mDevNo = "4";
			} else {
				return;
			}
			break;
		case R.id.textView5:
			if (availables[4].equals("5")) {
				v.setBackgroundResource(R.drawable.home_has_selected);
				((TextView) v).setTextColor(getResources()
						.getColor(R.color.white));
				mDevNo = "5";
			} else {
				return;
			}
			break;
		case R.id.textView6:
			if (availables[5].equals("5")) {
				v.setBackgroundResource(R.drawable.home_has_selected);
				((TextView) v).setTextColor(getResources()
						.getColor(R.color.white));
				mDevNo = "6";
			} else {
				return;
			}
			break;
		case R.id.textView7:
			if (availables[6].equals("5")) {
				v.setBackgroundResource(R.drawable.home_has_selected);
				((TextView) v).setTextColor(getResources()
						.getColor(R.color.white));
				mDevNo = "7";
			} else {
				return;
			}
			break;
		case R.id.textView8:
			if (availables[7].equals("5")) {
				v.setBackgroundResource(R.drawable.home_has_selected);
				((TextView) v).setTextColor(getResources()
						.getColor(R.color.white));
				mDevNo = "8";
			} else {
				return;
			}
			break;
		case R.id.textView9:
			if (availables[8].equals("5")) {
				v.setBackgroundResource(R.drawable.home_has_selected);
				((TextView) v).setTextColor(getResources()
						.getColor(R.color.white));
				mDevNo = "9";
			} else {
				return;
			}
			break;
		case R.id.textView10:
			if (availables[9].equals("5")) {
				v.setBackgroundResource(R.drawable.home_has_selected);
				((TextView) v).setTextColor(getResources()
						.getColor(R.color.white));
				mDevNo = "10";
			} else {
				return;
			}
			break;
		default:
			break;
		}

		// Reached only after a successful selection or an unknown view id. Outlets whose entry is
		// not "5" keep the look set by showAvailableView.
		for (int i = 0; i < mAvailableView.size(); i++) {
			if (mAvailableView.get(i).getId() != v.getId()
					&& availables[i].equals("5")) {
				mAvailableView.get(i).setBackgroundResource(
						R.drawable.home_not_selected);
				mAvailableView.get(i).setTextColor(
						getResources().getColor(R.color.text_money));
			}
		}
	}

	@Override
	protected int parseJson(JSONObject result, String url) throws JSONException {
		// The start request URL begins with urlStartElectricize, so only the reply to that request
		// is handled here.
		if (url.contains(urlStartElectricize)) {//开始充电
			Gson gson = new Gson();
			mElectricize = gson.fromJson(result.toString(), Electricize.class);
			// The status is set to "1" locally before the record is shared and passed on.
			mElectricize.setStatus("1");
			Intent intent = new Intent(ACT_ChargeOutlet.this,
					ACT_ChargeMain.class);
			intent.putExtra("Electricize", mElectricize);
			if(mCoupon != null)
				intent.putExtra("Coupon", mCoupon);
			// Must run before the next line, because it copies afterMoney from the previous shared
			// status, which is about to be replaced.
			mElectricize.setAfterMoney(ACT_Main.mElectricizeStatus.getAfterMoney());
			// ACT_ChargeStationDetail checks this shared status through isChongDian to lock its
			// next button.
			ACT_Main.mElectricizeStatus = mElectricize;
			startActivity(intent);
			finish();
			startTimer();
		}
		return 0;
	}

	@Override
	protected void loadDatas() {

	}

	@Override
	protected void loadError(JSONObject result) {
	}

	/**
	 * Left-pads a device address with '0' up to ten characters, so "12345" becomes "0000012345".
	 * Addresses of ten or more characters come back unchanged, and a null or empty address gives
	 * "".
	 */
	public String getDevAddress10(String devAddress) {
		if (TextUtils.isEmpty(devAddress))
			return "";
		if (devAddress.length() < 10) {
			int num = 10 - devAddress.length();
			for (int i = 0; i < num; i++) {
				devAddress = '0' + devAddress;
			}
		}
		return devAddress;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed result from the coupon screen started with code 1 is used. A null
		// Coupon extra clears the choice and shows "未使用" again.
		if (resultCode == RESULT_OK && requestCode == 1) {
			mCoupon = (Coupon) data.getSerializableExtra("Coupon");
			if (mCoupon == null)
				TextView_coupon_money.setText("未使用");
			else
				TextView_coupon_money.setText(mCoupon.getTitle());
		}
	}
}
