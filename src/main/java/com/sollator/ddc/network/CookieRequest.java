/*
 * Volley JSON request that sends one remembered session cookie and replaces it whenever a reply
 * has Set-Cookie. PostRequest uses the same two static helpers, so both request types share one
 * session.
 */
package com.sollator.ddc.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 带会话 cookie 的 JSON 请求：发送服务器设置的 cookie，并保存服务器新设置的 cookie.
 */
public class CookieRequest extends JsonObjectRequest {

	/** 服务器最近一次 Set-Cookie 的值（name=value），所有请求共用 */
	private static String sCookie;

	public CookieRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return cookieHeaders();
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		keepCookie(response);
		// The cookie is stored before the JSON is parsed, so it is kept even when parsing fails.
		return super.parseNetworkResponse(response);
	}

	static Map<String, String> cookieHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		if (sCookie != null) {
			// Before any reply has set a cookie, the header map is empty.
			headers.put("Cookie", sCookie);
		}
		return headers;
	}

	static void keepCookie(NetworkResponse response) {
		String setCookie = response.headers.get("Set-Cookie");
		if (setCookie != null) {
			// Keeps only the name=value part: "sid=abc; Path=/; HttpOnly" becomes "sid=abc". The
			// headers map holds one value per name, so only one Set-Cookie is seen.
			sCookie = setCookie.split(";")[0];
		}
	}
}
