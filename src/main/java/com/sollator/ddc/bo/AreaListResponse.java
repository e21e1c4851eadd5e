/*
 * Response wrapper whose obj field carries a list of Area rooms.
 */
package com.sollator.ddc.bo;

import java.util.List;

public class AreaListResponse extends BaseBo {

	private List<Area> obj;

	public List<Area> getObj() {
		return obj;
	}

	public void setObj(List<Area> obj) {
		this.obj = obj;
	}
}
