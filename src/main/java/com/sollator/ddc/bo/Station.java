/*
 * Plain holder for one station: id, name, distance, address, description, available count and
 * coordinates, all kept as strings exactly as set. Nothing is parsed or defaulted, so unset values
 * come back null. Callers must convert the numeric ones themselves.
 */
package com.sollator.ddc.bo;

public class Station extends BaseBo {

	private String devid;
	private String devname;
	private String distance;
	private String devaddress;
	private String devdescript;
	private String availableNum;// 可用数
	private String latitude;
	private String longitude;

	public String getDevname() {
		return devname;
	}

	public void setDevname(String devname) {
		this.devname = devname;
	}

	public String getAvailableNum() {
		return availableNum;
	}

	public void setAvailableNum(String availableNum) {
		this.availableNum = availableNum;
	}

	public String getDevaddress() {
		return devaddress;
	}

	public void setDevaddress(String devaddress) {
		this.devaddress = devaddress;
	}

	public String getDevdescript() {
		return devdescript;
	}

	public void setDevdescript(String devdescript) {
		this.devdescript = devdescript;
	}

	public String getDevid() {
		return devid;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Latitude and longitude are kept as text, so a consumer that builds a map point must parse
	 * both and handle null.
	 */
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

}
