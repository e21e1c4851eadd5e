/*
 * Settings screen opened from the sidebar: it reads a SystemInfo object from the launching intent
 * and turns it into a map describing the server's latest release. It then wires each row of the
 * layout to open a detail screen, start an update check or show the share dialog. The click
 * handlers read mSystemInfo and mHashMap, which initDate fills. Whether an update exists is
 * decided by comparing the server version string, with "V" removed, against the installed
 * versionName parsed as a double. The network hooks inherited from ACT_Network have empty bodies.
 */
package com.sollator.ddc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.sollator.ddc.R;
import com.sollator.ddc.bo.SystemInfo;
import com.sollator.ddc.util.NetWorkUtil;
import com.sollator.ddc.util.UpdateManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 侧边栏-设置
 */
public class ACT_SidebarSetting extends ACT_Network {

	private ImageView mImageBack;
	/**
	 * Rows of the settings list, each given its click action in bindEvent.
	 */
	private RelativeLayout layout_function_introduction, layout_about,
			layout_share, layout_check_and_update, layout_make_complaints,
			layout_ridicule_repair, layout_contact_us;
	/**
	 * Shows whether a newer version exists; its text is chosen in initDate.
	 */
	private TextView text_detail_update;
	/**
	 * Supplied by the launching intent under the key "SystemInfo"; when it is absent, mHashMap
	 * stays null and the update row does nothing.
	 */
	private SystemInfo mSystemInfo;
	/**
	 * Base share link; showShare appends "accessToken=" and the logged-in user's token.
	 */
	private String urlShare = "http://203.0.113.10:80/app/share?";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sidebar_setting);
		// Views must be looked up before listeners are bound and before initDate writes the update
		// hint into text_detail_update.
		initView();
		bindEvent();
		initDate();
	}

	private void initView() {
		mImageBack = (ImageView) findViewById(R.id.image_back);
		layout_function_introduction = (RelativeLayout) findViewById(R.id.layout_function_introduction);
		layout_about = (RelativeLayout) findViewById(R.id.layout_about);
		layout_share = (RelativeLayout) findViewById(R.id.layout_share);
		layout_check_and_update = (RelativeLayout) findViewById(R.id.layout_check_and_update);
		layout_make_complaints = (RelativeLayout) findViewById(R.id.layout_make_complaints);
		layout_ridicule_repair = (RelativeLayout) findViewById(R.id.layout_ridicule_repair);
		layout_contact_us = (RelativeLayout) findViewById(R.id.layout_contact_us);
		text_detail_update = (TextView) findViewById(R.id.text_detail_update);
	}

	private void bindEvent() {
		mImageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ACT_SidebarSetting.this.finish();
			}
		});

		layout_function_introduction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without a connection a toast is shown and the introduction screen is not opened.
				if (NetWorkUtil.isNetworkAvailable(ACT_SidebarSetting.this)) {
					Intent intent = new Intent(ACT_SidebarSetting.this,
							ACT_MeFunctionIntroductionShow.class);
					// If adding the extra throws, the error is printed and the screen is not
					// opened.
					try {
						intent.putExtra("SystemInfo", mSystemInfo);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					startActivity(intent);
				} else {					
					Toast.makeText(ACT_SidebarSetting.this, "当前网络不可用，请检查您的网络",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		layout_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (NetWorkUtil.isNetworkAvailable(ACT_SidebarSetting.this)) {
					Intent intent = new Intent(ACT_SidebarSetting.this,
							ACT_SettingAbout.class);
					try {
						// Version is upper-cased and stripped of "V", so "v1.5" is sent as "1.5";
						// if mSystemInfo is null the exception is caught and printed and the about
						// screen is not opened.
						intent.putExtra("name", "");
						intent.putExtra("version", mSystemInfo.getVersion()
								.toUpperCase().replace("V", ""));
						intent.putExtra("releaseDate",
								mSystemInfo.getReleaseDate());
						intent.putExtra("copyURL", mSystemInfo.getCopyURL());
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(ACT_SidebarSetting.this, "当前网络不可用，请检查您的网络",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		layout_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				showShare();
			}
		});

		layout_check_and_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// UpdateManager only starts when the server version is higher than the installed
				// one; otherwise the click has no effect.
				if (isUpdate()) {
					UpdateManager manager = new UpdateManager(
							ACT_SidebarSetting.this);
					manager.checkUpdate(mHashMap);
				}
			}
		});

		layout_make_complaints.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ACT_SidebarSetting.this,
						ACT_SettingRidicule.class);
				startActivity(intent);
			}
		});

		layout_ridicule_repair.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ACT_SidebarSetting.this,
						ACT_SettingRepair.class);
				startActivity(intent);
			}
		});

		layout_contact_us.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Unlike the introduction and about rows, this row checks only that SystemInfo was
				// supplied, not the network.
				if (mSystemInfo != null) {
					Intent intent = new Intent(ACT_SidebarSetting.this,
							ACT_SettingContactUs.class);
					intent.putExtra("SystemInfo", mSystemInfo);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Release info for UpdateManager with keys version, url and name; null until initDate finds a
	 * SystemInfo, and isUpdate treats null as no update.
	 */
	private HashMap<String, String> mHashMap;

	/**
	 * 初始化数据
	 */
	private void initDate() {

		// Everything below depends on this extra; with no SystemInfo the hint text keeps its
		// layout default.
		mSystemInfo = (SystemInfo) getIntent().getSerializableExtra(
				"SystemInfo");
		if (mSystemInfo != null) {
			mHashMap = new HashMap<String, String>();
			// Same normalisation as the installed version, e.g. "V2.1" becomes "2.1", so the two
			// can be compared as numbers.
			mHashMap.put("version", mSystemInfo.getVersion().toUpperCase()
					.replace("V", ""));
			mHashMap.put("url", mSystemInfo.getUpgradeURL());
			mHashMap.put("name", "update.apk");

			// detail1 is shown when no newer version exists, detail2 when one does.
			if (!isUpdate()) {
				text_detail_update
						.setText(R.string.my_check_and_update_detail1);
			} else {
				text_detail_update
						.setText(R.string.my_check_and_update_detail2);
			}
		}
	}

	/**
	 *显示分享界面 
	 */
	private void showShare() {
		// 启动sharesdk
		ShareSDK.initSDK(this);
		// Title link, page link and site link all carry the same token, so getLoginUser() must
		// return a user when sharing.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle("约！注册即送优惠券，任性扫码充电，想充多久就多久");
		// titleUrl 标题的超链接
		oks.setTitleUrl(urlShare + "accessToken="+getLoginUser().getAccessToken());
		
		// text内容，分享文本
		oks.setText("大家一起享优惠啦！邀请好友参与注册，可以获得更多优惠");
		// url 网址
		oks.setUrl(urlShare + "accessToken="+getLoginUser().getAccessToken());
		// comment 评论
		oks.setComment("约！注册即送优惠券，任性扫码充电，想充多久就多久");
		// site 站点名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl 站点链接
		oks.setSiteUrl(urlShare + "accessToken="+getLoginUser().getAccessToken());
		// imageUrl 图片路径
		oks.setImageUrl("http://203.0.113.11/appI/img/log.png");

		// 启动分享GUI
		oks.show(this);
	}

	@Override
	protected int parseJson(JSONObject result, String url) throws JSONException {
		// parseJson reports 0 for every response, and loadError and loadDatas do nothing.
		return 0;
	}

	@Override
	protected void loadError(JSONObject result) {

	}

	@Override
	protected void loadDatas() {

	}

	/**
	 * Example: installed "1.2" gives 1.2 and server "V1.3" is stored as "1.3", so 1.3 > 1.2
	 * returns true; equal versions return false.
	 */
	private boolean isUpdate() {
		double versionCode = getVersionCode(this);
		if (mHashMap != null) {
			double serviceCode = Double.parseDouble(mHashMap.get("version"));
			if (serviceCode > versionCode) {
				return true;
			}
		}
		return false;
	}

	private double getVersionCode(Context context) {
		// Stays 0 if the package lookup fails, so any positive server version then counts as
		// newer.
		double versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionName
			versionCode = Double.parseDouble(context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName
					.toUpperCase().replace("V", ""));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

}
