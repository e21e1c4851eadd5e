/*
 * Shows the company contact details passed in the "SystemInfo" intent extra and downloads the QR
 * code image on a background thread. The thread stores the bitmap in a field and signals the
 * main-thread handler, which puts it into the image view. parseJson returns 0 without reading the
 * reply.
 */
package com.sollator.ddc.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollator.ddc.R;
import com.sollator.ddc.bo.SystemInfo;
import com.sollator.ddc.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_SettingContactUs extends ACT_Network{
	
	private ImageView mImageBack;
	private ImageView mQRcode;
	private TextView textCompany;
	private TextView textAddress1;
	private TextView textAddress2;
	private TextView textTel;
	private TextView textInternetURl;
	
	private SystemInfo mSysInfo;
	private static final int SUCC = 1;
	private Bitmap imageBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_me_contact_us);
		initView();
		bindEvent();
		// Runs after initView because it writes straight into the views that initView finds.
		loadDatas();
	}
	
	private void initView() {
		mImageBack = (ImageView) findViewById(R.id.image_back);
		mQRcode = (ImageView) findViewById(R.id.image_QRcode);
		textCompany = (TextView) findViewById(R.id.text_company);
		textAddress1 = (TextView) findViewById(R.id.text_address1);
		textAddress2 = (TextView) findViewById(R.id.text_address2);
		textTel = (TextView) findViewById(R.id.text_tel);
		textInternetURl = (TextView) findViewById(R.id.text_internetURl);
	}
	
	private void bindEvent() {
		mImageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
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
		mSysInfo = (SystemInfo) getIntent().getSerializableExtra("SystemInfo");
		// Without the extra the texts keep their layout defaults and no download starts; the two
		// address views are never filled here.
		if(mSysInfo!=null){
			textCompany.setText(mSysInfo.getCompanyName());
			textTel.setText("全国热线服务电话：" + mSysInfo.getTel());
			textInternetURl.setText("网址：" + mSysInfo.getInternetURl());
			// 在后台线程下载二维码图片，完成后通知主线程显示
			new Thread(new Runnable()
			{
				public void run()
				{
					// Whatever getHttpBitmap returns, including null, is stored in the field and
					// later handed to the image view unchanged.
					imageBitmap = HttpUtils
							.getHttpBitmap(mSysInfo.getQrcodeURL());
					// The message is sent only after the field is written, so the handler reads
					// the downloaded bitmap.
					mhandler.sendEmptyMessage(SUCC);
				}

			}).start();
		}
	}

	@Override
	protected void loadError(JSONObject result) {
		
	}
	
	/**
	 * Created on the main thread without an explicit Looper, so dispatchMessage runs there and may
	 * touch views; only SUCC has an effect.
	 */
	Handler mhandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case SUCC:
				mQRcode.setImageBitmap(imageBitmap);
				break;
			default:
				break;
			}
		};
	};
	
}
