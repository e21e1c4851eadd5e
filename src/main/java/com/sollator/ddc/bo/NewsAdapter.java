/*
 * ListView adapter over a list of News owned by the caller. It inflates one row layout and reuses
 * rows through a holder kept in each row view's tag. A null list shows as empty.
 */
package com.sollator.ddc.bo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollator.ddc.R;

import java.util.List;

/**
 * 资讯列表：每行显示标题、摘要和日期.
 */
public class NewsAdapter extends BaseAdapter{

	private Context mContext;
	private List<News> mNews;

	/**
	 * 保存列表引用，修改后调用 notifyDataSetChanged.
	 */
	public void setNews(List<News> news) {
		// Keeps the reference itself, so later changes the caller makes to the list appear after
		// notifyDataSetChanged.
		mNews = news;
	}

	public NewsAdapter(Context context){
		mContext = context;
	}

	@Override
	public int getCount() {
		return mNews == null ? 0 : mNews.size();
	}

	@Override
	public Object getItem(int position) {
		return mNews == null ? null : mNews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodler viewHolder;
		// A recycled row already carries its Hodler in the tag, so findViewById runs only once per
		// row view.
		if(convertView == null){
			viewHolder = new Hodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_view_item_news, null);
			viewHolder.text_title = (TextView) convertView.findViewById(R.id.text_title);
			viewHolder.text_content = (TextView) convertView.findViewById(R.id.text_content);
			viewHolder.text_create_date = (TextView) convertView.findViewById(R.id.text_create_date);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (Hodler) convertView.getTag();
		}

		// getCount is 0 while mNews is null, so the ListView never asks for a row in that case.
		News news = mNews.get(position);
		viewHolder.text_title.setText(news.getTitle());
		viewHolder.text_content.setText(news.getSummary());
		viewHolder.text_create_date.setText(news.getDate());
		return convertView;
	}

	private class Hodler{
		TextView text_title;
		TextView text_content;
		TextView text_create_date;
	}
}
