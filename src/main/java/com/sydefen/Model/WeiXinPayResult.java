/*
 * Holder for an int flag, a message and seven strings, appid, partnerid, noncestr, tpackage,
 * prepayid, timestamp and sign, all set through setters with no getters in this class.
 */
package com.sydefen.Model;

public class WeiXinPayResult {
	private int flag;
	private String msg;
	private String appid;
	private String partnerid;
	private String noncestr;
	private String tpackage;
	private String prepayid;
	/**
	 * Timestamp is kept as a string, not as a number.
	 */
	private String timestamp;
	private String sign;
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}
	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}
	public void setTpackage(String tpackage) {
		this.tpackage = tpackage;
	}
	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}
