/*
 * Coupon record with a title and content, occurMoney, the time and type of giving, a use window,
 * and a use mark and use time. Every value is a string with a plain getter and setter.
 */
package com.sollator.ddc.bo;

/**
 * 优惠券
 */
public class Coupon extends BaseBo{
	/**
	 * useBeginDT and useEndDT are kept as raw strings without validation, so deciding whether a
	 * coupon is usable means parsing them first.
	 */
	private String repID;
	private String content;
	private String givenDT;
	private String givenTime;
	private String givenType;
	private String occurMoney;
	private String title;
	private String useBeginDT;
	private String useEndDT;
	private String useMark;
	private String useTime;
	public String getRepID() {
		return repID;
	}
	public void setRepID(String repID) {
		this.repID = repID;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getGivenDT() {
		return givenDT;
	}
	public void setGivenDT(String givenDT) {
		this.givenDT = givenDT;
	}
	public String getGivenTime() {
		return givenTime;
	}
	public void setGivenTime(String givenTime) {
		this.givenTime = givenTime;
	}
	public String getGivenType() {
		return givenType;
	}
	public void setGivenType(String givenType) {
		this.givenType = givenType;
	}
	public String getOccurMoney() {
		return occurMoney;
	}
	public void setOccurMoney(String occurMoney) {
		this.occurMoney = occurMoney;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUseBeginDT() {
		return useBeginDT;
	}
	public void setUseBeginDT(String useBeginDT) {
		this.useBeginDT = useBeginDT;
	}
	public String getUseEndDT() {
		return useEndDT;
	}
	public void setUseEndDT(String useEndDT) {
		this.useEndDT = useEndDT;
	}
	public String getUseMark() {
		return useMark;
	}
	public void setUseMark(String useMark) {
		this.useMark = useMark;
	}
	public String getUseTime() {
		return useTime;
	}
	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}
	
	
}
