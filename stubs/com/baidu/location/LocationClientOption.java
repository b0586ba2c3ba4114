// Stands in for the Baidu location SDK's request options; only the scan span matters here.
package com.baidu.location;

public class LocationClientOption {

	public static final int NetWorkFirst = 2;

	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setPriority(int priority) {
	}

	public void setProdName(String prodName) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
