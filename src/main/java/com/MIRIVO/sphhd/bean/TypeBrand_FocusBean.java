package com.MIRIVO.sphhd.bean;

/**
 * A brand row of the brand list (type "3"): the brand, whether the user follows it, and the sort
 * letter shown above the first brand of each letter.
 */
public class TypeBrand_FocusBean extends TypeBrandBean {
	private static final long serialVersionUID = -2750164921867000213L;

	private String brandId;
	private String brandTitle;
	/**
	 * "1" when the user follows the brand.
	 */
	private String isFocus;
	/**
	 * The letter is shown above the first brand of each letter. For that, the rows must be sorted
	 * by it, so each letter appears once.
	 */
	private String sortLetter;

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandTitle() {
		return brandTitle;
	}

	public void setBrandTitle(String brandTitle) {
		this.brandTitle = brandTitle;
	}

	public String getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(String isFocus) {
		this.isFocus = isFocus;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}
}
