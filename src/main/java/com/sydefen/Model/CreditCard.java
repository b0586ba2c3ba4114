/*
 * Plain record of a flag, an id, a browse count, a message, two names, a description and two long
 * date-time values, with getters and setters that only store and return them.
 */
package com.sydefen.Model;

public class CreditCard
{
	private int flag;
    private int id;
    private int browsernum;
    private String msg;
    /**
     * The accessors use mixed case, such as getBankName, getShopPartnerName and getBeginDateTime,
     * while the fields are all lower case. Code that matches by bean property name therefore sees
     * bankName, shopPartnerName and beginDateTime rather than the field names.
     */
    private String bankname;
    private String shoppartnername;
    private String description;
    private long begindatetime;
    private long enddatetime;
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getBrowsernum() {
		return browsernum;
	}
	public void setBrowsernum(int browsernum) {
		this.browsernum = browsernum;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getBankName() {
		return bankname;
	}
	public void setBankName(String bankname) {
		this.bankname = bankname;
	}
	public String getShopPartnerName() {
		return shoppartnername;
	}
	public void setShopPartnerName(String shoppartnername) {
		this.shoppartnername = shoppartnername;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public long getBeginDateTime() {
		return begindatetime;
	}
	public void setBeginDateTime(long begindatetime) {
		this.begindatetime = begindatetime;
	}
	public long getEndDateTime() {
		return enddatetime;
	}
	public void setEndDateTime(long enddatetime) {
		this.enddatetime = enddatetime;
	}
    


    
}
