/*
 * Gson model of a news item; each field is filled from the JSON key of the same name.
 */
package com.sollator.ddc.bo;

/**
 * 资讯：标题、摘要、日期（日期按收到的文本显示）.
 */
public class News {

	private String title;
	private String summary;
	private String date;

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getDate() {
		return date;
	}

}
