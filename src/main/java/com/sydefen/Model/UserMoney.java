package com.sydefen.Model;

public class UserMoney {
	private int flag;
	private String msg;
	private float money;
	private int userscore;
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public float getMoney() {
		return money;
	}
	public void setMoney(float money) {
		this.money = money;
	}
	public int getUserscore() {
		return userscore;
	}
	public void setUserscore(int userscore) {
		this.userscore = userscore;
	}
}
