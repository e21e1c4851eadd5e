// Stand-in for the Baidu location SDK's LocationClientOption: scan span (ms between fixes) and whether
// fixes carry an address. The stand-in always uses the GPS provider and passes coordinates on as
// Android gives them, so setOpenGps and setCoorType change nothing.
package com.baidu.location;

public class LocationClientOption {

	int scanSpan;
	boolean isNeedAddress;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
