package com.sollator.ddc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollator.ddc.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_SettingAbout extends ACT_Network{

	private ImageView mImageBack;
	private TextView name;
	private TextView version;
	private TextView time;
	private TextView banquan;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_me_about);
		initView();
		bindEvent();
		// The values come straight from the "version" and "releaseDate" extras. If one is missing,
		// the label ends with "null" because of string concatenation.
		version.setText("版本号：" + getIntent().getStringExtra("version"));
		time.setText("发布日期：" + getIntent().getStringExtra("releaseDate"));
	}
	
	private void initView() {
		mImageBack = (ImageView) findViewById(R.id.image_back);
		name = (TextView) findViewById(R.id.textView1);
		version = (TextView) findViewById(R.id.textView2);
		time = (TextView) findViewById(R.id.textView3);
		banquan = (TextView) findViewById(R.id.textView4);
	}
	
	private void bindEvent() {
		mImageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		banquan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ACT_SettingAbout.this, ACT_MeFunctionIntroduction.class);
				intent.putExtra("helpURL", getIntent().getStringExtra("copyURL"));
				intent.putExtra("title", "版权说明");
				startActivity(intent);	
			}
		});
	}
	
	@Override
	protected int parseJson(JSONObject result, String url)
			throws JSONException {
		return 0;
	}

	@Override
	protected void loadDatas() {
		
	}

	@Override
	protected void loadError(JSONObject result) {
		
	}
	
}
