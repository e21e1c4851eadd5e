/*
 * Recharge screen: shows the user's name and balance, lets one of six fixed amounts be picked, and
 * asks the server for a WeChat prepay order for that amount. The picked amount lives in mMoney,
 * which the shared click listener sets and the recharge button reads. parseJson copies the order
 * fields from the reply into a PayReq and sends it through the WeChat SDK.
 */
package com.sollator.ddc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollator.ddc.R;
import com.sollator.ddc.RSApplication;
import com.sollator.ddc.bo.UserBo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包：选择充值金额，通过微信支付充值.
 */
public class ACT_SidebarWallet extends ACT_Network {

	/**
	 * 微信预支付订单
	 */
	public static final String urlGetWxPrepay = RSApplication.BASE_URL + "app/getWxPrepay?";

	/**
	 * Parallel to AMOUNTS: view i means amount AMOUNTS[i], so both arrays must keep the same
	 * length and order.
	 */
	private static final int[] AMOUNT_VIEWS = { R.id.RelativeLayout50,
			R.id.RelativeLayout100, R.id.RelativeLayout150,
			R.id.RelativeLayout200, R.id.RelativeLayout250,
			R.id.RelativeLayout300 };
	private static final String[] AMOUNTS = { "50", "100", "150", "200", "250", "300" };

	private ImageView mImageBack;
	private Button mButtonRecharge;
	/**
	 * 选中的充值金额(元)
	 */
	private String mMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sidebar_wallet);
		mImageBack = (ImageView) findViewById(R.id.image_back);
		mButtonRecharge = (Button) findViewById(R.id.button_recharge);
		// The balance below is in fen: "2550" / 100 gives 25.5, shown as "25.50元", and grouping
		// turns 123456 fen into "1,234.56元". A missing user or a non-numeric balance throws here.
		UserBo user = getLoginUser();
		((TextView) findViewById(R.id.text_recharge_account_show)).setText(user.getUserName());
		((TextView) findViewById(R.id.text_account_balance_show)).setText(new DecimalFormat(
				"#,##0.00").format(Double.parseDouble(user.getAfterMoney()) / 100) + "元");
		bindEvent();
	}

	private void bindEvent() {
		mImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View.OnClickListener choose = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click repaints every option, the tapped one pressed and the rest normal, so
				// exactly one looks selected and mMoney matches it.
				for (int i = 0; i < AMOUNT_VIEWS.length; i++) {
					View amount = findViewById(AMOUNT_VIEWS[i]);
					if (amount == v) {
						mMoney = AMOUNTS[i];
						amount.setBackgroundResource(R.drawable.recharge_choice_press);
					} else {
						amount.setBackgroundResource(R.drawable.recharge_choice_normal);
					}
				}
			}
		};
		for (int id : AMOUNT_VIEWS) {
			findViewById(id).setOnClickListener(choose);
		}
		mButtonRecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mMoney stays null until an option is tapped, so pressing recharge first only
				// shows a toast and sends nothing.
				if (TextUtils.isEmpty(mMoney)) {
					toast("请选择充值金额");
					return;
				}
				StringBuffer sb = new StringBuffer(urlGetWxPrepay);
				sb.append("accessToken=" + getLoginUser().getAccessToken());
				// The amount is sent in yuan as the option's text, for example "100".
				sb.append("&money=" + mMoney);
				sendGetRequest(sb.toString());
			}
		});
	}

	/**
	 * 预支付订单交给微信支付，结果由WXPayEntryActivity接收.
	 */
	@Override
	protected int parseJson(JSONObject result, String url) throws JSONException {
		// getString throws JSONException when any field is missing, so nothing is sent to WeChat
		// unless all seven are present.
		PayReq req = new PayReq();
		req.appId = result.getString("appId");
		req.partnerId = result.getString("partnerId");
		req.prepayId = result.getString("prepayId");
		req.packageValue = result.getString("packageValue");
		req.nonceStr = result.getString("nonceStr");
		req.timeStamp = result.getString("timeStamp");
		req.sign = result.getString("sign");
		// The SDK handle is created for each reply, using the appId the server returned.
		IWXAPI api = WXAPIFactory.createWXAPI(this, req.appId);
		api.sendReq(req);
		return 0;
	}

	@Override
	protected void loadDatas() {

	}

	@Override
	protected void loadError(JSONObject result) {

	}
}
