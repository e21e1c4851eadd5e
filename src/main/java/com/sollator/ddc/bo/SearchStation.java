/*
 * One place in the search history, stored as JSON by AppPreference. The place text is what
 * saveStationList compares to drop duplicates, and the coordinates are kept as text.
 */
package com.sollator.ddc.bo;

/**
 * 搜索记录中的地点
 */
public class SearchStation {

	private String city;
	private String place;
	private String quyu;
	private String latitude;
	private String longitude;

	public SearchStation(String city, String place, String quyu,
			String latitude, String longitude) {
		this.city = city;
		this.place = place;
		this.quyu = quyu;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getPlace() {
		return place;
	}

	public String getQuyu() {
		return quyu;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

}
