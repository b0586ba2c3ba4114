/*
 * Deal list entry: product and title text, a point value kept as a String rather than a number,
 * id, catalog id and image url. The fields are private, with plain getters and setters and no
 * other logic.
 */
package com.sydefen.Model;

public class GPSTeamListItems {
	private String product;
	private String title;
	private String point;
	private int id;
	private int catalogid;
	private String image;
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
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCatalogid() {
		return catalogid;
	}
	public void setCatalogid(int catalogid) {
		this.catalogid = catalogid;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
}
