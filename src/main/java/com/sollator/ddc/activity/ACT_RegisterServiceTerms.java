/*
 * Shows the service terms in a WebView. onCreate requests the system info endpoint, and parseJson
 * loads the page named by the response's creditTerms field. Link clicks stay inside the WebView,
 * the swipe-refresh spinner follows page load progress, and pulling to refresh reloads the current
 * page.
 */
package com.sollator.ddc.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.sollator.ddc.R;

import org.json.JSONException;
import org.json.JSONObject;

// 服务条款
public class ACT_RegisterServiceTerms extends ACT_Network {
	private ImageView mImageBack;  // 返回
	private WebView mWebView; 

	private SwipeRefreshLayout swipeLayout;
	private static final String urlSysInfo = "http://203.0.113.10:80/app/sysInfo?";
	 
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register_service_terms);
		initView();
		bindEvent();
		StringBuffer sb = new StringBuffer(urlSysInfo);
		sendGetRequest(sb.toString());
	}

	private void initView() {
		mImageBack = (ImageView) findViewById(R.id.image_back); // 返回

		mWebView = (WebView) findViewById(R.id.webView); // 网页
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		mWebView.requestFocus();
	
		mWebView.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        view.loadUrl(url);
		        return true;
		    }
		});
		
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mWebView.reload();
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
		    @Override
		    public void onProgressChanged(WebView view, int progress) {
		        // The spinner shows while progress is below 100 and stops at 100; the isRefreshing
		        // check avoids setting it again on every progress step.
		        if (progress == 100) {
		        	swipeLayout.setRefreshing(false);
		        } else {
		            if(!swipeLayout.isRefreshing())
		            	 swipeLayout.setRefreshing(true);
		        }
		        super.onProgressChanged(view, progress);
		    }
		});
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
	protected void loadDatas() {
	}

	@Override
	protected void loadError(JSONObject jData) {
	}
	@Override
	protected int parseJson(JSONObject jData, String url)
			throws JSONException {
		// getString throws JSONException when creditTerms is absent, so no page is loaded in that
		// case.
		String creditTerms = jData.getString("creditTerms");
		mWebView.loadUrl(creditTerms);
		return 0;
	}

}
