/*
 * Volley request that posts form parameters and parses the whole reply body as one JSONObject. It
 * sends and updates the session cookie through CookieRequest's helpers.
 */
package com.sollator.ddc.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表单 POST，应答为 JSONObject，与 CookieRequest 共用会话 cookie.
 */
public class PostRequest extends Request<JSONObject> {

	private Response.Listener<JSONObject> mListener;
	private Map<String, String> mParams;

	public PostRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mParams = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley form-encodes this map into the request body; a null or empty map sends no body.
		return mParams;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return CookieRequest.cookieHeaders();
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		CookieRequest.keepCookie(response);
		try {
			// The charset comes from the Content-Type header, with Volley falling back to
			// ISO-8859-1 when none is given.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			return Response.success(new JSONObject(json),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both decoding failures and JSON failures reach the error listener as ParseError.
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// Volley delivers this on the main thread.
		mListener.onResponse(response);
	}
}
