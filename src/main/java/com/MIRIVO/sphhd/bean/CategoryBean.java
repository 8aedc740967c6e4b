package com.MIRIVO.sphhd.bean;

/**
 * A category of the second-hand list's type menu, read by hand from CategoryData (CategoryID,
 * CategoryName).
 */
public class CategoryBean {
	/**
	 * Set by hand from CategoryID and CategoryName, so the keys need not match these field names.
	 */
	private String categoryID;
	private String categoryName;

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
