/*
 * A map screen for finding charging stations near a chosen place. Typing in the search box asks
 * the Baidu suggestion search for places in the current city and lists them; an empty box shows
 * the saved history instead. Picking an entry saves it, runs a city POI search and requests the
 * server's station list around its coordinates. parseJson turns the reply into one marker per
 * station, and tapping one of those markers opens an info window that leads to the station detail
 * screen. A location client keeps the user's dot and mCity up to date, and mStations and
 * listMarkers are shared by parsing, marker clicks and clearMap.
 */
package com.sollator.ddc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.google.gson.Gson;
import com.sollator.ddc.AppPreference;
import com.sollator.ddc.R;
import com.sollator.ddc.bo.SearchStation;
import com.sollator.ddc.bo.SearchStationAdapter;
import com.sollator.ddc.bo.Station;
import com.sollator.ddc.bo.StationListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_SearchStation4 extends ACT_Network implements
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

	/**
	 * parseJson recognises station-list replies with url.contains(urlGetStationList), so a request
	 * URL must start with this prefix for its reply to be handled.
	 */
	public static final String urlSearchStation = "http://203.0.113.10:80/app/searchStation?";
	public static final String urlGetStationList = "http://203.0.113.10:80/app/getStationList?";

	private ImageView image_remove;
	private TextView text_quxiao;
	private MapView mMapView;
	private ArrayAdapter<String> sugAdapter = null;
	/**
	 * Only assigned here, so every POI search asks for page 0.
	 */
	private int load_Index = 0;
	private ListView list_search_view;
	private AutoCompleteTextView keyWorldsView = null;
	/**
	 * Starts as the saved history list; onGetSuggestionResult later clears it in place and refills
	 * it with suggestions.
	 */
	private List<SearchStation> mSearchStations = AppPreference.getInstance()
			.getSearchStationList();
	private SearchStationAdapter mSearchStationAdapter;
	/**
	 * Markers of the station set now on the map; marker clicks compare against this list by
	 * identity to tell station markers from any other.
	 */
	private List<Marker> listMarkers = new ArrayList<Marker>();
	private List<Station> mStations;
	private ListPopupWindow mListPop;
	private String mCity;
	private InfoWindow mInfoWindow;
	/**
	 * Holds the place text the list click writes into the box, so the text watcher does not
	 * request suggestions for text it did not get from the user.
	 */
	private String onClickString;
	private static final int SHOW_SEARCH_STATION = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_station4);
		initView();
		bindEvent();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Searches and location updates are stopped before the map is destroyed; nulling mMapView
		// makes any late location callback return early.
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		// 退出时，停止定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	protected int parseJson(JSONObject result, String url) throws JSONException {
		// Replies to other URLs are ignored and still return 0.
		if (url.contains(urlGetStationList)) {
			// Old station markers are removed first so a new search replaces the previous set
			// rather than adding to it.
			for (Marker marker : listMarkers) {
				marker.remove();
			}
			listMarkers.clear();
			Gson gson = new Gson();
			StationListResponse stationListResponse = gson.fromJson(
					result.toString(), StationListResponse.class);
			mStations = stationListResponse.getStation();
			// With no stations the map is left without station markers and mStations stays null or
			// empty, which makes marker clicks do nothing.
			if ((mStations == null) || (mStations.isEmpty())) {
				toast("没有搜索到附近的充电站");
				return 0;
			}
			// Station coordinates arrive as strings; Double.parseDouble throws on a non-numeric
			// value, which ends the loop with only the earlier markers added.
			for (Station station : mStations) {
				LatLng ll = new LatLng(Double.parseDouble(station
						.getLatitude()), Double.parseDouble(station
						.getLongitude()));
				// 自定义覆盖物
				MarkerOptions markerOptions = new MarkerOptions()
						.position(ll)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.home_green_point));
				Marker stationMarker = (Marker) (mBaiduMap.addOverlay(markerOptions));
				listMarkers.add(stationMarker);
			}
		}
		return 0;
	}

	@Override
	protected void loadDatas() {

	}

	@Override
	protected void loadError(JSONObject result) {

	}

	@Override
	protected void handleErrorResponse(String url, VolleyError error) {
		super.handleErrorResponse(url, error);
		// A timeout gets its own message; every other Volley error gets the generic one.
		if (error instanceof TimeoutError) {
			toast(R.string.timeout_error);
		} else {
			toast(R.string.operate_error);
		}

	}

	@Override
	protected void handleResponse(String url, JSONObject json) {
		super.handleResponse(url, json);
	}

	private void initView() {
		keyWorldsView = (AutoCompleteTextView) findViewById(R.id.edit_text_city);
		image_remove = (ImageView) findViewById(R.id.image_remove);
		text_quxiao = (TextView) findViewById(R.id.text_quxiao);

		mSearchStationAdapter = new SearchStationAdapter(this);
		list_search_view = (ListView) findViewById(R.id.list_search_view);
		mSearchStationAdapter.setStations(mSearchStations);
		list_search_view.setAdapter(mSearchStationAdapter);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMyLocationEnabled(true);
		// Fixed zoom level 17; the centre is set later by the first location fix.
		MapStatus mMapStatus = new MapStatus.Builder().zoom(17).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		// 初始化搜索模块
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);

		sugAdapter = new ArrayAdapter<String>(this,
				R.layout.listpopupwindow_item);

		keyWorldsView.setAdapter(sugAdapter);

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 1000 ms gives a location callback about once a second, and the address
		// option is needed for getCity to return the city used by the searches.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);

		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	private void bindEvent() {
		mBaiduMap
				.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					public boolean onMarkerClick(final Marker marker) {
						// Before any station list has been loaded, clicks are consumed without
						// showing a window.
						if ((mStations == null) || (mStations.isEmpty())) {
							return true;
						}
						boolean isStationMarker = false;
						for (Marker m : listMarkers) {
							if (marker == m) {
								isStationMarker = true;
							}
						}
						// Markers not found in listMarkers only produce a toast.
						if (!isStationMarker) {
							toast("点击的红色");
							return true;
						}

						View convertView = LayoutInflater.from(
								ACT_SearchStation4.this).inflate(
								R.layout.map_show_marker, null);
						// The listener repeats the coordinate match when the window is tapped and
						// starts the detail screen for each station whose parsed coordinates equal
						// the marker position exactly.
						InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
							public void onInfoWindowClick() {
								for (int i = 0; i < mStations.size(); i++) {
									Station sta = mStations.get(i);
									LatLng lat = marker.getPosition();
									if (Double.parseDouble(sta.getLatitude()) == lat.latitude
											&& Double.parseDouble(sta.getLongitude()) == lat.longitude) {
										Intent intent = new Intent(
												ACT_SearchStation4.this,
												ACT_ChargeStationDetail.class);
										intent.putExtra("Station", sta);
										intent.putExtra("Location",
												marker.getTitle());
										startActivity(intent);
									}
								}
								mBaiduMap.hideInfoWindow();
							}
						};
						// The marker was created from these same parsed values, so the match is by
						// exact double equality; if nothing matches, the window shows the layout's
						// default texts.
						for (int i = 0; i < mStations.size(); i++) {
							Station sta = mStations.get(i);
							LatLng lat = marker.getPosition();
							if (Double.parseDouble(sta.getLatitude()) == lat.latitude
									&& Double.parseDouble(sta.getLongitude()) == lat.longitude) {
								((TextView) convertView
										.findViewById(R.id.text_name)).setText(sta
										.getDevname());
								((TextView) convertView
										.findViewById(R.id.text_descript))
										.setText(sta.getDevdescript());
							}
						}
						LatLng ll = marker.getPosition();
						mInfoWindow = new InfoWindow(
								BitmapDescriptorFactory.fromView(convertView),
								ll, -50, listener);
						mBaiduMap.showInfoWindow(mInfoWindow);
						// Returning true consumes the click so the map does not also handle it.
						return true;
					}
				});

		image_remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keyWorldsView.setText("");
			}
		});

		text_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		keyWorldsView.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				// Clearing the box brings back the saved history and, through showSearchStation,
				// also clears the map.
				if (cs.length() <= 0) {
					showSearchStation(AppPreference.getInstance()
							.getSearchStationList());
					return;
				}
				// Example: picking "Station A" sets onClickString to "Station A" and then writes
				// that text, so this check skips the request; any later edit differs, resets
				// onClickString and asks for suggestions again.
				if (!cs.toString().equals(onClickString)) {
					onClickString = null;
					mSuggestionSearch
							.requestSuggestion(new SuggestionSearchOption()
									.keyword(cs.toString()).city(mCity));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		list_search_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SearchStation searchStation = (SearchStation) mSearchStationAdapter
						.getItem(position);
				// 先在当前城市搜索所选站点
				mPoiSearch.searchInCity((new PoiCitySearchOption())
						.city(mCity).keyword(searchStation.getPlace())
						.pageNum(load_Index));
				// Must be set before setText below, because setText fires onTextChanged straight
				// away and the watcher compares against this value.
				onClickString = searchStation.getPlace();
				keyWorldsView.setText(searchStation.getPlace());
				// Adds the pick to the saved history that an empty search box shows.
				AppPreference.getInstance().saveStationList(searchStation);
				list_search_view.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(keyWorldsView.getWindowToken(), 0);

				// The URL already ends with "?", giving for example
				// "...getStationList?latitude=30.1&longitude=120.2&accessToken=..."; the values
				// are appended as they are, without URL encoding.
				StringBuffer sb = new StringBuffer(urlGetStationList);
				sb.append("latitude=" + searchStation.getLatitude());
				sb.append("&longitude=" + searchStation.getLongitude());
				sb.append("&accessToken=" + getLoginUser().getAccessToken());
				sendGetRequest(sb.toString());
			}
		});
	}

	// ====================================百度地图开始==================================================
	// 百度地图
	private BaiduMap mBaiduMap = null;
	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Cleared after the first fix so only that fix recentres the map.
	 */
	boolean isFirstLoc = true;
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this,
					result.getName() + ": " + result.getAddress(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Only a null result or RESULT_NOT_FOUND gives feedback; found POIs are not shown on the
		// map.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}

	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		if ((res == null) || res.getAllSuggestions() == null) {
			Toast.makeText(this, "抱歉，未找到相关信息", Toast.LENGTH_SHORT).show();
			return;
		}
		sugAdapter.clear();
		// The same list object is refilled and then handed to the adapter, so the adapter and
		// mSearchStations share it.
		if (mSearchStations != null) {
			mSearchStations.clear();
		} else {
			mSearchStations = new ArrayList<SearchStation>();
		}
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			// Suggestions without a name or a coordinate are skipped, since a station search needs
			// both.
			if ((info.key != null) && (info.pt != null)) {
				// Coordinates are stored as strings by concatenation, matching the string fields
				// that the station request appends.
				mSearchStations.add(new SearchStation(mCity, info.key,
						info.district, info.pt.latitude + "", info.pt.longitude
								+ ""));
			}

		}

		showSearchStation(mSearchStations);
	}

	/**
	 * Used both for suggestions and for the saved history, and every time it also empties the map.
	 */
	private void showSearchStation(List<SearchStation> searchStations) {
		mSearchStationAdapter.setStations(searchStations);
		mSearchStationAdapter.notifyDataSetChanged();
		list_search_view.setVisibility(View.VISIBLE);
		clearMap();
	}

	/**
	 * Empties mStations in place and forgets the markers before mBaiduMap.clear removes all
	 * overlays, so later marker clicks return early.
	 */
	private void clearMap() {
		if (mStations != null) {
			mStations.clear();
		}
		if (listMarkers != null) {
			listMarkers.clear();
		}
		mBaiduMap.clear();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if ((location == null) || (mMapView == null)) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// Updated on every fix, so the suggestion and POI searches always use the most recent
			// city.
			mCity = location.getCity();
			
			mBaiduMap.setMyLocationData(locData);
			// Later fixes only move the location dot and keep whatever view the user has panned
			// to.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);

			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
