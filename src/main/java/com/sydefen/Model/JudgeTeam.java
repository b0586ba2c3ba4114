/*
 * Data holder that adds an integer order id to whatever Info already carries.
 */
package com.sydefen.Model;

public class JudgeTeam extends Info {
	private int orderid;
	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}
}
