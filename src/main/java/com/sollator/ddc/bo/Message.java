/*
 * Gson model of a message-centre entry; the title, content and timestamp are all kept as text.
 */
package com.sollator.ddc.bo;

/**
 * 消息中心的消息，repDatetime 格式 yyyy-MM-dd HH:mm:ss.SSS
 */
public class Message {

	private String repTitle;
	private String repContent;
	private String repDatetime;

	public String getRepTitle() {
		return repTitle;
	}

	public String getRepContent() {
		return repContent;
	}

	public String getRepDatetime() {
		return repDatetime;
	}

}
