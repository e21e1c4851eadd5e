/*
 * Response wrapper whose obj field carries a list of Ban entries.
 */
package com.sollator.ddc.bo;

import java.util.List;

public class BanListResponse extends BaseBo {

	private List<Ban> obj;

	public List<Ban> getObj() {
		return obj;
	}

	public void setObj(List<Ban> obj) {
		this.obj = obj;
	}

}
