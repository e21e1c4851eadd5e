/*
 * Looks up a charging device by the address typed into the text field. Once the server answers
 * with a station record, it hands that record to ACT_ChargeOutlet and closes itself. The next
 * button sends a GET to urlGetStation with the address and the logged-in user's access token.
 * parseJson receives the reply, and loadError re-enables the button.
 */
package com.sollator.ddc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.sollator.ddc.R;
import com.sollator.ddc.bo.StationDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_ChargeNumber extends ACT_Network {

	private ImageView mImageBack;
	private Button button_next;
	private EditText mEditText;
	
	/**
	 * 充电设备查询
	 */
	public static String urlGetStation = "http://203.0.113.10:80/app/getStation?";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_charge_number);
		// initView must run before bindEvent, since the listeners are attached to the views it
		// looks up.
		initView();
		bindEvent();
	}

	private void initView() {
		mImageBack = (ImageView) findViewById(R.id.image_back);
		button_next = (Button) findViewById(R.id.button_next);
		mEditText = (EditText) findViewById(R.id.edittext_number);
	}

	private void bindEvent() {
		mImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled until a reply arrives, so repeated taps do not send
				// duplicate lookups. loadError turns it back on, and on success the activity
				// finishes instead.
				button_next.setClickable(false);
				StringBuffer sb = new StringBuffer(urlGetStation);
				sb.append("devAddress=" + mEditText.getText().toString());
				sb.append("&accessToken=" + getLoginUser().getAccessToken());
				sendGetRequest(sb.toString());
			}
		});
	}

	@Override
	protected int parseJson(JSONObject result, String url) throws JSONException {
		// The full request URL begins with urlGetStation, so this matches replies to the lookup
		// sent from the next button.
		if (url.contains(urlGetStation)) {
			Gson gson = new Gson();
			StationDetail stationDetail = gson.fromJson(result.toString(),
					StationDetail.class);
			if (stationDetail != null) {
				Intent intent = new Intent(ACT_ChargeNumber.this,
						ACT_ChargeOutlet.class);
				intent.putExtra("StationDetail", stationDetail);
				startActivity(intent);
				finish();
			}
		}
		return 0;
	}

	@Override
	protected void loadDatas() {

	}

	@Override
	protected void loadError(JSONObject result) {
		button_next.setClickable(true);
	}

}
