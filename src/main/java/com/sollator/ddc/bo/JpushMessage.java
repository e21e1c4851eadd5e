/*
 * Holds the fields of one pushed message as plain strings: message and end type, start, end and
 * consume times, transaction id, several money amounts, phone number and cost unit. It implements
 * Serializable, so an instance can be put into an Intent extra or Bundle. No field is parsed or
 * checked here.
 */
package com.sollator.ddc.bo;

import java.io.Serializable;

public class JpushMessage implements Serializable {
	// 消息类型
	private String MsgType;
	// 结束类型
	private String EndType;
	// 开始时间
	private String StartTime;
	// 结束时间
	private String EndTime;
	//交易编号
	private String RepID;
	// 交易后余额
	private String AfterMoney;
	//交易时间
	private String ConsumeTime;
	//账户余额
	private String AccountMoney;
	//赠送余额
    private String GivenMoney;
	// 交易消耗金额
	private String ConsumeMoney;
	// 用户手机号
	private String Telephone;
	//消耗单位
	private String CostUnit;


	/**
	 * The accessors are spelled Costunit although the field is CostUnit, matching
	 * Electricize.getCostunit; JavaBeans introspection therefore reports the property as
	 * "costunit".
	 */
	public String getCostunit() {
		return CostUnit;
	}
	public void setCostunit(String costunit) {
		CostUnit = costunit;
	}
	public String getTelephone() {
		return Telephone;
	}
	public void setTelephone(String telephone) {
		Telephone = telephone;
	}
	public String getConsumeMoney() {
		return ConsumeMoney;
	}
	public void setConsumeMoney(String consumeMoney) {
		ConsumeMoney = consumeMoney;
	}
	public String getMsgType() {
		return MsgType;
	}
	public void setMsgType(String msgType) {
		MsgType = msgType;
	}
	public String getEndType() {
		return EndType;
	}
	public void setEndType(String endType) {
		EndType = endType;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	/**
	 * Returned exactly as received; unlike Electricize.getAfterMoney there is no "0" default, so a
	 * missing value stays null.
	 */
	public String getAfterMoney() {
		return AfterMoney;
	}
	public void setAfterMoney(String afterMoney) {
		AfterMoney = afterMoney;
	}
	public String getConsumeTime() {
		return ConsumeTime;
	}
	public void setConsumeTime(String consumeTime) {
		ConsumeTime = consumeTime;
	}
	public String getRepID() {
		return RepID;
	}
	public void setRepID(String repID) {
		RepID = repID;
	}
	public String getAccountMoney() {
		return AccountMoney;
	}
	public void setAccountMoney(String accountMoney) {
		AccountMoney = accountMoney;
	}
	public String getGivenMoney() {
		return GivenMoney;
	}
	public void setGivenMoney(String givenMoney) {
		GivenMoney = givenMoney;
	}
}
