/*
 * Server reply that carries a list of bills alongside the BaseBo status fields.
 */
package com.sollator.ddc.bo;

import java.util.List;

public class BillListResponse extends BaseBo {

	private List<Bill> bills;

	public List<Bill> getBills() {
		return bills;
	}

}
