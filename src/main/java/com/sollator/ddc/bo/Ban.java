/*
 * Gson model of a dormitory building, holding its ID and name.
 */
package com.sollator.ddc.bo;

/**
 * 宿舍楼栋，键名首字母大写.
 */
public class Ban {

	private String BuildingID;
	private String BuildingName;

	public String getBuildingID() {
		return BuildingID;
	}

	public String getBuildingName() {
		return BuildingName;
	}

}
