package com.MIRIVO.sphhd.bean;

/**
 * A brand within a letter group of the brand list.
 */
public class SubBrandBean {
	/**
	 * isFocus is text, so compare it with "1" by equals. Any other value, null included, means the
	 * brand is not followed.
	 */
	private String brandId;
	private String name;
	private String logo;
	/**
	 * "1" when the user follows the brand.
	 */
	private String isFocus;

	public String getBrandId() {
		return brandId;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getIsFocus() {
		return isFocus;
	}
}
