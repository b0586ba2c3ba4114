/*
 * Plain record of an order line's expiry time, ids, refund flag, image, score, origin, quantity,
 * review state, product and team id, with accessors that only store and return values.
 */
package com.sydefen.Model;

public class OrderPayConsumeListItems {


    private long expire_time;
    private int id;
    private int isrefund;
    private String image;
    private int orderscore;
    private int origin;
    private int quantity;
    private int rviewstate;
    
    
    public int getRviewstate() {
		return rviewstate;
	}
	public void setRviewstate(int rviewstate) {
		this.rviewstate = rviewstate;
	}
	public long getExpire_time() {
		return expire_time;
	}
	/**
	 * Two accessor pairs, getIsrefund/setIsrefund and getIsRefund/setIsRefund, both read and write
	 * the same isrefund field. A value set through either pair is therefore seen by both getters.
	 */
	public int getIsrefund() {
		return isrefund;
	}
	public void setIsrefund(int isrefund) {
		this.isrefund = isrefund;
	}
	public void setExpire_time(long expire_time) {
		this.expire_time = expire_time;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIsRefund() {
		return isrefund;
	}
	public void setIsRefund(int isrefund) {
		this.isrefund = isrefund;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public int getOrderscore() {
		return orderscore;
	}
	public void setOrderscore(int orderscore) {
		this.orderscore = orderscore;
	}
	public int getOrigin() {
		return origin;
	}
	public void setOrigin(int origin) {
		this.origin = origin;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	
	

	
	
    /**
     * These two fields are declared after the methods but belong to the same instance state as
     * those above. With no initializers, their position has no effect on behaviour.
     */
    private String product;
    private int team_id;
    public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public int getTeam_id() {
		return team_id;
	}
	public void setTeam_id(int team_id) {
		this.team_id = team_id;
	}

	

}
