/*
 * Plain data holder for a single url string, read and written through a getter and setter.
 */
package com.sydefen.Model;

public class LanuchAdvInfo {
	private String url;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
