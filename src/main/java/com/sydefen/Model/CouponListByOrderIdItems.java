/*
 * Plain record for one coupon row: a consume string, a string id and secret, integer order and
 * team ids, and two long time values, each stored and returned unchanged.
 */
package com.sydefen.Model;

public class CouponListByOrderIdItems {
	
    private String consume;
    /**
     * The times are longs that default to 0 when never set. No unit or ordering check is applied
     * between start_time and expire_time.
     */
    private long expire_time;
    private String id;
    private int order_id;
    private String secret;
    private long start_time;
    private int team_id;
	public String getConsume() {
		return consume;
	}
	public void setConsume(String consume) {
		this.consume = consume;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSecret() {
		return secret;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	public int getOrder_id() {
		return order_id;
	}
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
	public int getTeam_id() {
		return team_id;
	}
	public void setTeam_id(int team_id) {
		this.team_id = team_id;
	}
	public long getStart_time() {
		return start_time;
	}
	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}
	public long getExpire_time() {
		return expire_time;
	}
	public void setExpire_time(long expire_time) {
		this.expire_time = expire_time;
	}
	
}
