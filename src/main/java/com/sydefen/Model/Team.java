/*
 * Plain mutable holder for one listing: string id, product, title and image, float market and team
 * prices, an int current count and score, and a float distance, each with a getter and setter.
 */
package com.sydefen.Model;

public class Team {
	private String id;
	private String product;
	private String title;
	/**
	 * Prices are floats, so values such as 0.1 are stored only approximately; compare or sum them
	 * with that in mind.
	 */
	private float market_price;
	private float team_price;
	private int now_number;
	private int teamscore;
	/**
	 * Stored exactly as given; nothing here computes or bounds it.
	 */
	private float distance;
	private String image;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public float getMarket_price() {
		return market_price;
	}
	public void setMarket_price(float market_price) {
		this.market_price = market_price;
	}
	public float getTeam_price() {
		return team_price;
	}
	public void setTeam_price(float team_price) {
		this.team_price = team_price;
	}
	public int getNow_number() {
		return now_number;
	}
	public void setNow_number(int now_number) {
		this.now_number = now_number;
	}
	public int getTeamscore() {
		return teamscore;
	}
	public void setTeamscore(int teamscore) {
		this.teamscore = teamscore;
	}
	public float getDistance() {
		return distance;
	}
	public void setDistance(float distance) {
		this.distance = distance;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
}
