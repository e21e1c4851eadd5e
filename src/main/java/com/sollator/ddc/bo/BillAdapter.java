/*
 * List adapter showing recharge and consumption records from the last six months, grouped by
 * month. setmBills filters the given list through getBill before storing it, and getView then
 * formats each row. A month header appears only on the first record of its month. Type "1" is a
 * recharge shown with "+" in the money color, and any other type is a consumption shown with "-"
 * in red. Most time helpers read a bill's time as a string of epoch milliseconds.
 */
package com.sollator.ddc.bo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollator.ddc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 消费记录,充值记录
 */
public class BillAdapter extends BaseAdapter {

	/**
	 * Null until setmBills is called; getCount reports 0 and getItem null until then.
	 */
	private List<Bill> mBills;
	private Context mContext;

	/**
	 * Row views cached in each row's tag, so findViewById runs only when a row is first inflated.
	 */
	private class Hodler {
		TextView tvLetter;
		TextView tvType;
		TextView tvMoney;
		TextView tvTime;
	}
	
	public BillAdapter(Context context){
		mContext = context;		
	}
	
	public void setmBills(List<Bill> mBills) {
		// Stores only the filtered copy; the argument must be non-null because getBill iterates
		// it.
		this.mBills = getBill(mBills);
	}	
	@Override
	public int getCount() {		
		return mBills == null ? 0 : mBills.size();
	}
	@Override
	public Object getItem(int position) {		
		return mBills == null ? null : mBills.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Hodler viewHolder;
		if (convertView == null) {
			viewHolder = new Hodler();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_view_item_bill, null);
			viewHolder.tvLetter = (TextView) convertView
					.findViewById(R.id.tv_letter);
			viewHolder.tvType = (TextView) convertView
					.findViewById(R.id.text_type);
			viewHolder.tvMoney = (TextView) convertView
					.findViewById(R.id.text_money);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.text_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (Hodler) convertView.getTag();
		}
		Bill bill = mBills.get(position);
		// Header text is the month number or "本" followed by "月", for example "7月".
		if (isShowLetter(position)) {
			viewHolder.tvLetter.setText(getMonth(bill.getTime()) + "月");
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		// Any type other than "1", including an unexpected value, is shown as consumption.
		viewHolder.tvType.setText(bill.getType().equals("1") ? "充值" : "消费");
		viewHolder.tvMoney.setText((bill.getType().equals("1") ? "+" : "-")
				+ bill.getMoney());
		viewHolder.tvMoney.setTextColor(bill.getType().equals("1") ? mContext
				.getResources().getColor(R.color.text_money) : mContext
				.getResources().getColor(R.color.red));
		viewHolder.tvTime.setText(getTimeString(bill.getTime()));
		return convertView;
	}
	
	/**
	 * Expects "yyyy-MM-dd HH:mm:ss.SSS"; on a parse failure it returns 0, which formatDate(String)
	 * then renders as the epoch.
	 */
	public Long getDate(String dateString) {
		Date date;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.SSS");
			date = formatter.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0l;
		}
		return date.getTime();
	}

	public String formatDate(String dateString) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String date = formatter.format(getDate(dateString));
		return date;
	}

	/**
	 * stringDate must be an epoch-millisecond string, since Long.parseLong throws on anything
	 * else.
	 */
	public String formatDate(String stringFormatter, String stringDate) {
		SimpleDateFormat formatter = new SimpleDateFormat(stringFormatter);
		String date = formatter.format(Long.parseLong(stringDate));
		return date;
	}
	
	/**
	 * Finds the first index whose year-month matches this row's and returns true only when that
	 * index is this row, so for months A, A, B headers show at positions 0 and 2. This assumes
	 * records of one month are adjacent and costs a full scan per row.
	 */
	private boolean isShowLetter(int postion) {
		int first = -1;
		String dateFormatterPostion = formatDate("yyyy-MM",
				mBills.get(postion).getTime());
		for (int i = 0; i < mBills.size(); i++) {
			String dateFormatter = formatDate("yyyy-MM", mBills.get(i).getTime());
			if (dateFormatterPostion.equals(dateFormatter)) {
				first = i;
				break;
			}
		}
		return first == postion ? true : false;
	}
	
	private String getMonth(String stringDate) {
		String time = formatDate("yyyy-MM", stringDate);
		String curTime = formatDate("yyyy-MM", System.currentTimeMillis() + "");
		// The month part is parsed as an int to drop the leading zero, so "07" becomes "7".
		return time.equals(curTime) ? "本" : Integer.parseInt(time.split("-")[1])
				+ "";
	}


	private String getTimeString(String stringDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(System.currentTimeMillis());
		String curDate = formatter.format(date);
		String billDate = formatter.format(Long.parseLong(stringDate));
		String s;
		// Same calendar day as now gives "今天 " plus the time of day.
		if (curDate.equals(billDate))
			s = "今天 "+(new SimpleDateFormat("HH:mm:ss")).format(Long.parseLong(stringDate));
		else {
			try {
				Date d1 = formatter.parse(billDate);
				// Adds one day to the bill's midnight; if that lands on today's date, the bill was
				// from yesterday.
				long d2 = d1.getTime() + 24 * 60 * 60 * 1000;
				String str = formatter.format(d2);
				if (curDate.equals(str))
					s = "昨天 "+(new SimpleDateFormat("HH:mm:ss")).format(Long.parseLong(stringDate));
				else
					s = formatDate("MM-dd", stringDate);

			} catch (ParseException e) {
				// Fallback when the day string cannot be parsed back: full date and time.
				return formatDate("yyyy-MM-dd HH:mm:ss", stringDate);
			}
		}
		return s;

	}
	
	/**
	 * Keeps bills at or after today's midnight minus six months, in their original order.
	 */
	private List<Bill> getBill(List<Bill> bills){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(System.currentTimeMillis());
		String billDate = formatter.format(date);
		
		Calendar rightNow = Calendar.getInstance();
		try {
			// Formatting then parsing today drops the time of day, so the cutoff falls at
			// midnight.
			rightNow.setTime(formatter.parse(billDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		rightNow.add(Calendar.MONTH, -6);
		long time = rightNow.getTimeInMillis();
		List<Bill> list = new ArrayList<Bill>();
		for (int i = 0; i < bills.size(); i++) {
			if(Long.parseLong(bills.get(i).getTime()) >= time){
				list.add(bills.get(i));
			}
		}
		return list;
	}
}
