/*
 * Wraps one SharedPreferences file named "ddc" behind a singleton and stores the first-run flag,
 * the logged-in user, the card info and the station search history. Objects are kept as Gson JSON
 * strings. init must be called with a Context before any other method, because every read and
 * write goes through mPreferences, which is null until then. Every write uses commit, so the value
 * is on disk before the method returns.
 */
package com.sollator.ddc;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollator.ddc.bo.CardInfo;
import com.sollator.ddc.bo.SearchStation;
import com.sollator.ddc.bo.UserBo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存：首次启动标志、登录用户、个人资料、搜索记录及其它键值.
 */
public class AppPreference {

	private static final String KEY_FIRST_TIME_OPEN = "firstTimeOpen";
	private static final String KEY_LOGIN_USER = "loginUser";
	private static final String KEY_CARD_INFO = "cardInfo";
	private static final String KEY_SEARCH_STATION = "searchStation";

	/**
	 * Created when the class loads; the preferences file is only attached later, by init.
	 */
	private static AppPreference sInstance = new AppPreference();
	private SharedPreferences mPreferences;
	private Gson mGson = new Gson();

	public static AppPreference getInstance() {
		return sInstance;
	}

	public void init(Context context) {
		mPreferences = context.getSharedPreferences("ddc", Context.MODE_PRIVATE);
	}

	public boolean isFirstTimeOpen() {
		// Defaults to true, so an install that never wrote the flag counts as a first launch.
		return mPreferences.getBoolean(KEY_FIRST_TIME_OPEN, true);
	}

	public void setFirstTimeOpen(boolean firstTimeOpen) {
		mPreferences.edit().putBoolean(KEY_FIRST_TIME_OPEN, firstTimeOpen).commit();
	}

	public void saveLoginUser(String json) {
		// Stores the JSON text exactly as given; getLoginUser later parses it as UserBo.
		save(KEY_LOGIN_USER, json);
	}

	public void saveLoginUser(UserBo user) {
		save(KEY_LOGIN_USER, mGson.toJson(user));
	}

	/** 未登录时为 null */
	public UserBo getLoginUser() {
		String json = get(KEY_LOGIN_USER, null);
		return json == null ? null : mGson.fromJson(json, UserBo.class);
	}

	public void deleteLoginUser() {
		mPreferences.edit().remove(KEY_LOGIN_USER).commit();
	}

	public String get(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void save(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	/** 没有保存过时为 null */
	public CardInfo getCardInfo() {
		String json = get(KEY_CARD_INFO, null);
		return json == null ? null : mGson.fromJson(json, CardInfo.class);
	}

	public void saveCardInfo(String json) {
		save(KEY_CARD_INFO, json);
	}

	/** 搜索记录，最新的在前 */
	public List<SearchStation> getSearchStationList() {
		String json = get(KEY_SEARCH_STATION, null);
		if (json == null) {
			// Returns a fresh mutable list instead of null, so saveStationList can insert into it
			// directly.
			return new ArrayList<SearchStation>();
		}
		return mGson.fromJson(json, new TypeToken<ArrayList<SearchStation>>() {
		}.getType());
	}

	/** 把地点放到搜索记录最前面，同名地点只留一条 */
	public void saveStationList(SearchStation searchStation) {
		List<SearchStation> list = getSearchStationList();
		// Walks backwards so that removing index i does not shift entries not yet checked. For
		// stored places [A, B, A] and a new A, indices 2 and then 0 are removed, leaving [B], and
		// the new A is then put in front, giving [A, B].
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getPlace().equals(searchStation.getPlace())) {
				list.remove(i);
			}
		}
		list.add(0, searchStation);
		save(KEY_SEARCH_STATION, mGson.toJson(list));
	}
}
