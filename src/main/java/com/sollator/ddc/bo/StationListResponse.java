/*
 * Server reply that carries a station list alongside the BaseBo status fields.
 */
package com.sollator.ddc.bo;

import java.util.List;

public class StationListResponse extends BaseBo {

	private List<Station> station;

	public List<Station> getStation() {
		return station;
	}

}
