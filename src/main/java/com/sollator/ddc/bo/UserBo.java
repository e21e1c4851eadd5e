/*
 * Holds the signed-in user's access token, display name and balance in fen as text; only the
 * balance has a setter.
 */
package com.sollator.ddc.bo;

/**
 * 登录用户
 */
public class UserBo extends BaseBo {

	private String accessToken;
	private String userName;
	/**
	 * 余额，单位分，文本形式.
	 */
	private String afterMoney;

	public String getAccessToken() {
		return accessToken;
	}

	public String getUserName() {
		return userName;
	}

	public String getAfterMoney() {
		return afterMoney;
	}

	public void setAfterMoney(String afterMoney) {
		this.afterMoney = afterMoney;
	}

}
