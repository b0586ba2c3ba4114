/*
 * Plain mutable holder for one coupon record together with details of its shop: id, title,
 * content, image, a view count, start and end times, and the shop's name, partner id, address and
 * phone. Every field has a getter and setter, and nothing is computed or checked.
 */
package com.sydefen.Model;

public class ShopCoupon {
	private int id;
	private String title;
	/**
	 * Held as an int and never incremented here; callers set it.
	 */
	private int browsernum;
	private String content;
	/**
	 * Both times are longs; this class does not define their unit or check that starttime comes
	 * before endtime.
	 */
	private long endtime;
	private long starttime;
	private String shopname;
	private int shoppartnerid;
	private String image;
	/**
	 * Separate from id; accessors for this field and the shop address and phone use camel-cased
	 * names unlike the lowercase fields.
	 */
	private int shopcouponorderid;
	private String shopaddress;
	private String shopphone;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getBrowsernum() {
		return browsernum;
	}
	public void setBrowsernum(int browsernum) {
		this.browsernum = browsernum;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getEndtime() {
		return endtime;
	}
	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}
	public long getStarttime() {
		return starttime;
	}
	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public int getShoppartnerid() {
		return shoppartnerid;
	}
	public void setShoppartnerid(int shoppartnerid) {
		this.shoppartnerid = shoppartnerid;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public int getShopCouponOrderId() {
		return shopcouponorderid;
	}
	public void setShopCouponOrderId(int shopcouponorderid) {
		this.shopcouponorderid = shopcouponorderid;
	}
	public String getShopAddress() {
		return shopaddress;
	}
	public void setShopAddress(String shopaddress) {
		this.shopaddress = shopaddress;
	}
	public String getShopPhone() {
		return shopphone;
	}
	public void setShopPhone(String shopphone) {
		this.shopphone = shopphone;
	}
}
