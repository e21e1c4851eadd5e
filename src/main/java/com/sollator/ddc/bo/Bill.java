/*
 * Gson model of one bill entry; every field, including money, is kept as text.
 */
package com.sollator.ddc.bo;

/**
 * 账单：type "1" 充值，其余为消费；time 为毫秒时间戳文本.
 */
public class Bill {

	private String type;
	private String time;
	private String money;

	public String getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	public String getMoney() {
		return money;
	}

}
