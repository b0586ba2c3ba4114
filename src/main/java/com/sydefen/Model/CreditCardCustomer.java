package com.sydefen.Model;

/** A merchant taking a card: a shop, with its former partner id. */
public class CreditCardCustomer extends Shop {
	private int oldpartnerid;
	public int getOldpartnerid() {
		return oldpartnerid;
	}
	public void setOldpartnerid(int oldpartnerid) {
		this.oldpartnerid = oldpartnerid;
	}
}
