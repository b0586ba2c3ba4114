/*
 * Login result made Serializable so that FileCache.saveObject, which writes with
 * ObjectOutputStream, can persist it; without that the write throws and is only logged. It holds
 * user id, message, flag, enable, timeout, secret, token, user name and mobile.
 */
package com.sydefen.Model;

import java.io.Serializable;

public class UserLogin implements Serializable {
	/**
	 * Fixed at 1; changing it, or changing fields incompatibly, makes files saved earlier fail to
	 * read, and FileCache.getObject then returns null.
	 */
	private static final long serialVersionUID = 1L;
	private int userid;
	private String msg;
	private int flag;
	private String enable;
	private long outtime;
	private String secret;
	private String token;
	private String username;
	private String mobile;
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getEnable() {
		return enable;
	}
	public void setEnable(String enable) {
		this.enable = enable;
	}
	/**
	 * outtime, secret and token can be set but not read back through this class.
	 */
	public void setOuttime(long outtime) {
		this.outtime = outtime;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getUserName() {
		return username;
	}
	public void setUserName(String username) {
		this.username = username;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
