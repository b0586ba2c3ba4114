/*
 * Extends Info with a float money amount and an integer user score, each with getter and setter.
 */
package com.sydefen.Model;

public class UserMoney extends Info {
	private float money;
	private int userscore;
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
