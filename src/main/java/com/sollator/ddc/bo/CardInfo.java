/*
 * Gson model of the profile stored through AppPreference.saveCardInfo. The fields keep the
 * capitalised JSON key names because Gson matches keys to field names, so renaming a field would
 * leave it unfilled.
 */
package com.sollator.ddc.bo;

/**
 * 个人资料（卡信息），键名首字母大写.
 */
public class CardInfo {

	private String CardID;
	private String EmployeeName;
	private String Identifier;
	private String SexID;
	private String BuildingID;
	private String BuildingName;
	private String RoomID;
	private String RoomName;

	public String getEmployeeName() {
		return EmployeeName;
	}

	public String getIdentifier() {
		return Identifier;
	}

	public String getSexID() {
		return SexID;
	}

	public String getBuildingID() {
		return BuildingID;
	}

	public String getBuildingName() {
		return BuildingName;
	}

	public String getRoomID() {
		return RoomID;
	}

	public String getRoomName() {
		return RoomName;
	}

}
