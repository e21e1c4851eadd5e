/*
 * Consumption record with device ID, name and address, an employee ID, start and end times, and
 * balances before and after. It also holds the consumed amount, costunit, powerrate, endtype,
 * dealmark and three given-money fields. Each field has a plain getter and setter that store
 * values unchanged.
 */
package com.sollator.ddc.bo;

/**
 * 消费记录.
 */
public class BillConsumeDetail extends BaseBo {

	/**
	 * All seventeen fields are strings, so amounts and times keep whatever text form they were set
	 * with; callers must parse them before any arithmetic or comparison.
	 */
	private String recid;
	private String devid;
	private String devName;
	private String devAddress;
	private String employeeid;
	private String begindt;
	private String enddt;
	private String beforemoney;
	private String aftermoney;
	private String consumemoney;
	private String givenrecid;
	private String dealmark;
	private String costunit;
	private String endtype;
	private String powerrate;
	/**
	 * givenrecid, givenmoney and giventime are kept apart from consumemoney and are not combined
	 * with it anywhere in this class.
	 */
	private String givenmoney;
	private String giventime;

	public String getRecid() {
		return recid;
	}

	public void setRecid(String recid) {
		this.recid = recid;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public String getDevAddress() {
		return devAddress;
	}

	public void setDevAddress(String devAddress) {
		this.devAddress = devAddress;
	}

	public String getDevid() {
		return devid;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

	public String getAftermoney() {
		return aftermoney;
	}

	public void setAftermoney(String aftermoney) {
		this.aftermoney = aftermoney;
	}

	public String getBeforemoney() {
		return beforemoney;
	}

	public void setBeforemoney(String beforemoney) {
		this.beforemoney = beforemoney;
	}

	public String getBegindt() {
		return begindt;
	}

	public void setBegindt(String begindt) {
		this.begindt = begindt;
	}

	public String getConsumemoney() {
		return consumemoney;
	}

	public void setConsumemoney(String consumemoney) {
		this.consumemoney = consumemoney;
	}

	public String getCostunit() {
		return costunit;
	}

	public void setCostunit(String costunit) {
		this.costunit = costunit;
	}

	public String getDealmark() {
		return dealmark;
	}

	public void setDealmark(String dealmark) {
		this.dealmark = dealmark;
	}

	public String getEmployeeid() {
		return employeeid;
	}

	public void setEmployeeid(String employeeid) {
		this.employeeid = employeeid;
	}

	public String getEnddt() {
		return enddt;
	}

	public void setEnddt(String enddt) {
		this.enddt = enddt;
	}

	public String getEndtype() {
		return endtype;
	}

	public void setEndtype(String endtype) {
		this.endtype = endtype;
	}

	public String getGivenmoney() {
		return givenmoney;
	}

	public void setGivenmoney(String givenmoney) {
		this.givenmoney = givenmoney;
	}

	public String getGivenrecid() {
		return givenrecid;
	}

	public void setGivenrecid(String givenrecid) {
		this.givenrecid = givenrecid;
	}

	public String getGiventime() {
		return giventime;
	}

	public void setGiventime(String giventime) {
		this.giventime = giventime;
	}

	public String getPowerrate() {
		return powerrate;
	}

	public void setPowerrate(String powerrate) {
		this.powerrate = powerrate;
	}

}
