package com.MIRIVO.sphhd.bean;

/**
 * The newest version of the app: its version code, where to get it, what is new, and whether the
 * update is forced.
 */
public class UpdateVersionBean {
	/**
	 * version is an int code, so a newer version has a greater code. It is 0 when the answer
	 * leaves it out.
	 */
	private int version;
	private String url;
	private String description;
	private String appId;
	/**
	 * 1 when the old version may no longer be used.
	 */
	private int forceUpdate;

	public int getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}

	public String getAppId() {
		return appId;
	}

	/**
	 * Only 1 forces the update. 0, the default when the field is absent, leaves the update
	 * optional.
	 */
	public int getForceUpdate() {
		return forceUpdate;
	}
}
