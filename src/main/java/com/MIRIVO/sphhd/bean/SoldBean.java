package com.MIRIVO.sphhd.bean;

/**
 * A goods of the user's that has been sold.
 */
public class SoldBean {
	/**
	 * There are no setters, so the fields are only filled from outside. price is text and must be
	 * parsed before any sum.
	 */
	private String productID;
	private String imgUrl;
	private String price;

	public String getProductID() {
		return productID;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getPrice() {
		return price;
	}
}
