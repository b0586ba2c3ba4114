/*
 * Holds one record's ids, times, prices, partner details, text fields, an image list and an array
 * of Team items, exposed only through getters and setters. Prices and fare are float, the times
 * and the id are strings, and the counts are ints. Nothing is parsed, checked or derived here.
 * There is no constructor, so unset references stay null and numbers stay 0.
 */
package com.sydefen.Model;

import java.util.ArrayList;

public class TeamInfo {

	private int flag;
	private String msg;
    private String begin_time;
    private String delivery;
    private String end_time;
    private String id;
    private String image;
    /**
     * isrefund is a String here, unlike the int refund field in OrderPayConsumeListItems. Any
     * comparison must therefore be by string content, for example with equals, not by number.
     */
    private String isrefund;
    /**
     * Prices are binary float, so decimal amounts are approximated. For example,
     * setMarket_price(19.9f) stores about 19.8999996, and sums over many such values can drift by
     * small amounts.
     */
    private float market_price;
    private String notice;
    private String partnerpoint;
    private String partnermobile;
    private String partnertitle;
    private String partneraddress;
    private String product;
    private String summary;
    private String systemreview;
    private String detailurl;
    private float  team_price;
    private int    teamscore;
    private String title;
    /**
     * The image list and items array are stored and returned as the same references the caller
     * passed, with no copy. Later changes to them by either side show through this object.
     */
    private ArrayList<String> imageList;
    private float fare;
    /**
     * The array is not checked here for null, length or null entries.
     */
    private Team[] items;
    private String teamtype;
    private int now_number;
    public int getNow_number() {
		return now_number;
	}
	public void setNow_number(int now_number) {
		this.now_number = now_number;
	}
	public String getDelivery() {
		return delivery;
	}
	public Team[] getItems() {
		return items;
	}
	public void setItems(Team[] items) {
		this.items = items;
	}
	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}
	public float getFare() {
		return fare;
	}
	public void setFare(float fare) {
		this.fare = fare;
	}
	public int getFlag() {
		return flag;
	}
	/**
	 * The accessor pair is spelled getimageList and setimageList with a lower-case i, so callers
	 * must use that exact spelling.
	 */
	public ArrayList<String> getimageList() {
		return imageList;
	}
	public void setimageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getBegin_time() {
		return begin_time;
	}
	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getIsrefund() {
		return isrefund;
	}
	public void setIsrefund(String isrefund) {
		this.isrefund = isrefund;
	}
	public float getMarket_price() {
		return market_price;
	}
	public void setMarket_price(float market_price) {
		this.market_price = market_price;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public String getPartnerpoint() {
		return partnerpoint;
	}
	public void setPartnerpoint(String partnerpoint) {
		this.partnerpoint = partnerpoint;
	}
	public String getPartnermobile() {
		return partnermobile;
	}
	public void setPartnermobile(String partnermobile) {
		this.partnermobile = partnermobile;
	}
	public String getPartnertitle() {
		return partnertitle;
	}
	public void setPartnertitle(String partnertitle) {
		this.partnertitle = partnertitle;
	}
	public String getPartneraddress() {
		return partneraddress;
	}
	public void setPartneraddress(String partneraddress) {
		this.partneraddress = partneraddress;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getSystemreview() {
		return systemreview;
	}
	public void setSystemreview(String systemreview) {
		this.systemreview = systemreview;
	}
	public String getDetailurl() {
		return detailurl;
	}
	public void setDetailurl(String detailurl) {
		this.detailurl = detailurl;
	}
	public float getTeam_price() {
		return team_price;
	}
	public void setTeam_price(float team_price) {
		this.team_price = team_price;
	}
	public int getTeamscore() {
		return teamscore;
	}
	public void setTeamscore(int teamscore) {
		this.teamscore = teamscore;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
    
	public String getTeamtype() {
		return teamtype;
	}
	public void setTeamtype(String teamtype) {
		this.teamtype = teamtype;
	}
}
