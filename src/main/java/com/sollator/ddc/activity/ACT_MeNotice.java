/*
 * Notice screen that looks up its notice text view and makes the back image close the screen. The
 * network hooks from ACT_Network are empty because it sends no requests.
 */
package com.sollator.ddc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollator.ddc.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_MeNotice extends ACT_Network {
	private ImageView mImageBack;
	private TextView textNoticeDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_me_notice);
		initView();
		bindEvent();
	}

	private void initView() {
		mImageBack = (ImageView) findViewById(R.id.image_back);
		textNoticeDetail = (TextView) findViewById(R.id.text_notice_detail);
	}

	private void bindEvent() {
		mImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ACT_MeNotice.this.finish();
			}
		});
	}

	@Override
	protected int parseJson(JSONObject result, String url)
			throws JSONException {
		// Returns 0, the value initDatas treats as success.
		return 0;
	}

	@Override
	protected void loadDatas() {
	}

	@Override
	protected void loadError(JSONObject result) {
	}
}
