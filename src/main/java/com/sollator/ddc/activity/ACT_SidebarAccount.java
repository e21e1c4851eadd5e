/*
 * Shows the logged-in user's name and offers three actions: go back, open the change-password
 * screen, or log out. onCreate binds the views and listeners and then fills in the name from the
 * login user. onResume calls an empty updateView. Logging out asks for confirmation first. It then
 * removes the stored login user, starts the password-less login screen in a fresh task and ends
 * the process.
 */
package com.sollator.ddc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollator.ddc.AppPreference;
import com.sollator.ddc.R;
import com.sollator.ddc.util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_SidebarAccount extends ACT_Network {
	private Button mButtonOut;
	private ImageView mImageBack;
	private RelativeLayout mChangePassword;
	private TextView mTextUserNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sidebar_account);
		initView();
		bindEvent();
		initDataFromIntent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateView();
	}

	private void initView() {
		mButtonOut = (Button) findViewById(R.id.button_out);
		mImageBack = (ImageView) findViewById(R.id.image_back);
		mChangePassword = (RelativeLayout) findViewById(R.id.layout_change_password);
		mTextUserNumber = (TextView) findViewById(R.id.text_user_number_show);
	}

	private void initDataFromIntent() {
		// Set only once in onCreate, because updateView is empty, so a name changed elsewhere does
		// not appear until this screen is created again.
		mTextUserNumber.setText(getLoginUser().getUserName());
	}

	private void updateView() {

	}

	private void bindEvent() {
		mImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ACT_SidebarAccount.this.finish();
			}
		});
		mChangePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getApplicationContext(),
						ACT_MeAccountChangePassword.class));
			}
		});
		mButtonOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The logout steps run only inside the dialog's confirm listener, so nothing
				// changes unless that listener fires.
				DialogUtil.showDialogButton(ACT_SidebarAccount.this,
						R.string.dialog_content_out_confirm,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The stored login is removed before the login screen starts, so
								// that screen starts with no saved user.
								AppPreference.getInstance().deleteLoginUser();

								Intent intent = new Intent();
								intent.setClass(ACT_SidebarAccount.this,
										ACT_Login_WithoutPassword.class);
								// NEW_TASK combined with CLEAR_TASK removes every activity already
								// in the task, so Back from the login screen cannot reach this
								// account screen.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);// 清理任务栈
								startActivity(intent);

								// Ends the process right after the start request, so no in-memory
								// state from this session carries over.
								System.exit(0);
							}
						});
			}
		});

	}

	/**
	 * Public with a single View parameter, which matches the signature of a handler named by
	 * android:onClick; it opens the profile-edit screen.
	 */
	public void onClick_goToChange(View view) {
		Intent intent = new Intent(this, ACT_MeAccountChangeMyInfo.class);
		startActivity(intent);
	}

	@Override
	protected void loadDatas() {
		
	}

	@Override
	protected int parseJson(JSONObject result, String url) throws JSONException {
		return 0;
	}

	@Override
	protected void loadError(JSONObject result) {
		
	}

}
