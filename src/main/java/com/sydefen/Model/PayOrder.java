package com.sydefen.Model;

public class PayOrder {
	private int flag;
	private String msg;
	private String url;
	private String tradeno;
	private String total_fee;
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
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
