/*
 * Shows Station objects in the station row layout: the device name goes into the text_devaddress
 * view and the description into text_devdescript. setStations only swaps the list reference, and
 * the list shows the new data once the adapter is notified. Each row's views are cached in a
 * Hodler tag after the first inflate.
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

public class StationAdapter extends BaseAdapter{

	private Context mContext;
	private List<Station> mStations;

	public void setStations(List<Station> stations) {
		mStations = stations;
	}

	public List<Station> getStations(){
		return mStations;
	}
	public StationAdapter(Context context){
		mContext = context;
	}

	@Override
	public int getCount() {
		return mStations == null ? 0 : mStations.size();
	}

	@Override
	public Object getItem(int position) {
		return mStations == null ? null : mStations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they change whenever the list is replaced or reordered.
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
		// The first view receives getDevname, whatever its id suggests, and the second receives
		// getDevdescript; both are set on every call, so recycled rows are fully overwritten.
		viewHolder.tvdevaddress.setText(mStations.get(position).getDevname());
		viewHolder.tvdevdescript.setText(mStations.get(position).getDevdescript());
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
