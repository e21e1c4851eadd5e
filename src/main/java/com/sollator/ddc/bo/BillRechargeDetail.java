/*
 * Recharge record with an employee ID, the saved amount, balances before and after, the save date,
 * a save type ID and collectdt. All are strings behind plain getters and setters.
 */
package com.sollator.ddc.bo;

/**
 * 充值记录
 */
public class BillRechargeDetail extends BaseBo {

	/**
	 * Nothing here checks that aftermoney equals beforemoney plus savemoney; each value is stored
	 * exactly as set.
	 */
	private String recid;
	private String employeeid;
	private String beforemoney;
	private String aftermoney;
	private String savemoney;
	private String savemoneydate;
	private String savetypeid;
	private String collectdt;

	public String getRecid() {
		return recid;
	}

	public void setRecid(String recid) {
		this.recid = recid;
	}

	public String getEmployeeid() {
		return employeeid;
	}

	public void setEmployeeid(String employeeid) {
		this.employeeid = employeeid;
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

	public String getCollectdt() {
		return collectdt;
	}

	public void setCollectdt(String collectdt) {
		this.collectdt = collectdt;
	}

	public String getSavemoney() {
		return savemoney;
	}

	public void setSavemoney(String savemoney) {
		this.savemoney = savemoney;
	}

	public String getSavemoneydate() {
		return savemoneydate;
	}

	public void setSavemoneydate(String savemoneydate) {
		this.savemoneydate = savemoneydate;
	}

	public String getSavetypeid() {
		return savetypeid;
	}

	public void setSavetypeid(String savetypeid) {
		this.savetypeid = savetypeid;
	}

}
