/*
 * Pairs a name with an integer total record count, stored and returned without checks.
 */
package com.sydefen.Model;

public class KeyWord {
	private String name;
    private int totalrecord;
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
    
}
