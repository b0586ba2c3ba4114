/*
 * City id and name, Serializable because CityListAdapter saves it through FileCache.saveObject.
 * The fixed serialVersionUID keeps stored copies compatible.
 */
package com.sydefen.Model;

import java.io.Serializable;

public class City implements Serializable {
	private static final long serialVersionUID = 1L;
	private int cityid;
	private String cityname;
	public int getCityId() {
		return cityid;
	}
	public void setCityId(int cityid) {
		this.cityid = cityid;
	}
	public String getCityName() {
		return cityname;
	}
	public void setCityName(String cityname) {
		this.cityname = cityname;
	}
}
