/*
 * Extends Info with an integer user id and a consume string, both filled through setters.
 */
package com.sydefen.Model;

public class OrderPayConsumeList extends Info {
	private int userid;
	private String consume;
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public void setConsume(String consume) {
		this.consume = consume;
	}
}
