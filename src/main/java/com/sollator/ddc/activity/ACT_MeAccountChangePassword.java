/*
 * Screen where the signed-in user changes their password: two fields with show-password toggles,
 * local checks, then one GET request built from the access token and both passwords. The request
 * goes through the inherited sendGetRequest. A reply that reaches parseJson toasts success and
 * closes the screen. loadError does nothing here, so a refused change leaves the screen open for
 * another try.
 */
package com.sollator.ddc.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.sollator.ddc.R;
import com.sollator.ddc.RSApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码.
 */
public class ACT_MeAccountChangePassword extends ACT_Network {

	public static final String url = RSApplication.BASE_URL + "app/changePassword?";

	private EditText mEditOldPassword;
	private EditText mEditNewPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_me_account_change_password);
		mEditOldPassword = (EditText) findViewById(R.id.edit_old_password);
		mEditNewPassword = (EditText) findViewById(R.id.edit_new_password);
		bindShowPassword((CheckBox) findViewById(R.id.checkBox_show_old_passward), mEditOldPassword);
		bindShowPassword((CheckBox) findViewById(R.id.checkBox_show_new_passward), mEditNewPassword);
		findViewById(R.id.imageBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.buttonSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(mEditOldPassword.getText())) {
					toast("请输入原密码");
				} else if (mEditNewPassword.length() < 6) {
					toast("密码不能少于6位");
				} else {
					StringBuffer sb = new StringBuffer(url);
					// Needs a signed-in user, because getLoginUser returns null otherwise and this
					// call would throw.
					sb.append("accessToken=" + getLoginUser().getAccessToken());
					// Uri.encode escapes reserved characters, so a password such as "abc&123"
					// reaches the server as one value instead of splitting the query at '&'.
					sb.append("&oldPwd=" + Uri.encode(mEditOldPassword.getText().toString()));
					sb.append("&newPwd=" + Uri.encode(mEditNewPassword.getText().toString()));
					sendGetRequest(sb.toString());
				}
			}
		});
	}

	// 明码显示
	private void bindShowPassword(CheckBox checkBox, final EditText editText) {
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Changing the input type can move the cursor, so this puts it back after the last
				// character.
				editText.setSelection(editText.getText().length());
			}
		});
	}

	@Override
	protected int parseJson(JSONObject result, String url) throws JSONException {
		// The reply's fields are not read; any reply handed to parseJson is taken as a successful
		// change.
		toast("密码修改成功");
		finish();
		return 0;
	}

	@Override
	protected void loadDatas() {

	}

	@Override
	protected void loadError(JSONObject result) {

	}
}
