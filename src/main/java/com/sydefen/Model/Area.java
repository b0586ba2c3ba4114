/*
 * Holds an area record: id, display name, sort position, parent id and a total record count. These
 * are plain fields with getters and setters and no validation or logic.
 */
package com.sydefen.Model;

public class Area {
	private int areaid;
	private String name;
	private int sort;
	private int parentid;
	private int totalrecords;
	public int getAreaId() {
		return areaid;
	}
	public void setAreaId(int areaid) {
		this.areaid = areaid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public int getParentId() {
		return parentid;
	}
	public void setParentId(int parentid) {
		this.parentid = parentid;
	}
	public int getTotalRecords() {
		return totalrecords;
	}
	public void setTotalRecords(int totalrecords) {
		this.totalrecords = totalrecords;
	}
}
