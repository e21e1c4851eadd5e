/*
 * Confirmation screen shown after a complaint or repair report is sent. The "detail" extra chooses
 * the texts. "ridicule" sets only the body text and keeps the layout's title. Any other value, or
 * no extra, sets both the repair body and the repair title.
 */
package com.sollator.ddc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollator.ddc.R;

public class ACT_SettingRidiculeReport extends Activity {
	private ImageView mImageBack;
	private TextView text_title,textView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_me_ridicule_report);
		mImageBack = (ImageView) findViewById(R.id.image_back);
		text_title = (TextView) findViewById(R.id.text_title);
		textView1 = (TextView) findViewById(R.id.textView1);
		// Calling equals on the literal means a missing extra (null) does not throw; it goes to
		// the repair branch.
		if("ridicule".equals(getIntent().getStringExtra("detail"))){
			textView1.setText(R.string.me_ridicule_report);	
		}else{
			textView1.setText(R.string.me_ridicule_repair_report);	
			text_title.setText(R.string.me_ridicule_repair);
		}
		mImageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ACT_SettingRidiculeReport.this.finish();
			}
		});
	}

}
