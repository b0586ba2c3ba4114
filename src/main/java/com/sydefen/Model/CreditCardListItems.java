/*
 * Card list entry: id, sort key, name, description and image url. getImageUrl and setImageUrl wrap
 * the lower-case imageurl field. Nothing here validates values or orders entries by sort.
 */
package com.sydefen.Model;

public class CreditCardListItems {
	private int id;
	private int sort;
	private String name;
	private String description;
	private String imageurl;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getImageUrl() {
		return imageurl;
	}
	public void setImageUrl(String imageurl) {
		this.imageurl = imageurl;
	}
}
