/*
 * Gson model of a station lookup reply, including the BaseBo status. It is passed between screens
 * as a Serializable Intent extra, which also needs Coupon to be serializable.
 */
package com.sollator.ddc.bo;

/**
 * 充电站详情：status 为十个插座的状态，逗号分隔（0-3 使用中，4 故障，5 空闲）.
 */
public class StationDetail extends BaseBo {

	private String devName;
	private String devAddress;
	private String status;
	private Coupon coupon;

	public String getDevName() {
		return devName;
	}

	public String getDevAddress() {
		return devAddress;
	}

	public String getStatus() {
		return status;
	}

	public Coupon getCoupon() {
		return coupon;
	}

}
