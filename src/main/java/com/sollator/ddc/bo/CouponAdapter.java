/*
 * Shows Coupon objects as list rows with title, content, expiry date and a used or expired badge.
 * A row view is inflated once, its TextViews are cached in a Hodler kept as the view's tag, and
 * every getView call rebinds them from the coupon at that position.
 */
package com.sollator.ddc.bo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollator.ddc.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class CouponAdapter extends BaseAdapter{

	private Context mContext;
	private List<Coupon> mCoupons;

	public void setCoupons(List<Coupon> coupons) {
		mCoupons = coupons;
	}

	public List<Coupon> getCoupons(){
		return mCoupons;
	}
	public CouponAdapter(Context context){
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list may be attached before any data arrives.
		return mCoupons == null ? 0 : mCoupons.size();
	}

	@Override
	public Object getItem(int position) {
		return mCoupons == null ? null : mCoupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodler viewHolder;
		if(convertView == null){
			viewHolder = new Hodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_view_item_coupon, null);
			viewHolder.text_favourable_money = (TextView) convertView.findViewById(R.id.text_favourable_money);
			viewHolder.text_coupon_type = (TextView) convertView.findViewById(R.id.text_coupon_type);
			viewHolder.text_favourable_date = (TextView) convertView.findViewById(R.id.text_favourable_date);
			viewHolder.text_usermark = (TextView) convertView.findViewById(R.id.text_usermark);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (Hodler) convertView.getTag();
		}

		Coupon coupon = mCoupons.get(position);
		viewHolder.text_favourable_money.setText(coupon.getTitle());
		viewHolder.text_coupon_type.setText(coupon.getContent());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// useEndDT must be epoch milliseconds written as digits, since Long.parseLong throws on
		// anything else; the yyyy-MM-dd text uses the device's default time zone and follows the
		// "valid until" prefix.
		String timeFormat = formatter.format(Long.parseLong(coupon.getUseEndDT()));
		viewHolder.text_favourable_date.setText("有效期至"+timeFormat);

		// Hidden first because a recycled row may still show the badge left over from the coupon
		// it held before.
		viewHolder.text_usermark.setVisibility(View.GONE);

		// Mark "0" keeps the badge hidden; "1" shows "used", and any other value shows "expired".
		// getUseMark must not be null here.
		if(!coupon.getUseMark().equals("0")) {
			viewHolder.text_usermark.setVisibility(View.VISIBLE);
			if(coupon.getUseMark().equals("1")) {
				viewHolder.text_usermark.setText("已使用");
			} else {
				viewHolder.text_usermark.setText("已过期");
			}
		}
		return convertView;
	}
	
	private class Hodler{
		TextView text_favourable_money;
		TextView text_coupon_type;
		TextView text_favourable_date;
		TextView text_usermark;
	}

	@SuppressWarnings("rawtypes")
	public Object[] getSections() {
		return null;
	}
}
