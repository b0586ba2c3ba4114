/*
 * Extends Info with a url, a trade number and a total fee, each a string with its own getter and
 * setter.
 */
package com.sydefen.Model;

public class PayOrder extends Info {
	private String url;
	private String tradeno;
	/**
	 * The amount is held as text; nothing in this class converts it to a number.
	 */
	private String total_fee;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTradeNO() {
		return tradeno;
	}
	public void setTradeNO(String tradeno) {
		this.tradeno = tradeno;
	}
	public String gettotal_fee() {
		return total_fee;
	}
	public void settotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
}
