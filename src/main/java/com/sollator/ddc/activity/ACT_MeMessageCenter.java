/*
 * Message centre that merges two notice lists into one list view, newest first. onCreate fires a
 * GET for each of two fixed URLs. Each successful response reaches parseJson through
 * ACT_Network.sendGetRequest, which adds its items to the shared mMessages list, re-sorts it by
 * timestamp and refreshes the adapter. The adapter and the item click handler read the same list,
 * so a tapped position maps to the row shown, and the tap opens ACT_MeMessageDetail with that
 * message's title and content.
 */
package com.sollator.ddc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollator.ddc.R;
import com.sollator.ddc.bo.Message;
import com.sollator.ddc.bo.MessageListResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_MeMessageCenter extends ACT_Network {
	private ListView mListView;
	private ImageView mImageBack;
	/**
	 * Created by the first response to arrive and never replaced, so the adapter, which is handed
	 * this same reference, sees every later addition.
	 */
	protected List<Message> mMessages;
	private MessageAdapter mAdapter;

	/**
	 * Both URLs are sent as is, with a trailing "?" and no parameters; parseJson uses url1 as a
	 * substring test to tell which response it is handling.
	 */
	private String url1 = "http://203.0.113.10:80/tStudent/getNoticePublishList?";
	private String url2 = "http://203.0.113.10:80/tStudent/studentGetNoticePublishList?";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_me_message_center);

		initView();
		bindEvent();
		// The two requests run independently and their responses may arrive in either order;
		// parseJson copes by sorting after every merge.
		StringBuffer sb1 = new StringBuffer(url1);
		sendGetRequest(sb1.toString());
		StringBuffer sb2 = new StringBuffer(url2);
		sendGetRequest(sb2.toString());
	}

	private void bindEvent() {
		mImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ACT_MeMessageCenter.this.finish();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				String content = mMessages.get(position).getRepContent();
				Intent intent = new Intent(ACT_MeMessageCenter.this,
						ACT_MeMessageDetail.class);
				intent.putExtra("title", mMessages.get(position).getRepTitle());
				intent.putExtra("content", content);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listView1);
		mAdapter = new MessageAdapter();
		mListView.setAdapter(mAdapter);
		mImageBack = (ImageView) findViewById(R.id.image_back);
	}

	public class MessageAdapter extends BaseAdapter {
		/**
		 * A reference to the activity's list, not a copy; it is null until setmMessages is first
		 * called, and getCount treats that as zero rows.
		 */
		private List<Message> mMessages;
		private Context mContext;

		public void setmMessages(List<Message> mMessages){
			this.mMessages = mMessages ;
		}
		@Override
		public int getCount() {
			return mMessages == null ? 0 : mMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessages == null ? null : mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Hodler viewHolder;
			// Rows are inflated once and then reused; the Hodler stored as the view's tag avoids
			// repeated findViewById calls when a recycled row is rebound.
			if (convertView == null) {
				viewHolder = new Hodler();
				convertView = LayoutInflater.from(ACT_MeMessageCenter.this)
						.inflate(R.layout.list_view_item_message, null);
				viewHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.text_title);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.text_content);
				viewHolder.tvTime = (TextView) convertView
						.findViewById(R.id.text_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (Hodler) convertView.getTag();
			}
			Message message = mMessages.get(position);

			viewHolder.tvTitle.setText(message.getRepTitle());
			viewHolder.tvContent.setText(message.getRepContent());
			// The time is shown without its milliseconds because it goes through formatDate.
			viewHolder.tvTime.setText(formatDate(message.getRepDatetime()));
			return convertView;
		}

		private class Hodler {
			TextView tvTitle;
			TextView tvContent;
			TextView tvTime;
		}
	}

	@Override
	protected int parseJson(JSONObject result, String url)
			throws JSONException {
		Gson gson = new Gson();
		MessageListResponse messageListResponse = gson.fromJson(
				result.toString(), MessageListResponse.class);

		if(mMessages == null){
			mMessages = new ArrayList<Message>();
		}
		// Responses from url1 go to the front and the others to the end. Because Collections.sort
		// is stable, this order only decides between messages with equal timestamps, and there
		// url1's come first whichever response arrived first.
		if (url.contains(url1)) {
			mMessages.addAll(0, messageListResponse.getObj());

		} else {
			mMessages.addAll(messageListResponse.getObj());
		}
		// newest first
		Collections.sort(mMessages, new Comparator<Message>() {
			@Override
			public int compare(Message lhs, Message rhs) {
				// Comparing rhs to lhs gives descending order: a message stamped 2000 ms sorts
				// before one stamped 1000 ms, and an unparseable stamp, which getDate turns into
				// 0, sorts last.
				return getDate(rhs.getRepDatetime()).compareTo(
						getDate(lhs.getRepDatetime()));
			}
		});
		// Each response passes the same list again and notifies the adapter, so the rows from both
		// batches appear.
		mAdapter.setmMessages(mMessages);
		mAdapter.notifyDataSetChanged();
		// Returns 0; sendGetRequest ignores this value.
		return 0;
	}

	@Override
	protected void loadDatas() {
	}

	@Override
	protected void loadError(JSONObject result) {

	}

	/**
	 * 将字符串转成时间,获取时间戳
	 */
	public Long getDate(String time) {
		// The pattern requires the milliseconds part, as in a stamp ending ":05.250"; a string
		// without it fails to parse and yields 0, the epoch.
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.SSS");
			Date date = formatter.parse(time);
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0l;
		}
	}

	/**
	 * 将时间转换为指定格式字符串
	 */
	public String formatDate(String time) {
		// Reparses the stamp through getDate and prints it to the second, so ":05.250" shows as
		// ":05". A stamp that fails to parse prints the epoch in the device's time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = formatter.format(getDate(time));
		return date;
	}
}
