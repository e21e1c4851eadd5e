/*
 * Carries the strings that describe one device record: a start and end time, device name,
 * description, address and number, a cost unit, fee, status and after-balance, plus a Coupon
 * reference. Values are stored as set, and nothing is parsed. Only the fee and after-balance
 * getters substitute a default.
 */
package com.sollator.ddc.bo;

public class Electricize extends BaseBo {

	private String endTime;
	private String startTime;
	private String devName;
	private String costunit;
	private String devDescript;
	private String devAddress;
	private String devNo;
	private String fee;
	private String status;
	private String afterMoney;
	private Coupon coupon;

	public String getCostunit() {
		return costunit;
	}

	public void setCostunit(String costunit) {
		this.costunit = costunit;
	}

	public String getAfterMoney() {
		// Returns "0" instead of null, so callers can parse the value without a null check. An
		// empty string is still returned unchanged.
		return afterMoney == null? "0" : afterMoney;
	}

	public void setAfterMoney(String afterMoney) {
		this.afterMoney = afterMoney;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Coupon getCoupon() {
		return coupon;
	}
	
	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public String getDevDescript() {
		return devDescript;
	}

	public void setDevDescript(String devDescript) {
		this.devDescript = devDescript;
	}

	public String getDevAddress() {
		return devAddress;
	}

	public void setDevAddress(String devAddress) {
		this.devAddress = devAddress;
	}

	public String getDevNo() {
		return devNo;
	}

	public void setDevNo(String devNo) {
		this.devNo = devNo;
	}

	public String getFee() {
		// Uses the same null-to-"0" default as getAfterMoney; every other getter returns null when
		// its field is unset.
		return fee == null ? "0" : fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	
}
