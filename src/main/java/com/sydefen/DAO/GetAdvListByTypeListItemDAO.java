/*
 * Holds one ad: image url, numeric ad type, web url and deal id. The getters use camel case, such
 * as getWebUrl, while the fields are all lower case, such as weburl.
 */
package com.sydefen.DAO;

/**
 * One ad of GetAdvListByTypeDAO.
 */
public class GetAdvListByTypeListItemDAO {
	private String imageurl;
	private int advertisetype;
	private String weburl;
	private String teamid;

	public String getImageUrl() {
		return imageurl;
	}

	public void setImageUrl(String imageurl) {
		this.imageurl = imageurl;
	}

	public int getAdvertiseType() {
		return advertisetype;
	}

	public void setAdvertiseType(int advertisetype) {
		this.advertisetype = advertisetype;
	}

	public String getWebUrl() {
		return weburl;
	}

	public void setWebUrl(String weburl) {
		this.weburl = weburl;
	}

	public String getTeamId() {
		return teamid;
	}

	public void setTeamId(String teamid) {
		this.teamid = teamid;
	}
}
