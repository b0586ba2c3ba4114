/*
 * Holds one list entry: an id, an image resource, a title and the Class to open, all set by the
 * constructor.
 */
package com.sydefen.Activity;

/**
 * 列表项数据单元
 * 
 */
public class CatalogsData
{
	public int m_nID;
	
	public int m_nImageResource;
	
	public String m_strTitle;
	
	public Class<?> m_cls;

	public CatalogsData(int nID, int nImageResource, String strTitle, Class<?> cls)
	{
		m_nID = nID;
		m_nImageResource = nImageResource;
		m_strTitle = strTitle;
		m_cls = cls;
	}
}
