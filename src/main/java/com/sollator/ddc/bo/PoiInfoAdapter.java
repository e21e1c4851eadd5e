/*
 * Adapter that lists Baidu map PoiInfo search results, one row per result showing its address and
 * name. The result list is set through setmPoiInfos. getCount reports zero rows until that list is
 * set. Rows reuse their TextViews through a holder object stored in each row's tag.
 */
package com.sollator.ddc.bo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.sollator.ddc.R;

import java.util.List;

public class PoiInfoAdapter extends BaseAdapter{

	private Context mContext;
	private List<PoiInfo> mPoiInfos;

	public List<PoiInfo> getmPoiInfos() {
		return mPoiInfos;
	}

	public void setmPoiInfos(List<PoiInfo> mPoiInfos) {
		this.mPoiInfos = mPoiInfos;
	}

	public PoiInfoAdapter(Context context){
		mContext = context;
	}

	@Override
	public int getCount() {
		return mPoiInfos == null ? 0 : mPoiInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mPoiInfos == null ? null : mPoiInfos.get(position);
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
			// The holder in the tag lets a recycled row skip the findViewById calls.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (Hodler) convertView.getTag();
		}
		// The address is prefixed with the zero-based row index, so row 2 reads "2," followed by
		// the address.
		viewHolder.tvdevaddress.setText(position + "," + mPoiInfos.get(position).address);
		viewHolder.tvdevdescript.setText(mPoiInfos.get(position).name);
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
