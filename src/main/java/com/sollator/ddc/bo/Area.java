/*
 * Read-only holder for a room ID and room name.
 */
package com.sollator.ddc.bo;

/**
 * 区域
 */
public class Area {

	private String RoomID;
	private String RoomName;

	public String getRoomID() {
		return RoomID;
	}

	public String getRoomName() {
		return RoomName;
	}
}
