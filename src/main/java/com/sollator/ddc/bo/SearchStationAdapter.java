/*
 * Shows SearchStation entries in the station row layout, with getPlace in the first text view and
 * getQuyu in the second. Data arrives through setStations. Views are inflated only when no
 * recycled row is offered, and they are found again through a Hodler stored as the tag.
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

public class SearchStationAdapter extends BaseAdapter{

	private Context mContext;
	private List<SearchStation> mStations;

	public void setStations(List<SearchStation> stations) {
		mStations = stations;
	}

	public List<SearchStation> getStations(){
		return mStations;
	}
	public SearchStationAdapter(Context context){
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list never asks getView for a row before data is
		// set.
		return mStations == null ? 0 : mStations.size();
	}

	@Override
	public Object getItem(int position) {
		return mStations == null ? null : mStations.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_view_item_station, null);
			viewHolder.tvdevaddress = (TextView) convertView.findViewById(R.id.text_devaddress);
			viewHolder.tvdevdescript = (TextView) convertView.findViewById(R.id.text_devdescript);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (Hodler) convertView.getTag();
		}
		// Both texts are set on every call, including for recycled rows, so no value from an
		// earlier station remains visible.
		viewHolder.tvdevaddress.setText(mStations.get(position).getPlace());
		viewHolder.tvdevdescript.setText(mStations.get(position).getQuyu());
		return convertView;
	}
	
	private class Hodler{
		TextView tvdevaddress;
		TextView tvdevdescript;
	}

	@SuppressWarnings("rawtypes")
	public Object[] getSections() {
		return null;
	}

}
