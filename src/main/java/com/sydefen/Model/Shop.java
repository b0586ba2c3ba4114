/*
 * Plain mutable holder for one shop entry: an integer id, address, title, phone and image strings,
 * and three integer fields couponing, teaming and bankcarding, each with a getter and setter.
 * Nothing here validates or derives any value.
 */
package com.sydefen.Model;

public class Shop {
	private int id;
	private String address;
	private String title;
	private String phone;
	/**
	 * Kept as plain ints; this class gives no meaning to particular values such as 0 or 1.
	 */
	private int couponing;
	private int teaming;
	private int bankcarding;
	private String image;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getCouponing() {
		return couponing;
	}
	public void setCouponing(int couponing) {
		this.couponing = couponing;
	}
	public int getTeaming() {
		return teaming;
	}
	public void setTeaming(int teaming) {
		this.teaming = teaming;
	}
	public int getBankcarding() {
		return bankcarding;
	}
	public void setBankcarding(int bankcarding) {
		this.bankcarding = bankcarding;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
}
