/*
 * Lets the user type a fault report and send it to the server. onCreate looks up the views, binds
 * the listeners and reads the stored card info. On submit, a non-empty text shows the progress bar
 * and is posted together with the login user's access token. Both response handlers hide the bar
 * again. A success reply replaces this screen with the report confirmation screen, and anything
 * else shows a toast.
 */
package com.sollator.ddc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sollator.ddc.AppPreference;
import com.sollator.ddc.R;
import com.sollator.ddc.bo.BaseBo;
import com.sollator.ddc.bo.CardInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_SettingRepair extends ACT_Network {
	private ImageView mImageBack;
	private EditText mEditEidiculeDetail;
	private Button mButtonSubmit;
	private View progressBar;
	/**
	 * POST endpoint. The form fields travel in the params map rather than in a query string, so
	 * nothing is appended after the trailing question mark.
	 */
	private String url = "http://203.0.113.10:80/app/addErrorRecord?";
	private CardInfo mCardInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_me_repair);

		findViews();
		bindEvent();
		mCardInfo = AppPreference.getInstance().getCardInfo();
	}

	private void findViews() {
		progressBar = findViewById(R.id.progressbar);
		mImageBack = (ImageView) findViewById(R.id.image_back);
		mEditEidiculeDetail = (EditText) findViewById(R.id.edit_ridicule_detail);
		mButtonSubmit = (Button) findViewById(R.id.buttonSubmit);
	}

	private void bindEvent() {
		setupUI(findViewById(R.id.root_layout));
		mImageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ACT_SettingRepair.this.finish();
			}
		});

		mButtonSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// TextUtils.isEmpty treats null and zero-length text as empty, so a blank field
				// sends no request; text made only of spaces still passes.
				if (TextUtils.isEmpty(mEditEidiculeDetail.getText())) {
					toast("请输入故障报修内容");
				} else {
					// The bar stays visible until handleResponse or handleErrorResponse hides it.
					progressBar.setVisibility(View.VISIBLE);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("accessToken", getLoginUser().getAccessToken());
					params.put("content", mEditEidiculeDetail.getText()
							.toString());
					sendPostRequest(url, params);
				}

			}
		});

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

	@Override
	protected void handleErrorResponse(String url, VolleyError error) {
		super.handleErrorResponse(url, error);
		progressBar.setVisibility(View.GONE);

		// A timeout gets its own message; every other Volley error shares the generic
		// operation-error text.
		if (error instanceof TimeoutError) {
			toast(R.string.timeout_error);
		} else {
			toast(R.string.operate_error);
		}
	}

	@Override
	protected void handleResponse(String url, JSONObject json) {
		super.handleResponse(url, json);
		progressBar.setVisibility(View.GONE);
		Gson gson = new Gson();

		// The reply is mapped onto BaseBo only to read its success flag. The confirmation screen
		// is opened without extras, and this screen finishes so Back does not return to the
		// filled-in form.
		BaseBo mBaseBo = gson.fromJson(json.toString(), BaseBo.class);
		if (mBaseBo.isSuccess()) {
			startActivity(new Intent(getApplicationContext(),
					ACT_SettingRidiculeReport.class));
			finish();
		} else {
			toast(R.string.operate_error);
		}
	}

}
