/*
 * Server reply that carries a coupon list alongside the BaseBo status fields.
 */
package com.sollator.ddc.bo;

import java.util.List;

public class CouponListResponse extends BaseBo {

	private List<Coupon> couponList;

	public List<Coupon> getCouponList() {
		return couponList;
	}

}
