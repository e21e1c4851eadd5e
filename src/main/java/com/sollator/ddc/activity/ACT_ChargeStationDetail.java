/*
 * Shows one charging station chosen elsewhere, with its outlet counts, then passes the full
 * station record on to ACT_ChargeOutlet. initDate fills the name, distance and description from
 * the Station extra and requests the station detail from urlGetStation. parseJson stores the reply
 * and counts the outlets. The next button does nothing until that reply has arrived, and it is
 * locked when the shared ACT_Main.mElectricizeStatus says charging is under way. A reverse-geocode
 * result, when one arrives, replaces the description with the returned address.
 */
package com.sollator.ddc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.sollator.ddc.R;
import com.sollator.ddc.bo.Station;
import com.sollator.ddc.bo.StationDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_ChargeStationDetail extends ACT_Network {

	private ImageView mImageBack;
	private Button button_next;
	private Station mStation;
	private TextView text_station_place, text_distance,
			text_station_location, text_station_account,
			text_station_account_can;

	/**
	 * 充电设备查询
	 */
	public static String urlGetStation = "http://203.0.113.10:80/app/getStation?";

	/**
	 * 百度地图解析
	 */
	private GeoCoder mSearch = null;

	private StationDetail mStationDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_charge_station_detail);
		initView();
		bindEvent();
		initDate();
	}

	private void initView() {
		mImageBack = (ImageView) findViewById(R.id.image_back);
		button_next = (Button) findViewById(R.id.button_next);
		text_station_place = (TextView) findViewById(R.id.text_station_place);
		text_distance = (TextView) findViewById(R.id.text_distance);
		text_station_location = (TextView) findViewById(R.id.text_station_location);
		text_station_account = (TextView) findViewById(R.id.text_station_account);
		text_station_account_can = (TextView) findViewById(R.id.text_station_account_can);
		// Created here so that bindEvent, called next, can attach its listener to it.
		mSearch = GeoCoder.newInstance();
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
				// mStationDetail is null until parseJson has stored the reply, so early taps are
				// ignored.
				if (mStationDetail != null) {
					Intent intent = new Intent(ACT_ChargeStationDetail.this,
							ACT_ChargeOutlet.class);
					intent.putExtra("StationDetail", mStationDetail);
					startActivity(intent);
					finish();
				}
			}
		});
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(ACT_ChargeStationDetail.this,
							"抱歉，未能找到结果", Toast.LENGTH_LONG).show();
					return;
				}
			}

			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result != null
						&& result.error == SearchResult.ERRORNO.NO_ERROR) {
					// Overwrites the station description set in initDate.
					text_station_location.setText(result.getAddress());
					return;
				}
				Toast.makeText(ACT_ChargeStationDetail.this, "抱歉，未能找到结果",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	private void initDate() {
		mStation = (Station) getIntent().getSerializableExtra("Station");
		if (mStation != null) {
			StringBuffer sb = new StringBuffer(urlGetStation);
			sb.append("devAddress=" + mStation.getDevaddress());
			sb.append("&accessToken=" + getLoginUser().getAccessToken());
			sendGetRequest(sb.toString());
			text_station_place.setText(mStation.getDevname());
			text_distance.setText("约" + mStation.getDistance() + "米");
			text_station_location.setText(mStation.getDevdescript());
			// isChongDian on the shared status decides this; when true the button is made
			// unclickable and relabelled "正在充电".
			if (isChongDian(ACT_Main.mElectricizeStatus)) {
				button_next.setClickable(false);
				button_next.setText("正在充电");
			}
		}
	}

	@Override
	protected int parseJson(JSONObject result, String url) throws JSONException {
		// No URL check is made here: every reply reaching this method is parsed as a
		// StationDetail.
		Gson gson = new Gson();
		mStationDetail = gson.fromJson(result.toString(), StationDetail.class);
		String status = mStationDetail.getStatus();
		String[] availables = status.split(",");
		// Total outlets is the number of comma-separated entries, and available outlets are the
		// entries equal to "5". For example, status "0,5,5,4" shows 4 and 2.
		text_station_account.setText(String.valueOf(availables.length));
		int count = 0;
		for (String string : availables) {
			if (string.equals("5"))
				count++;
		}
		text_station_account_can
				.setText(String.valueOf(count));
		return 0;
	}

	@Override
	protected void loadDatas() {

	}

	@Override
	protected void loadError(JSONObject result) {

	}

}
