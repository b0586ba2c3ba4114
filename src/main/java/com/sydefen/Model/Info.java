/*
 * Common response envelope. It holds a flag and message for the outcome, page and record counts,
 * and the payload in three shapes: a list of maps, a list of objects and a single map. Subclasses
 * such as AskInfo and CouponList add nothing. SearchActivity reads getItems and takes each map's
 * "name" entry.
 */
package com.sydefen.Model;

import java.util.List;
import java.util.Map;

public class Info {
	private int flag;
	private String msg;
	private int totalpage;
	private int totalrecords;
	/**
	 * Items are untyped maps, so readers cast values from keys such as "name".
	 */
	private List<Map<String, Object>> items;
	private List<Object> listitems;
	private Map<String, Object> maps;
	public int getFlag() {
		return flag;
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
	public int getTotalpage() {
		return totalpage;
	}
	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}
	public int getTotalRecords() {
		return totalrecords;
	}
	public void setTotalRecords(int totalrecords) {
		this.totalrecords = totalrecords;
	}
	public List<Map<String, Object>> getItems() {
		return items;
	}
	public void setItems(List<Map<String, Object>> items) {
		this.items = items;
	}
	public List<Object> getListItems() {
		return listitems;
	}
	public void setListItems(List<Object> listitems) {
		this.listitems = listitems;
	}
	public Map<String, Object> getMaps() {
		return maps;
	}
	public void setMaps(Map<String, Object> maps) {
		this.maps = maps;
	}
}
