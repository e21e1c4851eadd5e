/*
 * Gives screens a shared way to request JSON over HTTP and route the result to their own hooks.
 * initDatas and sendGetRequest send GET requests and report through parseJson, loadDatas and
 * loadError, while sendPostRequest reports through handleResponse and handleErrorResponse. Each
 * send method first checks connectivity and, when offline, shows a toast and returns without
 * calling any hook. An error code of "999" in a GET or POST body opens a dialog whose button signs
 * the user out. mQueue is only built in onCreate, so requests can be sent only after onCreate has
 * run.
 */
package com.sollator.ddc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.sollator.ddc.AppPreference;
import com.sollator.ddc.ImageCacheInstance;
import com.sollator.ddc.R;
import com.sollator.ddc.bo.BaseBo;
import com.sollator.ddc.network.CookieRequest;
import com.sollator.ddc.network.PostRequest;
import com.sollator.ddc.util.DialogUtil;
import com.sollator.ddc.util.NetWorkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for screens that make requests: one Volley queue per screen, with every request tagged with
 * TAG so onStop can cancel them; the queue's threads stop when the screen is destroyed.
 */
public abstract class ACT_Network extends ACT_Base {

	/**
	 * Built in onCreate; TAG-tagged requests added here are what onStop cancels.
	 */
	protected RequestQueue mQueue;
	/**
	 * Shares mQueue and the app-wide cache from ImageCacheInstance, so image fetches are also
	 * stopped by onDestroy.
	 */
	protected ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(this.getApplicationContext());
		mImageLoader = new ImageLoader(mQueue, ImageCacheInstance.getInstance()
				.getImageCache());
	}

	/**
	 * The returned code is only checked by initDatas, where 0 means success; url is null from
	 * initDatas and the request URL from sendGetRequest.
	 */
	protected abstract int parseJson(JSONObject result, String url)
			throws JSONException;

	protected abstract void loadDatas();

	protected abstract void loadError(JSONObject result);

	/**
	 * Success here depends only on parseJson's returned code, not on BaseBo.isSuccess as in
	 * sendGetRequest.
	 */
	protected void initDatas(String url) {

		if (!NetWorkUtil.isNetworkAvailable(this)) {
			this.toast("当前网络不可用，请检查您的网络");
			return;
		}

		CookieRequest jsonRequet = new CookieRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							// For example, parseJson returning 1 shows the server error toast and
							// passes the raw body to loadError, and loadDatas is skipped.
							int code = parseJson(result, null);
							if (code != 0) {
								ACT_Network.this.toast(R.string.server_error);
								loadError(result);
								return;
							}
							loadDatas();
						} catch (JSONException e) {
							Log.e(TAG, "initDatas JSON EXCEPTION", e);
							ACT_Network.this.toast(R.string.json_error);
							loadError(null);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// loadError runs first for every transport failure; only the message
						// differs between a timeout and other errors.
						loadError(null);
						if (error instanceof TimeoutError) {
							ACT_Network.this.toast(R.string.timeout_error);
							return;
						}
						Log.d(TAG, "tttt onErrorResponse: " + error.toString());
						ACT_Network.this.toast(R.string.server_error);
					}
				});

		jsonRequet.setTag(TAG);
		mQueue.add(jsonRequet);
	}

	/**
	 * Unlike the GET methods, this never calls parseJson, loadDatas or loadError.
	 */
	protected void sendPostRequest(final String url,
			HashMap<String, String> params) {
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			this.toast("当前网络不可用，请检查您的网络");
			return;
		}

		PostRequest request = new PostRequest(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The body is parsed into BaseBo only to read its error code;
						// handleResponse still receives the full JSONObject.
						Gson gson = new Gson();
						BaseBo resp = gson.fromJson(response.toString(),
								BaseBo.class);
						// "999": login token no longer valid
						if ("999".equals(resp.getErrorCode())) {
							DialogUtil.showDialogButtOne(ACT_Network.this,
									R.string.dialog_content_token_unuse,
									submit);
						} else {
							handleResponse(url, response);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handleErrorResponse(url, error);
					}
				}, params);
		request.setTag(TAG);
		mQueue.add(request);

	}

	/**
	 * Does nothing by default; subclasses override it to read the POST body for the given url.
	 */
	protected void handleResponse(String url, JSONObject json) {

	}

	protected void handleErrorResponse(String url, VolleyError error) {

	}

	/**
	 * Deletes the stored login, starts the login screen in a fresh task that clears the current
	 * one, then ends the whole process.
	 */
	private View.OnClickListener submit = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			AppPreference.getInstance().deleteLoginUser();
			Intent intent = new Intent();
			intent.setClass(ACT_Network.this, ACT_Login_WithoutPassword.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			System.exit(0);
		}
	};

	/**
	 * Success is BaseBo.isSuccess, and parseJson's return value is ignored.
	 */
	protected void sendGetRequest(final String url) {
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			this.toast("当前网络不可用，请检查您的网络");
			return;
		}
		CookieRequest jsonRequet = new CookieRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject result) {
						try {
							Gson gson = new Gson();
							BaseBo resp = gson.fromJson(result.toString(),
									BaseBo.class);
							if (resp.isSuccess()) {
								parseJson(result, url);
								loadDatas();
							} else {
								// A non-empty server message is toasted unless the code is "999",
								// which shows the sign-out dialog instead.
								if (!TextUtils.isEmpty(resp.getErrorMessage())) {
									if (!"999".equals(resp.getErrorCode())) {
										ACT_Network.this.toast(resp
												.getErrorMessage());
									}
								}
								// Runs for every unsuccessful body, "999" included, before any
								// dialog appears.
								loadError(result);

								if ("999".equals(resp.getErrorCode())) {
									DialogUtil
											.showDialogButtOne(
													ACT_Network.this,
													R.string.dialog_content_token_unuse,
													submit);
								}
							}
						} catch (Exception e) {
							e.fillInStackTrace();
							// Any exception from Gson, parseJson or loadDatas ends here as a JSON
							// error, with loadError given null.
							ACT_Network.this.toast(R.string.json_error);
							loadError(null);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadError(null);
						if (error instanceof TimeoutError) {
							ACT_Network.this.toast(R.string.timeout_error);
							return;
						}
						ACT_Network.this.toast(R.string.server_error);
					}
				});
		jsonRequet.setTag(TAG);
		mQueue.add(jsonRequet);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancelled requests deliver neither response nor error, so no hook runs after the screen
		// stops.
		mQueue.cancelAll(TAG);
	}

	@Override
	protected void onDestroy() {
		mQueue.stop();
		super.onDestroy();
	}
}
