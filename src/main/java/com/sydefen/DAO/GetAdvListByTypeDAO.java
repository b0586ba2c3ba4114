package com.sydefen.DAO;

/**
 * The ad list answer, mapped from JSON by CommonTools.getInfo.
 */
public class GetAdvListByTypeDAO {
	private GetAdvListByTypeListItemDAO[] items;

	public GetAdvListByTypeListItemDAO[] getItems() {
		return items;
	}

	public void setItems(GetAdvListByTypeListItemDAO[] items) {
		this.items = items;
	}
}
