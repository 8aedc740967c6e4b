package com.MIRIVO.sphhd.bean;

/**
 * A brand of the second-hand list's brand menu, read by hand from BrandData (BrandID, BrandName,
 * BrandImage).
 */
public class BrandBean {
	/**
	 * Named after the BrandID key it is read from. The fields are set by hand, so the keys need
	 * not match.
	 */
	private String brandID;
	private String brandName;
	private String brandImage;

	public String getBrandID() {
		return brandID;
	}

	public void setBrandID(String brandID) {
		this.brandID = brandID;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	/**
	 * There is no getter, so nothing reads the image back from this bean.
	 */
	public void setBrandImage(String brandImage) {
		this.brandImage = brandImage;
	}
}
