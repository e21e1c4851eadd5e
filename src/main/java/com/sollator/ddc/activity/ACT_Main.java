/*
 * Main map screen of a charging-station app, which shows the user's location and nearby stations
 * and switches between a start-charging panel and an in-progress charging panel. onCreate builds
 * the views and map, then sends the main-page request. The first location fix centres the map and
 * requests the station list. Every reply comes back through parseJson, which tells them apart by
 * the URL prefix they contain. A push-message receiver and the static mElectricizeStatus keep the
 * balance, rate and charging panel current between replies. The drawer opens the account screens,
 * and system info is fetched lazily on the first drawer open.
 */
package com.sollator.ddc.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.sollator.ddc.AppPreference;
import com.sollator.ddc.R;
import com.sollator.ddc.bo.Electricize;
import com.sollator.ddc.bo.JpushMessage;
import com.sollator.ddc.bo.Station;
import com.sollator.ddc.bo.StationListResponse;
import com.sollator.ddc.bo.SystemInfo;
import com.sollator.ddc.bo.UserBo;
import com.sollator.ddc.util.DialogUtil;
import com.sollator.ddc.util.NetWorkUtil;
import com.zxing.activity.CaptureActivity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the ACT_Network base for sendGetRequest, getLoginUser, the timer helpers and the
 * parseJson/loadError/loadDatas callbacks that it overrides.
 */
public class ACT_Main extends ACT_Network {

	private DrawerLayout mDrawerLayout;
	private ScrollView mDrawer;

	private RelativeLayout Layout_sidebar_bill;
	private RelativeLayout Layout_sidebar_account;
	private RelativeLayout Layout_sidebar_wallet;
	private RelativeLayout Layout_sidebar_coupons;
	private RelativeLayout Layout_sidebar_consultation;
	private RelativeLayout Layout_sidebar_setting;
	private RelativeLayout layout_chongdian;
	private RelativeLayout layout_chongdian_ing;
	private Button button_begin_charge;
	private ImageView imageMe;
	private ImageView imageSearch;
	private ImageView image_close_sidebar;
	private Button mMylocationButton;
	private RelativeLayout layout_show_myLocation_marker;
	private Chronometer mChronometer;
	private TextView text_money;
	private TextView text_user_account;
	private TextView text_chronometer;
	private TextView text_update;
	
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Marker mMarkerA;

	/**
	 * 查询翻译工具
	 */
	private GeoCoder mSearch = null;
	
	/**
	 * Static, so the last charging status survives this activity instance; onResume re-renders
	 * from it, the panel click passes it to ACT_ChargeMain, and the push receiver may create it
	 * before the main-page reply arrives.
	 */
	public static Electricize mElectricizeStatus;

	// 初始化全局 bitmap 信息
	BitmapDescriptor mCurrentMarker;
	/**
	 * mCurrentMarker draws the user's own position (yellow) and mMarker draws each station
	 * (green); both are built once in initView and reused for every overlay.
	 */
	BitmapDescriptor mMarker;

	private MyLocationConfiguration.LocationMode mCurrentMode;

	/**
	 * Created with the activity so it exists before initView registers it with the location
	 * client.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Latest fix from the listener; null until the first fix, which is why updateMapStatus and
	 * parseJson check it before use.
	 */
	private BDLocation mMylocation;
	private InfoWindow mInfoWindow;
	private TextView text_geo_detail1;
	private TextView text_geo_detail2;
	
	/** 附近的充电站 */
	List<Station> mStations;
	/**
	 * Each URL prefix ends in "?" so query parameters can be appended directly, and parseJson uses
	 * contains on these same prefixes to route each reply.
	 */
	public static final String urlGetStationList = "http://203.0.113.10:80/app/getStationList?";

	public static final String urlGetMainpageDetail = "http://203.0.113.10:80/app/getMainpageDetail?";

	public static final String urlGetElectricizeStatus = "http://203.0.113.10:80/app/getElectricizeStatus?";
	
	private static final String urlSysInfo = "http://203.0.113.10:80/app/sysInfo?";
	
	private SystemInfo mSystemInfo;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the pair must stay balanced.
	 */
	private MessageReceiver mMessageReceiver;
	/**
	 * Action the receiver filters on; only broadcasts with this action are parsed.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	/**
	 * Static flag set true in onResume and false in onPause; the receiver reads it to decide
	 * whether to open the bill-detail screen after charging ends.
	 */
	public static boolean isForeground = false;
	
	/**
	 * Holds only the "version" key, filled from the system-info reply with any V prefix removed;
	 * isUpdate treats null as "no update".
	 */
	private HashMap<String, String> mHashMap;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);

		// initView must run before bindEvent, because bindEvent attaches listeners to the views,
		// the map and mSearch that initView creates.
		initView();

		bindEvent();
		
		// The main-page reply fills mElectricizeStatus, the balance and the charging panel in
		// parseJson.
		StringBuffer sb = new StringBuffer(urlGetMainpageDetail);
		sb.append("accessToken=" + getLoginUser().getAccessToken());
		sendGetRequest(sb.toString());
		
		registerMessageReceiver();
		
		// If there is no network, a dialog is shown whose button opens the wireless settings
		// screen and then dismisses the dialog.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
            DialogUtil.showDialogButton(this, R.string.dialog_content_not_connect, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    Intent intent = null;
				    // SDK levels above 10 use the settings action; older devices get an explicit
				    // component for the settings app's wireless screen.
				    if (Build.VERSION.SDK_INT > 10) {
				        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				    } else {
				        intent = new Intent();
				        ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
				        intent.setComponent(component);
				        intent.setAction("android.intent.action.VIEW");
				    }
				    startActivity(intent);
				    DialogUtil.dismissAlertDialog();
                }
			});
		}
	}

	@Override
	protected void onPause() {
		// The map view must be paused alongside the activity; the chronometer is stopped here and
		// restarted through showChongDianView when onResume finds a charging status.
		isForeground = false;
		mMapView.onPause();
		if (mChronometer != null) {
			mChronometer.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		isForeground = true;
		mMapView.onResume();
		super.onResume();
		
		if (mElectricizeStatus != null) {
			// The saved balance is kept in hundredths, so it is divided by 100 before formatting:
			// a stored "1250.0" shows as "12.50元".
			text_money.setText(getAmount(""+(Double.parseDouble(getLoginUser().getAfterMoney())/100)) + "元");
			
			showChongDianView(mElectricizeStatus.getStatus());
		}
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		mSearch.destroy();
		
		stopTimer();
		
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * 获取结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reached when the search screen started with request code 1 returns; its latitude and
		// longitude extras are used to request the station list around that point, and a cancelled
		// result does nothing.
		if (resultCode == RESULT_OK && data != null) {
			StringBuffer sb = new StringBuffer(urlGetStationList);
			sb.append("latitude=" + data.getStringExtra("latitude"));
			sb.append("&longitude=" + data.getStringExtra("longitude"));
			sb.append("&accessToken=" + getLoginUser().getAccessToken());
			sendGetRequest(sb.toString());
		}
	}

	/** bindEvent */
	private void bindEvent() {
		// Normalises the chronometer text to HH:MM:SS on every tick: "05:30" becomes "00:05:30"
		// and "1:05:30" becomes "01:05:30", so the panel click can parse three fields.
		mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
					
					@Override
					public void onChronometerTick(Chronometer chronometer) {
						String time = chronometer.getText().toString();
						
						String[] hms = time.split(":");
						
						if(hms.length==2){
							chronometer.setText("00:"+time);
						}else if (hms.length==3 && hms[0].length()==1) {
							chronometer.setText("0"+time);
						}
					}
		});
		
		// Starting a charge begins with the QR scanner screen.
		button_begin_charge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ACT_Main.this,
						CaptureActivity.class);
				startActivity(intent);
			}
		});

		layout_chongdian_ing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ACT_Main.this, ACT_ChargeMain.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("Electricize", mElectricizeStatus);
				
				// Converts the displayed time back to milliseconds for ACT_ChargeMain: "01:05:30"
				// gives 1*3600000 + 5*60000 + 30*1000 = 3930000. Any other field count sends 0.
				String[] hms = mChronometer.getText().toString().split(":");
				Long longTime = 0L;
				if(hms.length==2){
					longTime = Long.parseLong(hms[0])*60*1000+Long.parseLong(hms[1])*1000;
				}else if(hms.length==3){
					longTime = Long.parseLong(hms[0])*60*60*1000+Long.parseLong(hms[1])*60*1000+Long.parseLong(hms[2])*1000;
				}
				
				intent.putExtra("time", longTime);
				// The money extra is whatever rate text the panel currently shows, as set by
				// parseJson or the push receiver.
				intent.putExtra("money",
						((TextView) layout_chongdian_ing
								.findViewById(R.id.textView_chongdian_money))
								.getText());
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in, R.anim.none);
			}
		});

		imageMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mDrawerLayout.isDrawerVisible(mDrawer)) {
					mDrawerLayout.closeDrawer(mDrawer);
				} else {
					// System info is requested only while mSystemInfo is still null, so it is
					// fetched on the first drawer open and on later opens until a reply has been
					// parsed.
					if(mSystemInfo == null){
						StringBuffer sb = new StringBuffer(urlSysInfo);
						sb.append("accessToken=" + getLoginUser().getAccessToken());
						sendGetRequest(sb.toString());
					}
					mDrawerLayout.openDrawer(mDrawer);
				}
			}

		});

		image_close_sidebar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mDrawerLayout.isDrawerVisible(mDrawer)) {
					mDrawerLayout.closeDrawer(mDrawer);
				} else {
					mDrawerLayout.openDrawer(mDrawer);
				}
			}

		});

		imageSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ACT_Main.this,
						ACT_SearchStation4.class);
				startActivityForResult(intent, 1);
			}

		});
		
		Layout_sidebar_bill.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ACT_Main.this, ACT_Bill.class);
				startActivity(intent);
			}
		});
		
		Layout_sidebar_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ACT_Main.this, ACT_SidebarAccount.class);
				startActivity(intent);
			}
		});
		Layout_sidebar_wallet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ACT_Main.this, ACT_SidebarWallet.class);
				startActivity(intent);
			}
		});
		Layout_sidebar_coupons.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The coupons, news and setting entries do nothing until the system-info reply has
				// been parsed, because they pass fields from mSystemInfo.
				if(mSystemInfo != null){
					Intent intent = new Intent(ACT_Main.this, ACT_SidebarCoupons.class);
					intent.putExtra("howToUseCoupons", mSystemInfo.getHowToUseCoupons());
					startActivity(intent);
				}
			}
		});
		Layout_sidebar_consultation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(mSystemInfo != null){
					Intent intent = new Intent(ACT_Main.this, ACT_SidebarNews.class);
					intent.putExtra("newsURL", mSystemInfo.getNewsURL());
					startActivity(intent);
				}
				
			}
		});
		Layout_sidebar_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(mSystemInfo != null){
					Intent intent = new Intent(ACT_Main.this, ACT_SidebarSetting.class);
					intent.putExtra("SystemInfo", mSystemInfo);
					startActivity(intent);
				}
				
			}
		});
		mMylocationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Recentres the map on the last known fix; it does nothing before the first fix
				// arrives.
				updateMapStatus();
			}
		});

		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
					/**
					 * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
					 * 
					 * @param status
					 *            地图状态改变开始时的地图状态
					 */
					public void onMapStatusChangeStart(MapStatus status) {
					}

					/**
					 * 地图状态变化中
					 * 
					 * @param status
					 *            当前地图状态
					 */
					public void onMapStatusChange(MapStatus status) {
					}

					/**
					 * 地图状态改变结束
					 * 
					 * @param status
					 *            地图状态改变结束后的地图状态
					 */
					public void onMapStatusChangeFinish(MapStatus status) {
						// Only the end of a pan or zoom triggers work: the new centre is
						// reverse-geocoded, and the result updates text_geo_detail2.
						updateMapStatus(status);
					}
				});
		mBaiduMap.setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {

			@Override
			public boolean onMyLocationClick() {
				TextView convertView = (TextView) LayoutInflater.from(
						ACT_Main.this).inflate(
						R.layout.map_show_location_marker, null);

				InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						mBaiduMap.hideInfoWindow();// 影藏
					}
				};
				
				// Assumes a fix has arrived, since the own-location layer is only drawn after
				// setMyLocationData has been called from the listener.
				convertView.setText(mMylocation.getAddrStr());
				LatLng ll = new LatLng(mMylocation.getLatitude(),
						mMylocation.getLongitude());

				mInfoWindow = new InfoWindow(
						BitmapDescriptorFactory.fromView(convertView), ll,
						-50, listener);
				mBaiduMap.showInfoWindow(mInfoWindow);// 显示此infoWindow
				return false;
			}

		});
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {
				final LatLng lat = marker.getPosition();

				// mMarkerA is the own-position overlay added in parseJson; every other marker is a
				// station marker.
				if (mMarkerA != marker) {
					View convertView = LayoutInflater.from(ACT_Main.this).inflate(R.layout.map_show_marker, null);

					InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
						public void onInfoWindowClick() {

							// Stations are matched to the tapped marker by exact equality of the
							// parsed coordinate strings and the marker position, so a marker is
							// found only if its position came from the same strings.
							for (int i = 0; i < mStations.size(); i++) {
								Station sta = mStations.get(i);
								if (Double.parseDouble(sta.getLatitude()) == lat.latitude
										&& Double.parseDouble(sta.getLongitude()) == lat.longitude) {
									Intent intent = new Intent(ACT_Main.this,
											ACT_ChargeStationDetail.class);
									intent.putExtra("Station", sta);
									intent.putExtra("Location", marker.getTitle());
									startActivity(intent);
								}
							}

							mBaiduMap.hideInfoWindow();
						}
					};

					// Fills the window with the name and description of the station at this
					// marker; if none matches, the layout's default text stays.
					for (int i = 0; i < mStations.size(); i++) {
						Station sta = mStations.get(i);
						if (Double.parseDouble(sta.getLatitude()) == lat.latitude
								&& Double.parseDouble(sta.getLongitude()) == lat.longitude) {
							((TextView) convertView.findViewById(R.id.text_name)).setText(sta.getDevname());
							((TextView) convertView.findViewById(R.id.text_descript)).setText(sta.getDevdescript());
						}
					}
					
					LatLng ll = marker.getPosition();

					mInfoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(convertView), ll,
							-50, listener);
					mBaiduMap.showInfoWindow(mInfoWindow);// 显示此infoWindow
				} else {
					TextView convertView = (TextView) LayoutInflater.from(ACT_Main.this).inflate(R.layout.map_show_location_marker, null);

					InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
						public void onInfoWindowClick() {
							mBaiduMap.hideInfoWindow();// 影藏
						}
					};
					
					convertView.setText(mMylocation.getAddrStr());

					mInfoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(convertView), lat,
							-50, listener);
					mBaiduMap.showInfoWindow(mInfoWindow);// 显示此infoWindow
				}
				// Returning true consumes the tap so the map does not run its own marker handling.
				return true;
			}
		});

		// Forward geocoding drops a green marker and centres the map on the result. Reverse
		// geocoding, started by updateMapStatus(MapStatus), writes the address into
		// text_geo_detail2 and centres the map on the result.
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(ACT_Main.this, "抱歉，未能找到结果",
							Toast.LENGTH_LONG).show();
					return;
				}

				mBaiduMap.addOverlay(new MarkerOptions().position(
						result.getLocation()).icon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.home_green_point)));
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newLatLng(result.getLocation()));
				String strInfo = String.format("纬度：%f 经度：%f",
						result.getLocation().latitude,
						result.getLocation().longitude);
				Toast.makeText(ACT_Main.this, strInfo, Toast.LENGTH_LONG).show();
			}

			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(ACT_Main.this, "抱歉，未能找到结果",
							Toast.LENGTH_LONG).show();
					return;
				}
				text_geo_detail2.setText(result.getAddress());
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newLatLng(result.getLocation()));
			}
		});
	}

	/** initView */
	private void initView() {
		imageMe = (ImageView) findViewById(R.id.image_me);
		text_update = (TextView) findViewById(R.id.text_update);
		imageSearch = (ImageView) findViewById(R.id.image_search);
		image_close_sidebar = (ImageView) findViewById(R.id.image_close_sidebar);
		text_geo_detail1 = (TextView) findViewById(R.id.text_geo_detail1);
		text_geo_detail2 = (TextView) findViewById(R.id.text_geo_detail2);
		button_begin_charge = (Button) findViewById(R.id.button_begin_charge);
		layout_chongdian = (RelativeLayout) findViewById(R.id.layout_chongdian);
		layout_chongdian_ing = (RelativeLayout) findViewById(R.id.layout_chongdian_ing);
		mMylocationButton = (Button) findViewById(R.id.button2);
		mChronometer = (Chronometer) findViewById(R.id.chronometer);
		text_chronometer = (TextView) findViewById(R.id.text_chronometer);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawer = (ScrollView) findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);

		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.home_yellow_point);
		mMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.home_green_point);
		// NORMAL mode draws the position without the map following or rotating with it.
		mCurrentMode = com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL; // 定位按钮
																							// 默认
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// The own-location layer starts disabled.
		mBaiduMap.setMyLocationEnabled(false);
		// 设置缩放级别
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(17).build()));
		// The second argument turns on the direction arrow, which is why the listener sets a
		// direction.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms with address data, so getAddrStr has a value for the info
		// windows and the header text.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// Created once here and destroyed in onDestroy; bindEvent attaches its result listener.
		mSearch = GeoCoder.newInstance();

		// Drawer start
		Layout_sidebar_bill = (RelativeLayout) findViewById(R.id.Layout_sidebar_bill);
		Layout_sidebar_account = (RelativeLayout) findViewById(R.id.Layout_sidebar_account);
		Layout_sidebar_wallet = (RelativeLayout) findViewById(R.id.Layout_sidebar_wallet);
		Layout_sidebar_coupons = (RelativeLayout) findViewById(R.id.Layout_sidebar_coupons);
		Layout_sidebar_consultation = (RelativeLayout) findViewById(R.id.Layout_sidebar_consultation);
		Layout_sidebar_setting = (RelativeLayout) findViewById(R.id.Layout_sidebar_setting);
		layout_show_myLocation_marker = (RelativeLayout) findViewById(R.id.layout_show_myLocation_marker);
		text_user_account = (TextView) findViewById(R.id.text_user_account);
		text_money = (TextView) findViewById(R.id.text_money);
		
		text_user_account.setText(getLoginUser().getUserName());
		// Drawer end

	}
	
	/**
	 * Formats a numeric string with thousands separators and two decimals: null counts as "0" and
	 * gives "0.00", and "1234.5" gives "1,234.50". A non-numeric string throws
	 * NumberFormatException.
	 */
	public String getAmount(String amount) {
		String s = "";
		if (amount == null) {
			s = "0";
		} else {
			s = amount;
		}
		DecimalFormat nf = new DecimalFormat("#,##0.00");
		String amountFormat = nf.format(Double.parseDouble(s));
		return amountFormat;
		
	}
	
	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss.SSS" timestamp into epoch milliseconds; on a parse failure it
	 * prints the trace and returns 0.
	 */
	public Long getDate(String dateString) {
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.SSS");
			Date date;
			date = formatter.parse(dateString);
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0L;
		}
	}
	
	/**
	 * 是否需要更新
	 * @return
	 */
	private boolean isUpdate() {
		// 当前版本
		double versionCode = getVersionCode(this);
		// An update is reported only when a system-info reply has filled mHashMap and the server
		// version is numerically greater: server "1.3" against installed 1.2 gives true.
		if (mHashMap != null) {// 将远程服务器记录的版本信息传进来
			// 服务器上的版本
			double serviceCode = Double.parseDouble(mHashMap.get("version"));
			if (serviceCode > versionCode) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 返回去掉前缀V后的版本名数值
	 * @param context
	 * @return
	 */
	private double getVersionCode(Context context) {
		double versionCode = 0.0;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// Drops every V in the upper-cased versionName before parsing, so "v1.2" becomes 1.2.
			// If the package is not found, 0.0 is returned.
			versionCode = Double.parseDouble(pi.versionName.toUpperCase().replace("V", ""));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 更新地图状态显示面板
	 */
	private void updateMapStatus(MapStatus status) {
		// The camera target is the map centre after the gesture, and its address arrives
		// asynchronously in onGetReverseGeoCodeResult.
		LatLng mCenterLatLng = status.target;
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(mCenterLatLng));
	}

	/**
	 * 更新地图状态显示面板
	 */
	private void updateMapStatus() {
		if (mMylocation != null) {
			LatLng ll = new LatLng(mMylocation.getLatitude(),
					mMylocation.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Accuracy and position come from the fix, while the direction is a fixed 100 degrees.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			// Stored on every fix so the recentre button, marker windows and station reply use the
			// newest position.
			mMylocation = location;

			// Only the first fix centres the map, requests nearby stations and writes the address;
			// later fixes just move the own-location dot.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);

				StringBuffer sb = new StringBuffer(urlGetStationList);
				sb.append("latitude=" + location.getLatitude());
				sb.append("&longitude=" + location.getLongitude());
				sb.append("&accessToken=" + getLoginUser().getAccessToken());
				sendGetRequest(sb.toString());

				text_geo_detail2.setText(location.getAddrStr());
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected int parseJson(JSONObject result, String url) throws JSONException {
		// The own-position marker is added only if a fix exists, and it is stored in mMarkerA so
		// marker taps can tell it apart from stations.
		if (url.contains(urlGetStationList)) {
			if (mMylocation != null) {
				LatLng llMylocation = new LatLng(mMylocation.getLatitude(), mMylocation.getLongitude());
				mMarkerA = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(llMylocation).icon(mCurrentMarker));
			}

			Gson gson = new Gson();
			StationListResponse stationListResponse = gson.fromJson(result.toString(), StationListResponse.class);
			mStations = stationListResponse.getStation();
			// An empty or missing station list shows a toast and stops before any station markers
			// are drawn.
			if (mStations == null || mStations.isEmpty()) {
				toast("没有搜索到附近的充电站");
				return 0;
			}
			// Each station needs parseable latitude and longitude strings; a bad value throws
			// NumberFormatException out of parseJson.
			for (Station station : mStations) {
				LatLng ll = new LatLng(
						Double.parseDouble(station.getLatitude()),
						Double.parseDouble(station.getLongitude()));
				mBaiduMap.addOverlay(new MarkerOptions().position(ll).icon(
						mMarker));
			}
		}else if (url.contains(urlSysInfo)) {
			Gson gson = new Gson();
			mSystemInfo = gson.fromJson(result.toString(), SystemInfo.class);
			mHashMap = new HashMap<String, String>();
            // The version is stored without V so that isUpdate can parse it, and the update label
            // is shown only when the server version is newer.
            mHashMap.put("version", mSystemInfo.getVersion().toUpperCase().replace("V", ""));
            if (!isUpdate()) {
            	text_update.setVisibility(View.GONE);
            }else{
            	text_update.setVisibility(View.VISIBLE);
            }
		}else if (url.contains(urlGetMainpageDetail)) {
			Gson gson = new Gson();
			mElectricizeStatus = gson.fromJson(result.toString(), Electricize.class);
			
			if("1".equals(mElectricizeStatus.getStatus())){
				// Elapsed charging time is now minus the server start time in milliseconds,
				// clamped at 0 if the start lies in the future. A start 90000 ms ago gives
				// startTimer(90).
				Long time = System.currentTimeMillis()-Long.parseLong(mElectricizeStatus.getStartTime())<0?0:System.currentTimeMillis()-Long.parseLong(mElectricizeStatus.getStartTime());
				
				startTimer(time/1000);
			}
			/** 充电中加载充电布局 */
			showChongDianView(mElectricizeStatus.getStatus());
			
			UserBo user = getLoginUser();
			// The balance is saved in hundredths: a reply of "12.5" is stored as "1250.0", and
			// null counts as "0". The text view shows the reply value directly, without dividing.
			user.setAfterMoney((Double.parseDouble(mElectricizeStatus.getAfterMoney()==null?"0":mElectricizeStatus.getAfterMoney())*100)+"");
			AppPreference.getInstance().saveLoginUser(user);
			text_money.setText(getAmount(mElectricizeStatus.getAfterMoney()) + "元");
			((TextView) layout_chongdian_ing
					.findViewById(R.id.textView_chongdian_money)).setText((mElectricizeStatus.getCostunit()==null?"0":mElectricizeStatus.getCostunit())
							+ "元/1小时");
		}
		// Every branch returns 0.
		return 0;
	}
	
	/**
	 * 显示或隐藏充电布局
	 * @param staus
	 */
	private void showChongDianView(String staus){
		// Status "1" swaps in the charging panel and starts the chronometer, from a stored timer
		// value in seconds (times 1000) if the base has one, otherwise from the status alone. Any
		// other status, including null, shows the start panel.
		if ("1".equals(staus)) {
			layout_chongdian.setVisibility(View.GONE);
			layout_chongdian_ing.setVisibility(View.VISIBLE);
			
			if(getTimerTime()==null){
				showChronometer(mChronometer, mElectricizeStatus);
			}else{
				showChronometer(mChronometer, mElectricizeStatus, getTimerTime() * 1000);
			}
			
		}else{
			layout_chongdian.setVisibility(View.VISIBLE);
			layout_chongdian_ing.setVisibility(View.GONE);
		}
	}

	@Override
	protected void loadError(JSONObject result) {
	}

	@Override
	protected void loadDatas() {
	}

	/**
	 * 对jpush推送的改变
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The push extras must be JSON that Gson can map to JpushMessage.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				Gson gson = new Gson();
				JpushMessage mJpushMessage = gson.fromJson(intent.getStringExtra(KEY_EXTRAS), JpushMessage.class);
				
				// Message type "1" updates the hourly rate and the balance, both sent in
				// hundredths, so a cost unit of 250 shows "2.50元/1小时". Type "2" ends the charge.
				// Any other type is ignored.
				if("1".equals(mJpushMessage.getMsgType())){
					((TextView) layout_chongdian_ing.findViewById(R.id.textView_chongdian_money))
					.setText(getAmount((Double.parseDouble(mJpushMessage.getCostunit())/100)+"")
									+ "元/1小时");
					
					UserBo user = getLoginUser();
					// The push balance is stored as received, already in hundredths, matching what
					// onResume divides by 100.
					user.setAfterMoney(mJpushMessage.getAfterMoney());
					AppPreference.getInstance().saveLoginUser(user);
					text_money.setText(getAmount((Double.parseDouble(mJpushMessage.getAfterMoney())/100)+"")+ "元");
					
				}else if("2".equals(mJpushMessage.getMsgType())){
					// 更新本地数据中的用户余额
					UserBo user = getLoginUser();
					user.setAfterMoney(mJpushMessage.getAfterMoney());
					AppPreference.getInstance().saveLoginUser(user);
					
					// Creates a placeholder status when the end-of-charge push beats the main-page
					// reply, so the status can be set to "0" and the panels switched.
					if (mElectricizeStatus == null) {// 首页详情尚未返回
						mElectricizeStatus = new Electricize();
					}
					mElectricizeStatus.setStatus("0");
					mElectricizeStatus.setAfterMoney((Double.parseDouble(mJpushMessage.getAfterMoney())/100)+"");
					
					// Stops the timer and then re-renders, so the start panel replaces the
					// charging panel.
					stopTimer();
					
					showChongDianView(mElectricizeStatus.getStatus());
					
					text_money.setText(getAmount((Double.parseDouble(mJpushMessage.getAfterMoney())/100)+"")+ "元");
					
					// The bill-detail screen opens only while this activity is in the foreground;
					// otherwise only the stored balance and panels change.
					if (isForeground) {
						Intent in = new Intent(ACT_Main.this, ACT_ChargeBillDetail.class);
						in.putExtra("JpushMessage", mJpushMessage);
						in.putExtra("DevName", mElectricizeStatus.getDevName());
						in.putExtra("DevAddress", mElectricizeStatus.getDevAddress());
						startActivity(in);
					}
				}
			}
		}
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// High priority and a package-specific permission mean only senders holding that
		// permission can deliver this action, and this receiver gets it before lower-priority
		// ones.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter, getPackageName() + ".permission.JPUSH_MESSAGE", null);
	}
	
	public static final int LOSS_CODE = 1;
    public static long longTime;
	
	/**
	 * Formats milliseconds as HH:MM:SS with zero padding: 3930000 ms gives 3930 s, which is
	 * "01:05:30". Sub-second parts are dropped, and hours above 99 get more digits.
	 */
	public static String FormatMiss(long miss) {
		String hh, mm, ss;
		miss = miss/1000;
        hh = miss / 3600> 9 ? miss / 3600 + "" : "0" + miss / 3600;
        mm = (miss % 3600) / 60> 9 ? (miss % 3600) / 60 + "" : "0"
                + (miss % 3600) / 60;
        ss = (miss % 3600) % 60> 9 ? (miss % 3600) % 60 + "" : "0"
                + (miss % 3600) % 60;
        return hh + ":" + mm + ":" + ss;
    }

	/**
	 * Initialises the share SDK before building the panel, then fills the per-platform title,
	 * text, links and site fields and shows the one-key share panel.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("我是分享文本");
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://sharesdk.cn");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://sharesdk.cn");

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Cleared by the location listener after the first fix, so the centring and station request
	 * run once per activity instance.
	 */
	boolean isFirstLoc = true;
	LocationClient mLocClient;
}
