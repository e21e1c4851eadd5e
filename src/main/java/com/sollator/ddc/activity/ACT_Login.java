/*
 * Logs in with a phone number and password. A click on login checks that both fields are filled,
 * then sends the phone, the URL-encoded password and the JPush registration ID as a GET request.
 * The button stays unclickable and the progress view stays visible until loadError or loadDatas
 * restores them. parseJson adds the typed user name and password to the response JSON and saves it
 * through AppPreference; loadDatas then opens ACT_Main and finishes. mAliasCallback and mHandler
 * together retry JPush alias setup after a timeout.
 */
package com.sollator.ddc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.sollator.ddc.AppPreference;
import com.sollator.ddc.R;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_Login extends ACT_Network {
	public static String url = "http://203.0.113.1:80/app/login?";
	private TextView mForgetPassword;
	private EditText mEditTextUserName, mEditTextUserPassword;
	private String mUserName;
	private String mPassword;
	private TextView text_register;
	private View progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		initView();
		bindEvent();
	}

	@Override
	protected void onResume() {

		super.onResume();
		initViewFromDate();
		
	}

	/**
	 * Runs on every resume, so while the intent carries a non-empty phone the field is reset to it
	 * each time the screen comes back.
	 */
	private void initViewFromDate() {
		String phone = getIntent().getStringExtra("phone");
		if (!TextUtils.isEmpty(phone)) {
			mEditTextUserName.setText(phone);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would keep the first intent, and a reorder from the
		// password reset screen would not show its phone number.
		setIntent(intent);
	}

	private void bindEvent() {

		setupUI(findViewById(R.id.root_layout));
		
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(mEditTextUserName.getText())
						|| TextUtils.isEmpty(mEditTextUserPassword.getText())) {
					toast("手机号或密码不能为空");
				} else {
					loginBtn.setClickable(false);
					progressbar.setVisibility(View. VISIBLE);

					StringBuffer sb = new StringBuffer(url);
					sb.append("telPhone=" + mEditTextUserName.getText());
					sb.append("&logPwd="
							+ Uri.encode(mEditTextUserPassword.getText().toString()));
					// The JPush registration ID for the app context is sent under jgaccount
					// alongside the credentials.
					sb.append("&jgaccount="
							+ JPushInterface
									.getRegistrationID(getApplicationContext()));
					// Kept so parseJson can store them with the response once the request
					// completes.
					mUserName = mEditTextUserName.getText().toString();

					mPassword = mEditTextUserPassword.getText().toString();

					sendGetRequest(sb.toString());
				}
			}
		});

		mForgetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//忘记密码,跳到验证码页面
				startActivity(new Intent(ACT_Login.this, ACT_ForgetPassword.class));
			}
		});
		
		text_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ACT_Login.this,ACT_Register.class);
				startActivity(intent);
				 overridePendingTransition(R.anim.push_up_in, R.anim.none);
			}
		});

	}

	private Button loginBtn;

	private void initView() {
		loginBtn = (Button) findViewById(R.id.login);
		progressbar = findViewById(R.id.progressbar);
		mEditTextUserName = (EditText) findViewById(R.id.username);
		mEditTextUserPassword = (EditText) findViewById(R.id.password);
		mForgetPassword = (TextView) findViewById(R.id.text_forget_password);// 忘记密码
		text_register=(TextView) findViewById(R.id.text_register);//注册
	}

	private void afterLoginSucc() {
		progressbar.setVisibility(View. GONE);

		Intent intent = new Intent(this, ACT_Main.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected int parseJson(JSONObject result, String url) throws JSONException {
		toast("登录成功");
		// The response object itself is changed, so the saved string includes the user name and
		// password as typed.
		result.put("userName", mUserName);
		result.put("password", mPassword);
		AppPreference.getInstance().saveLoginUser(result.toString());
		// Returns 0 without checking the response content.
		return 0;
	}

	@Override
	protected void loadError(JSONObject result) {// 登录失败
		loginBtn.setClickable(true);
		progressbar.setVisibility(View. GONE);
	}

	// 登录成功
	@Override
	protected void loadDatas() {
		// The button and progress view are restored before ACT_Main starts and this screen
		// finishes.
		loginBtn.setClickable(true);
		progressbar.setVisibility(View. GONE);
		startActivity(new Intent(getApplicationContext(), ACT_Main.class));
		finish();
	}
	
	/**
	 * Message id that mHandler treats as "set the alias again".
	 */
	private static final int MSG_SET_ALIAS = 1001;
	
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
            // Code 0 is logged as success. 6002 is handled as a timeout, matching its log text,
            // and schedules a retry. Any other code is only logged as an error.
            case 0:
                logs = "Set tag and alias success";
                Log.i(TAG, logs);
                break;          
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Log.i(TAG, logs);
                // 1000 * 60 = 60000 ms, so the retry runs one minute later and carries the alias
                // in msg.obj.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                break;
            default:
                logs = "Failed with errorCode = " + code;
                Log.e(TAG, logs);
            }
        }
    };

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_SET_ALIAS:
                Log.d(TAG, "Set alias in handler.");
                // The retry passes null tags and the same callback, so another 6002 schedules
                // another retry a minute later.
                JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                break;
            default:
                Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

}
