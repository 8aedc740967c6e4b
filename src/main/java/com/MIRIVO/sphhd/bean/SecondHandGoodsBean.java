package com.MIRIVO.sphhd.bean;

/**
 * Holds one goods record entirely as Strings, including prices and discount, so any numeric use
 * needs parsing by the caller; every field starts null.
 */
public class SecondHandGoodsBean {
	
	/**
	 * The capitalised fields are set without this because each setter's parameter starts lowercase
	 * and so does not shadow the field; matching the names exactly would make those setters assign
	 * the parameter to itself.
	 */
	private String  ProductStateID;
	private String LikeState;
	private String OriginalPrice;
	private String ProductID;
	private String Discount;
	private String brandImgUrl;
	private String goodsDescs;
	/**
	 * This price and OriginalPrice are independent strings; nothing here keeps them consistent
	 * with Discount.
	 */
	private String goodsPrices;
	private String quality;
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
	public String getProductID() {
		return ProductID;
	}
	public void setProductID(String productID) {
		ProductID = productID;
	}
	public String getBrandImgUrl() {
		return brandImgUrl;
	}
	public void setBrandImgUrl(String brandImgUrl) {
		this.brandImgUrl = brandImgUrl;
	}
	public String getGoodsDescs() {
		return goodsDescs;
	}
	public void setGoodsDescs(String goodsDescs) {
		this.goodsDescs = goodsDescs;
	}
	public String getGoodsPrices() {
		return goodsPrices;
	}
	public void setGoodsPrices(String goodsPrices) {
		this.goodsPrices = goodsPrices;
	}
	public String getQuality() {
		return quality;
	}
	public void setQuality(String quality) {
		this.quality = quality;
	}

}
