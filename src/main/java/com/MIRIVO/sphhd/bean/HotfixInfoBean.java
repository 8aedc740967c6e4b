/*
 * Holds the result of a script update check: an int flag saying whether an update is needed, plus
 * the update's address and version as strings.
 */
package com.MIRIVO.sphhd.bean;

public class HotfixInfoBean {
	/**
	 * An int rather than a boolean, so callers decide which values mean an update; it is 0 when
	 * never set.
	 */
	private int jsNeedUpdate;
	private String jsUpdateUrl,jsUpdateVersion;
	
	public int getJsNeedUpdate() {
		return jsNeedUpdate;
	}
	public void setJsNeedUpdate(int jsNeedUpdate) {
		this.jsNeedUpdate = jsNeedUpdate;
	}
	public String getJsUpdateUrl() {
		return jsUpdateUrl;
	}
	public void setJsUpdateUrl(String jsUpdateUrl) {
		this.jsUpdateUrl = jsUpdateUrl;
	}
	public String getJsUpdateVersion() {
		return jsUpdateVersion;
	}
	public void setJsUpdateVersion(String jsUpdateVersion) {
		this.jsUpdateVersion = jsUpdateVersion;
	}
}
