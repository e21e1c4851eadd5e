/*
 * Shows a help page in a WebView whose address and heading come from the "helpURL" and "title"
 * intent extras; tapped links open inside the same view, and pulling down reloads the page. Load
 * progress, reported through the chrome client, drives the pull-to-refresh spinner, so a pulled
 * reload and a link navigation both show it. The network hooks inherited from ACT_Network are left
 * empty because this screen sends no requests.
 */
package com.sollator.ddc.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollator.ddc.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_MeFunctionIntroduction extends ACT_Network {
	private ImageView mImageBack;
	private TextView text_title ; 
	private WebView mWebView;
	private SwipeRefreshLayout swipeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_me_function_introduction);
		
		initView();
		bindEvent();
	}
	private void initView() {
		mImageBack = (ImageView) findViewById(R.id.image_back);
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(getIntent().getStringExtra("title"));
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		
		mWebView = (WebView) findViewById(R.id.webView) ; 
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); 
		mWebView.requestFocus();
		mWebView.loadUrl(getIntent().getStringExtra("helpURL"));
		mWebView.setWebViewClient(new WebViewClient() {
            // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
		
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A reload raises new progress callbacks; the spinner shown by the swipe is turned
				// off only when the callback below reports 100.
				mWebView.reload(); 
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Any value under 100 turns the spinner on if it is not already showing, so a load
				// started by a link tap shows it too; only 100 clears it.
				if(newProgress == 100){
					swipeLayout.setRefreshing(false);
				} else {
					if(!swipeLayout.isRefreshing()){
						swipeLayout.setRefreshing(true);
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
	private void bindEvent(){
		mImageBack.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ACT_MeFunctionIntroduction.this.finish();
			}
		});
	}
	@Override
	protected int parseJson(JSONObject result, String url)
			throws JSONException {
		
		// Returns 0, the value initDatas treats as success; nothing here triggers it because no
		// request is made.
		return 0;
	}
	@Override
	protected void loadDatas() {
		
	}
	@Override
	protected void loadError(JSONObject result) {
		
	}

	
	
}
