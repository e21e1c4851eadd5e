/*
 * Shows one message's title and content, taken from the "title" and "content" intent extras set by
 * ACT_MeMessageCenter; the back image closes the screen. The inherited network hooks are empty
 * because no request is sent.
 */
package com.sollator.ddc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollator.ddc.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_MeMessageDetail extends ACT_Network {
	private TextView mTextTitle ; 
	private TextView mTextContent ; 
	private String title ; 
	private String content ; 
	private ImageView mImageBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_me_message_detail);
		
		initView();
		bindEvent();
		// Has to run after initView, because it writes into the text views that initView looks up.
		initDataFromIntent();
	}

	private void initDataFromIntent() {
		title = getIntent().getStringExtra("title") ; 
		content = getIntent().getStringExtra("content") ; 
		mTextTitle.setText(title);
		mTextContent.setText(content);
	}
	private void bindEvent() {
		mImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				ACT_MeMessageDetail.this.finish();
			}
		});
	}
	private void initView() {
		mTextTitle = (TextView) findViewById(R.id.text_message_title);
		mTextContent = (TextView) findViewById(R.id.textView1);
		mImageBack = (ImageView) findViewById(R.id.image_back);
	}
	@Override
	protected int parseJson(JSONObject result, String url)
			throws JSONException {
		
		// Returns 0, the value initDatas treats as success; nothing here triggers it because no
		// request is made.
		return 0;
	}
	@Override
	protected void loadDatas() {
	
		
	}
	@Override
	protected void loadError(JSONObject result) {
		
	}
	
}
