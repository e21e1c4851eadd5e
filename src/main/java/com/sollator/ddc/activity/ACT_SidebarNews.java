/*
 * Shows the first page of latest news in a list. onCreate sends a single GET for page 1 with a
 * page size of 20 plus the access token. parseJson maps the reply onto NewsListResponse; a
 * non-empty list is handed to the adapter, and otherwise a toast appears. No later pages are ever
 * requested.
 */
package com.sollator.ddc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.sollator.ddc.R;
import com.sollator.ddc.bo.News;
import com.sollator.ddc.bo.NewsAdapter;
import com.sollator.ddc.bo.NewsListResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_SidebarNews extends ACT_Network {
	public static String url = "http://203.0.113.10:80/app/getLatestNews?";
	private ListView mListView;
	private ImageView mImageBack;
	private NewsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sidebar_news);
		initView();
		bindEvent();
		// The endpoint ends in a question mark, so page needs no ampersand but the later
		// parameters do. For a token abc the query becomes page=1&pageSize=20&accessToken=abc.
		StringBuffer sb3 = new StringBuffer(url);
		sb3.append("page=1");
		sb3.append("&pageSize=20");
		sb3.append("&accessToken=" + getLoginUser().getAccessToken());
		sendGetRequest(sb3.toString());
	}

	private void initView() {
		mImageBack = (ImageView) findViewById(R.id.image_back);
		
		mAdapter = new NewsAdapter(this);
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setAdapter(mAdapter);

	}

	private void bindEvent() {
		mImageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ACT_SidebarNews.this.finish();
			}
		});
	}

	@Override
	protected void loadDatas() {
		
	}

	@Override
	protected int parseJson(JSONObject result, String url) throws JSONException {
		Gson gson = new Gson();
		NewsListResponse newsListResponse = gson.fromJson(result.toString(), NewsListResponse.class);
		List<News> news = newsListResponse.getNewsList();
		// A null or empty list leaves the adapter's current data untouched and only shows a toast.
		if (news != null && !news.isEmpty()) {
			mAdapter.setNews(news);
			mAdapter.notifyDataSetChanged();
		} else {
			toast("没有获取到相关的资讯");
		}
		return 0;
	}

	@Override
	protected void loadError(JSONObject result) {
		
	}
}
