/*
 * Server reply whose message list arrives under the key obj, alongside the BaseBo status fields.
 */
package com.sollator.ddc.bo;

import java.util.List;

public class MessageListResponse extends BaseBo {

	private List<Message> obj;

	public List<Message> getObj() {
		return obj;
	}

}
