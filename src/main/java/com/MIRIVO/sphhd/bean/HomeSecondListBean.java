/*
 * Holds one product row of a secondary home list in ten string fields, covering identity, title,
 * pricing, picture, condition, like state and sale state. It contains no logic: accessors keep
 * values exactly as supplied, so any parsing or formatting happens in the caller.
 */
package com.MIRIVO.sphhd.bean;

public class HomeSecondListBean {

	private String Discount;// 折扣
	private String OriginalPrice;// 原价
	private String LikeState;// 点赞状态

	public String getDiscount() {
		return this.Discount;
	}

	public void setDiscount(String Discount) {
		this.Discount = Discount;
	}

	public String getOriginalPrice() {
		return this.OriginalPrice;
	}

	public void setOriginalPrice(String OriginalPrice) {
		this.OriginalPrice = OriginalPrice;
	}

	public String getLikeState() {
		return this.LikeState;
	}

	public void setLikeState(String LikeState) {
		this.LikeState = LikeState;
	}

	public String getProductStateName() {
		return this.ProductStateName;
	}

	public void setProductStateName(String ProductStateName) {
		this.ProductStateName = ProductStateName;
	}

	private String ProductStateName;
	private String ProductID;
	/**
	 * ProductStateID and ProductStateName are set separately, and nothing here keeps an id and its
	 * display name consistent.
	 */
	private String ProductStateID;

	public String getProductStateID() {
		return this.ProductStateID;
	}

	public void setProductStateID(String ProductStateID) {
		this.ProductStateID = ProductStateID;
	}

	public String getProductTitle() {
		return ProductTitle;
	}

	public void setProductTitle(String productTitle) {
		ProductTitle = productTitle;
	}

	public String getProductPrice() {
		return ProductPrice;
	}

	public void setProductPrice(String productPrice) {
		ProductPrice = productPrice;
	}

	public String getThumbnail() {
		return Thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		Thumbnail = thumbnail;
	}

	public String getOldDegree() {
		return OldDegree;
	}

	public void setOldDegree(String oldDegree) {
		OldDegree = oldDegree;
	}

	private String ProductTitle;
	/**
	 * Prices are strings, so comparing them needs numeric parsing first; compared as text, "10"
	 * sorts before "9".
	 */
	private String ProductPrice;
	private String Thumbnail;
	private String OldDegree;

	public String getProductID() {
		return ProductID;
	}

	public void setProductID(String productID) {
		ProductID = productID;
	}
}
