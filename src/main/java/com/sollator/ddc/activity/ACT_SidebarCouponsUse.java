/*
 * Shows a web page whose URL comes from the "howToUseCoupons" intent extra and keeps link clicks
 * inside the WebView. Pull-to-refresh reloads the page. The WebChromeClient's progress callback
 * drives the refresh spinner: it is shown while a page loads and hidden at 100 percent.
 */
package com.sollator.ddc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.sollator.ddc.R;

public class ACT_SidebarCouponsUse extends Activity {
private ImageView mImageBack;
private SwipeRefreshLayout swipeLayout;
private WebView  mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sidebar_coupons_use);
		
		initView();
		bindEvent();
		
	}

	private void initView() {
		
		mImageBack = (ImageView) findViewById(R.id.image_back);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mWebView =(WebView) findViewById(R.id.webView);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.requestFocus();
		mWebView.loadUrl(getIntent().getStringExtra("howToUseCoupons"));
		mWebView.setWebViewClient(new WebViewClient() {

			// open clicked links inside this WebView
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation in this WebView instead
				// of handing the link to another app.
				view.loadUrl(url);
				return true;
			}
		});
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// reload fetches the current page again; the spinner is then managed by
				// onProgressChanged below.
				mWebView.reload();
			}
		});
		  mWebView.setWebChromeClient(new WebChromeClient(){
		        @Override
		        public void onProgressChanged(WebView view, int newProgress) {  
		        	//当webview的加载进度完成时  
		        	if(newProgress==100){
		        		// At 100 the spinner is cleared, whether the load came from a swipe, a
		        		// link or the first loadUrl.
		        		swipeLayout.setRefreshing(false);		
		        	}else{
		        		//加载未完成  并且   swipeLayout没有刷新   swipeLayout设置为开始刷新
		        		if ( !swipeLayout.isRefreshing()) {
		        			// The isRefreshing check avoids setting the spinner again when a swipe
		        			// has already started it.
		        			swipeLayout.setRefreshing(true);
		        		}
		        	}
		            super.onProgressChanged(view, newProgress); 
		        }
		    });
	}

	private void bindEvent() {
		mImageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ACT_SidebarCouponsUse.this.finish();
			}
		});
	}

}
