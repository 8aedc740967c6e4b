package com.MIRIVO.sphhd.bean;

/**
 * Holds one list entry with two sets of String fields: the capitalised product fields, filled only
 * through their setters, and the goods image, description and price, which the three-argument
 * constructor sets in one step. Nothing ties the two sets together, and any field not given a
 * value stays null.
 */
public class SecondHandListBean {

	private String ProductTitle;
	private String  ProductStateID;
	private String LikeState;
	private String OriginalPrice;
	private String ProductID;
	/**
	 * Setters for these capitalised fields assign without this, which works only because their
	 * parameter names start lowercase.
	 */
	private String Discount;
	//商品新旧程度
	private String OldDegree;
	public String getDiscount() {
		return Discount;
	}
	public void setDiscount(String discount) {
		Discount = discount;
	}
	public String getOriginalPrice() {
		return OriginalPrice;
	}
	public void setOriginalPrice(String originalPrice) {
		OriginalPrice = originalPrice;
	}
	public String getLikeState() {
		return LikeState;
	}
	public void setLikeState(String likeState) {
		LikeState = likeState;
	}
	public String getProductStateID() {
		return ProductStateID;
	}
	public void setProductStateID(String productStateID) {
		ProductStateID = productStateID;
	}
	public String getProductTitle() {
		return ProductTitle;
	}
	public void setProductTitle(String productTitle) {
		ProductTitle = productTitle;
	}
	public String getProductID() {
		return ProductID;
	}
	public void setProductID(String productID) {
		ProductID = productID;
	}
	public String getOldDegree() {
		return OldDegree;
	}
	public void setOldDegree(String oldDegree) {
		OldDegree = oldDegree;
	}
	/**
	 * 商品图片
	 */
	private String goodsImg;
	/**
	 * 商品描述
	 */
	private String goodsDesc;
	/**
	 * 商品价格
	 */
	private String goodsPrice;
	/**
	 * Needed because declaring the three-argument constructor removes Java's implicit no-argument
	 * one, and creating an empty bean before calling setters depends on it.
	 */
	public SecondHandListBean() {
	}
	/**
	 * Sets only the three goods fields; every product field, including ProductTitle and ProductID,
	 * is left null.
	 */
	public SecondHandListBean(String goodsImg, String goodsDesc, String goodsPrice) {
		this.goodsImg = goodsImg;
		this.goodsDesc = goodsDesc;
		this.goodsPrice = goodsPrice;
	}
	/**
	 * 商品图片
	 */
	public String getGoodsImg() {
		return goodsImg;
	}
	/**
	 * 商品图片
	 */
	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}
	/**
	 * 商品描述
	 */
	public String getGoodsDesc() {
		return goodsDesc;
	}
	/**
	 * 商品描述
	 */
	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}
	/**
	 * 商品价格
	 */
	public String getGoodsPrice() {
		return goodsPrice;
	}
	/**
	 * 商品价格
	 */
	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}
	
}
