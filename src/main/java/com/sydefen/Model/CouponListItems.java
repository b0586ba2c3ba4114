/*
 * Coupon row with every CouponListByOrderIdItems field, plus the deal's product text and image url
 * as plain properties.
 */
package com.sydefen.Model;

public class CouponListItems extends CouponListByOrderIdItems {
	private String product;
	private String image;
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
}
