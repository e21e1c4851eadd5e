/*
 * Menu screen listing three help topics. Tapping a topic opens ACT_MeFunctionIntroduction with
 * that topic's URL and a fixed Chinese heading, and the back image closes the screen. The URLs
 * come from a SystemInfo passed in the "SystemInfo" extra.
 */
package com.sollator.ddc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sollator.ddc.R;
import com.sollator.ddc.bo.SystemInfo;

public class ACT_MeFunctionIntroductionShow extends ACT_Base {
	private ImageView mImageBack;
	private RelativeLayout layout_howToCharge;
	private RelativeLayout layout_howToRecharge;
	private RelativeLayout layout_howToUpdate;
	/**
	 * Supplies the three help URLs. It is read from the serialized intent extra in onCreate after
	 * the listeners are bound, which works because the click handlers dereference it only when
	 * tapped.
	 */
	private SystemInfo mSystemInfo ; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_me_function_introduction_show);
		
		initView();
		bindEvent();
		mSystemInfo = (SystemInfo) getIntent().getSerializableExtra("SystemInfo");
	}
	private void initView() {
		mImageBack = (ImageView) findViewById(R.id.image_back);
		layout_howToCharge = (RelativeLayout) findViewById(
				R.id.layout_howToCharge);
		layout_howToRecharge = (RelativeLayout) findViewById(
				R.id.layout_howToRecharge);
		layout_howToUpdate = (RelativeLayout) findViewById(
				R.id.layout_howToUpdate);
	}
	private void bindEvent(){
		mImageBack.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ACT_MeFunctionIntroductionShow.this.finish();
			}
		});
		layout_howToCharge.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ACT_MeFunctionIntroductionShow.this, ACT_MeFunctionIntroduction.class) ; 
				// The extra names "helpURL" and "title" must match the ones
				// ACT_MeFunctionIntroduction reads in initView. The three handlers differ only in
				// which getter supplies the URL and in the heading text.
				intent.putExtra("helpURL", mSystemInfo.getHowToCharge()) ; 
				intent.putExtra("title", "如何充电 ") ; 
				startActivity(intent) ; 
			}
		});
		layout_howToRecharge.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ACT_MeFunctionIntroductionShow.this, ACT_MeFunctionIntroduction.class) ; 
				intent.putExtra("helpURL", mSystemInfo.getHowToRecharge()) ; 
				intent.putExtra("title", "如何充值") ; 
				startActivity(intent) ; 
			}
		});
		layout_howToUpdate.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ACT_MeFunctionIntroductionShow.this, ACT_MeFunctionIntroduction.class) ; 
				intent.putExtra("helpURL", mSystemInfo.getHowToUpdate()) ; 
				intent.putExtra("title", "如何更新") ; 
				startActivity(intent) ; 
			}
		});
	}
}
