/*
 * Adapter that fills a ListView with coupons, one row per coupon showing its title, its content,
 * its end date and a marker image. The coupon list is supplied through setCoupons and read by
 * getCount and getView. The marker image comes from the ListView's currently checked position,
 * which is why the adapter holds a reference to that ListView. Rows are recycled through a holder
 * object stored in each row's tag.
 */
package com.sollator.ddc.bo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollator.ddc.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class CouponUseAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Used only in getView, to read which row is checked.
	 */
	private ListView mListView;
	private List<Coupon> mCoupons;

	public void setCoupons(List<Coupon> coupons) {
		mCoupons = coupons;
	}

	public List<Coupon> getCoupons(){
		return mCoupons;
	}
	public CouponUseAdapter(Context context, ListView listView){
		mContext = context;
		mListView = listView;
	}

	@Override
	public int getCount() {
		// With no list set, the ListView shows zero rows instead of failing.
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
			// No parent is passed, so the layout is inflated without parent layout params.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_view_item_coupon_use, null);
			viewHolder.text_favourable_money = (TextView) convertView.findViewById(R.id.text_favourable_money);
			viewHolder.text_coupon_type = (TextView) convertView.findViewById(R.id.text_coupon_type);
			viewHolder.text_favourable_date = (TextView) convertView.findViewById(R.id.text_favourable_date);
			viewHolder.checkBox = (ImageView)convertView.findViewById(R.id.checkBox);
			// Storing the holder lets recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (Hodler) convertView.getTag();
		}

		Coupon coupon = mCoupons.get(position);
		viewHolder.text_favourable_money.setText(coupon.getTitle());
		viewHolder.text_coupon_type.setText(coupon.getContent());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// The end date must be a numeric string of epoch milliseconds. Any other value makes
		// parseLong throw NumberFormatException.
		String timeFormat = formatter.format(Long.parseLong(coupon.getUseEndDT()));
		viewHolder.text_favourable_date.setText("有效期至"+timeFormat);

		// When no row is checked this returns ListView.INVALID_POSITION (-1), so every row gets
		// the normal image. The marker only changes when rows are redrawn.
		int checkedPosition = mListView.getCheckedItemPosition();
		if (checkedPosition == position) {
			viewHolder.checkBox.setImageResource(R.drawable.recharge_choice_press);
		}else{
			viewHolder.checkBox.setImageResource(R.drawable.recharge_choice_normal);
		}


		return convertView;
	}
	
	private class Hodler{
		RelativeLayout layout_coupon_bg;
		TextView text_favourable_money;
		TextView text_coupon_type;
		TextView text_favourable_date;

		ImageView checkBox;
	}

	@SuppressWarnings("rawtypes")
	public Object[] getSections() {
		return null;
	}
}
