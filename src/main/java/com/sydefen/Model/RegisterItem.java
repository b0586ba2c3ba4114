/*
 * Extends Info with enable, user id and user name strings; only the user name can also be read
 * back here.
 */
package com.sydefen.Model;

public class RegisterItem extends Info {
	private String enable;
	/**
	 * Here the user id is a string, whereas UserLogin keeps it as an int.
	 */
	private String userid;
	private String username;
	public void setEnable(String enable) {
		this.enable = enable;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
