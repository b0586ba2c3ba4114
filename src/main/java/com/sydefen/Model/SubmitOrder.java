/*
 * Extends Info with an integer order id that can be set and read.
 */
package com.sydefen.Model;

public class SubmitOrder extends Info {
	private int orderid;
	public int getOrderid() {
		return orderid;
	}
	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}
}
