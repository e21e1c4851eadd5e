/*
 * Shows the logged-in user's bills as a paged list with three tabs: all, recharge and consumption
 * (mtype 0, 1, 2). loadData builds a GET for the current type and page, and parseJson appends each
 * accepted page to that type's own list, points mBills at it and bumps pageIndex. A footer view
 * marks both a pending page and the end of data: scrolling to the bottom re-adds it and asks for
 * the next page, while a short page leaves it showing a finished message and sets noMore. Tab
 * clicks reset paging and reload, and responses to requests sent before a switch are dropped by
 * comparing their URL with the current type.
 */
package com.sollator.ddc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollator.ddc.R;
import com.sollator.ddc.RSApplication;
import com.sollator.ddc.bo.Bill;
import com.sollator.ddc.bo.BillAdapter;
import com.sollator.ddc.bo.BillListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_Bill extends ACT_Network {

	/**
	 * parseJson matches responses by the prefix urlGetBillList + "type=", so type must remain the
	 * first query parameter.
	 */
	public static final String urlGetBillList = RSApplication.BASE_URL + "app/getBillList?";
	public static final String urlGetConsumeDetail = RSApplication.BASE_URL + "app/getConsumeDetail?";
	public static final String urlGetRechargeDetail = RSApplication.BASE_URL + "app/getRechargeDetail?";
	
	private View loadingLayout;
	private ImageView mImageBack;
	private ListView mListView;
	private BillAdapter mAdapter;
	/**
	 * Alias of whichever per-type list is on screen; null until the first page arrives, which the
	 * tab handlers use to ignore taps before then.
	 */
	private List<Bill> mBills;
	private List<Bill> mBillsAll;
	private List<Bill> mBillsRecharge;
	private List<Bill> mBillsConsum;
	private RelativeLayout layout_type_all;
	private RelativeLayout layout_type_recharge;
	private RelativeLayout layout_type_consumption;
	
	/**
	 * Next page to request, starting at 1; incremented only after an accepted response and reset
	 * to 1 on a type switch.
	 */
	private int pageIndex = 1;
	/**
	 * Set when a page returns fewer than 20 bills; stops the scroll listener from requesting more.
	 */
	boolean noMore = false;
	private int mtype=0;//查询数据的类型。0.所有，1.充值，2.消费
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bill);
		initView();
		bindEvent();
		loadData();
	}
	
	private void initView() {
		mImageBack = (ImageView) findViewById(R.id.image_back);
		mListView = (ListView) findViewById(R.id.listView1);
		mAdapter = new BillAdapter(this);
		// The footer is added before setAdapter and removed right after, so later addFooterView
		// calls work on platform versions that only accept footers on a list set up with one
		// before its adapter.
		loadingLayout = this.getLayoutInflater().inflate(R.layout.list_foot_refresh_view, null);
		mListView.addFooterView(loadingLayout);
		mListView.setAdapter(mAdapter);
		mListView.removeFooterView(loadingLayout);
		layout_type_all=(RelativeLayout) findViewById(R.id.layout_type_all);
		layout_type_recharge=(RelativeLayout) findViewById(R.id.layout_type_recharge);
		layout_type_consumption=(RelativeLayout) findViewById(R.id.layout_type_consumption);
	}

	private void loadData() {
		// With mtype 2 and pageIndex 3 this gives
		// getBillList?type=2&page=3&pageSize=20&accessToken=...; pageSize must match the 20 that
		// parseJson treats as a full page.
		StringBuffer sb = new StringBuffer(urlGetBillList);
		sb.append("type="+mtype);
		sb.append("&page=" + pageIndex);
		sb.append("&pageSize=20");
		sb.append("&accessToken="+getLoginUser().getAccessToken());
		sendGetRequest(sb.toString());
	}

	private void bindEvent() {
		mImageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The size check skips taps on the footer row, whose position equals
				// mBills.size(); type "1" opens the recharge screen, any other value the
				// consumption screen, each keyed by the bill's time.
				if(mBills != null && !mBills.isEmpty() && mBills.size() > position){
					if (mBills.get(position).getType().equals("1")) {//充值 查看充值详情
						Intent intent=new Intent(ACT_Bill.this, ACT_BillRechargeDetail.class);
						intent.putExtra("time", mBills.get(position).getTime());
						startActivity(intent);
					}else {//消费  查看消费详情
						Intent intent=new Intent(ACT_Bill.this,ACT_BillConsumeDetail.class);
						intent.putExtra("time", mBills.get(position).getTime());
						startActivity(intent);
					}
				}
			}
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only once scrolling has stopped with the last row, the footer when
				// shown, in view and more pages exist.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1 && !noMore) {
						 loadingLayout.setVisibility(View.VISIBLE);
						 addRefreshFoot();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		layout_type_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mBills==null) {
					return;
				}
				
				// mBills still points at the previous type's list, so clear() empties that list
				// before the new type's first page is requested; the underline and text colours
				// then mark this tab as selected.
				if(mtype!=0){
					mtype=0;
					pageIndex=1;
					noMore = false;
					((TextView) loadingLayout.findViewById(R.id.loading_text)).setText(R.string.loading_refresh);
					mBills.clear();
					loadData();
					
					layout_type_all.findViewById(R.id.image_line_all).setVisibility(View.VISIBLE);
					layout_type_recharge.findViewById(R.id.image_line_recharge).setVisibility(View.INVISIBLE);
					layout_type_consumption.findViewById(R.id.image_line_consumption).setVisibility(View.INVISIBLE);
					
					((TextView)layout_type_all.findViewById(R.id.text_type_all)).setTextColor(getResources().getColor(R.color.text_money));
					((TextView)layout_type_recharge.findViewById(R.id.text_type_recharge)).setTextColor(getResources().getColor(R.color.label_light));
					((TextView)layout_type_consumption.findViewById(R.id.text_type_consumption)).setTextColor(getResources().getColor(R.color.label_light));
				}
			}
		});
		layout_type_recharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mBills==null) {
					return;
				}
				
				// Same steps as the all tab, for type 1.
				if(mtype!=1){
					mtype =1;
					pageIndex=1;
					noMore = false;
					((TextView) loadingLayout.findViewById(R.id.loading_text)).setText(R.string.loading_refresh);
					mBills.clear();
					loadData();
					
					layout_type_all.findViewById(R.id.image_line_all).setVisibility(View.INVISIBLE);
					layout_type_recharge.findViewById(R.id.image_line_recharge).setVisibility(View.VISIBLE);
					layout_type_consumption.findViewById(R.id.image_line_consumption).setVisibility(View.INVISIBLE);
					
					((TextView)layout_type_all.findViewById(R.id.text_type_all)).setTextColor(getResources().getColor(R.color.label_light));
					((TextView)layout_type_recharge.findViewById(R.id.text_type_recharge)).setTextColor(getResources().getColor(R.color.text_money));
					((TextView)layout_type_consumption.findViewById(R.id.text_type_consumption)).setTextColor(getResources().getColor(R.color.label_light));
				}
			}
		});
		layout_type_consumption.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mBills==null) {
					return;
				}
				
				// Same steps as the all tab, for type 2.
				if(mtype!=2){
					mtype =2;
					pageIndex=1;
					noMore = false;
					((TextView) loadingLayout.findViewById(R.id.loading_text)).setText(R.string.loading_refresh);
					mBills.clear();
					loadData();
					
					layout_type_all.findViewById(R.id.image_line_all).setVisibility(View.INVISIBLE);
					layout_type_recharge.findViewById(R.id.image_line_recharge).setVisibility(View.INVISIBLE);
					layout_type_consumption.findViewById(R.id.image_line_consumption).setVisibility(View.VISIBLE);
					
					((TextView)layout_type_all.findViewById(R.id.text_type_all)).setTextColor(getResources().getColor(R.color.label_light));
					((TextView)layout_type_recharge.findViewById(R.id.text_type_recharge)).setTextColor(getResources().getColor(R.color.label_light));
					((TextView)layout_type_consumption.findViewById(R.id.text_type_consumption)).setTextColor(getResources().getColor(R.color.text_money));
				}
			}
		});
	}

	@Override
	protected int parseJson(JSONObject result, String url) throws JSONException {
		Gson gson = new Gson();
		BillListResponse billListResponse = gson.fromJson(result.toString(), BillListResponse.class);
		// E.g. a page-2 request for type=0 still in flight after switching to recharge (mtype 1)
		// lacks "type=1" in its URL and returns without touching any list.
		if (!url.contains(urlGetBillList + "type=" + mtype)) {// 切换类型前发出的请求
			return 0;
		}
		if (url.contains(urlGetBillList+"type=0")) {
			if (mBillsAll==null) {
				mBillsAll=new ArrayList<Bill>();
			}
			List<Bill> bills= billListResponse.getBills();
			// A full page of 20 means more may follow, so the footer is removed and the next
			// scroll to the bottom re-adds it; fewer, or a null list, leaves it visible with the
			// finished text and sets noMore.
			if (bills!=null && bills.size()>=20) {
				mListView.removeFooterView(loadingLayout);
			}else{
				loadingLayout.setVisibility(View.VISIBLE);
				loadingLayout.findViewById(R.id.progress).setVisibility(View.GONE);
				((TextView) loadingLayout.findViewById(R.id.loading_text)).setText("加载完成");
				noMore = true;
			}
			if (bills!=null) {
				mBillsAll.addAll(bills);
			}
			// Keeps mBills aimed at the displayed list so item taps and tab switches act on it.
			mBills=mBillsAll;
			mAdapter.setmBills(mBillsAll);
			mAdapter.notifyDataSetChanged();
			pageIndex++;
		}else if(url.contains(urlGetBillList+"type=1")){
			if (mBillsRecharge==null) {
				mBillsRecharge=new ArrayList<Bill>();
			}
			List<Bill> bills= billListResponse.getBills();
			// Same paging rule as the all branch, applied to the recharge list.
			if (bills!=null && bills.size()>=20) {
				mListView.removeFooterView(loadingLayout);
			}else{
				loadingLayout.setVisibility(View.VISIBLE);
				loadingLayout.findViewById(R.id.progress).setVisibility(View.GONE);
				((TextView) loadingLayout.findViewById(R.id.loading_text)).setText("加载完成");
				noMore = true;
			}
			if (bills!=null) {
				mBillsRecharge.addAll(bills);
			}
			mBills=mBillsRecharge;
			mAdapter.setmBills(mBillsRecharge);
			mAdapter.notifyDataSetChanged();
			pageIndex++;
		}else if(url.contains(urlGetBillList+"type=2")){
			if (mBillsConsum==null) {
				mBillsConsum=new ArrayList<Bill>();
			}
			List<Bill> bills= billListResponse.getBills();
			// Same paging rule as the all branch, applied to the consumption list.
			if (bills!=null && bills.size()>=20) {
				mListView.removeFooterView(loadingLayout);
			}else{
				loadingLayout.setVisibility(View.VISIBLE);
				loadingLayout.findViewById(R.id.progress).setVisibility(View.GONE);
				((TextView) loadingLayout.findViewById(R.id.loading_text)).setText("加载完成");
				noMore = true;
			}
			if (bills!=null) {
				mBillsConsum.addAll(bills);
			}
			mBills=mBillsConsum;
			mAdapter.setmBills(mBillsConsum);
			mAdapter.notifyDataSetChanged();
			pageIndex++;
		}
		
		return 0;
	}

	@Override
	protected void loadDatas() {
		
	}

	@Override
	protected void loadError(JSONObject result) {
		
	}
	
	private void addRefreshFoot() {
		// The footer also acts as a pending-request marker: it stays attached from the request
		// until a full page removes it, so repeated idle scroll events cannot start a second
		// request.
		if (mListView.getFooterViewsCount() <= 0) {
			mListView.addFooterView(loadingLayout);
			mListView.setSelection(mListView.getLastVisiblePosition());
			loadData();
		}
	}

}
