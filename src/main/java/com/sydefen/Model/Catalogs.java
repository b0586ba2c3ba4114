/*
 * Plain holder for a parent id, an id, a name, a record count and a sort value, with no logic
 * beyond storing and returning them.
 */
package com.sydefen.Model;

public class Catalogs {

	private int parentid;
	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	private int catalogsid;
	private String name;
	private int totalrecord;
	private int sort;
	/**
	 * The accessor pair is spelled CatalogsId while the field is catalogsid, and totalrecord
	 * likewise uses TotalRecord, so renames must keep both spellings in step.
	 */
	public int getCatalogsId() {
		return catalogsid;
	}

	public void setCatalogsId(int catalogsId) {
		catalogsid = catalogsId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTotalRecord() {
		return totalrecord;
	}

	public void setTotalRecord(int totalRecord) {
		this.totalrecord = totalRecord;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
