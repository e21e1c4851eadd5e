/*
 * Status fields shared by server replies and filled by Gson. Subclasses add the payload, and
 * Serializable lets them travel as Intent extras.
 */
package com.sollator.ddc.bo;

import java.io.Serializable;

/**
 * 服务器应答的公共部分：是否成功、错误码、错误信息.
 */
public class BaseBo implements Serializable {

	private boolean success;
	private String errorCode;
	private String errorMessage;

	public boolean isSuccess() {
		return success;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

}
