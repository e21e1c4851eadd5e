/*
 * Server reply that carries a news list alongside the BaseBo status fields.
 */
package com.sollator.ddc.bo;

import java.util.List;

public class NewsListResponse extends BaseBo {

	private List<News> newsList;

	public List<News> getNewsList() {
		return newsList;
	}

}
