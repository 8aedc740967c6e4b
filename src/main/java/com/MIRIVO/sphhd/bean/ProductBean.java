/*
 * Holds two products shown side by side in one row, a left one and a right one, extending
 * SpecialDetailBean. For each side it keeps the product id, image URL, degree, description, brand,
 * price, favor count, state id and property id. It also keeps a discount, an original price, a
 * brush description and two string tag lists per side. The left and right field sets mirror each
 * other one to one, so a field added to one side needs its twin on the other for both products to
 * carry the same data. Every value is a string or string list stored as given, with no parsing,
 * defaults or checks.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

/**
 * 商品
 */
public class ProductBean extends SpecialDetailBean {

	private static final long serialVersionUID = 3858382151734347242L;
	private String leftProductId;
	private String leftImgUrl;//左边商品图片地址
	private String leftDegree;//左边商品新旧程度
	private String leftDesc;//左边商品描叙
	private String leftBrand;//左边商品品牌
	private String  leftPrice;//左边商品价格
	private String leftFavor;//左边商品收藏次数
	private String leftStateId;//左边商品状态
	private String leftPropertyId;//左边商品属性id
	/**
	 * Right-hand counterparts of the left fields above, in the same order. The right side holds
	 * the same kinds of data as the left.
	 */
	private String rightProductId;
	private String rightImgUrl;
	private String rightDegree;
	private String rightDesc;
	private String rightBrand;
	private String rightPrice;
	private String rightFavor;
	private String rightStateId;
	private String rightPropertyId;
	/**
	 * Tag lists have no default. Each stays null until its setter runs, and it is never replaced
	 * with an empty list.
	 */
	private ArrayList<String> leftCornerTags;
	private ArrayList<String> leftCustomerTags;
	private ArrayList<String> rightCornerTags;
	private ArrayList<String> rightCustomerTags;

	/**
	 * Discount, original price and price are separate strings. Nothing here derives one from the
	 * others, so whoever fills the bean must keep them consistent.
	 */
	private String  leftDiscount;//左边商品优惠折扣
	private String leftOriginalPrice;//左边商品原价格
	private String  rightDiscount;//右边商品优惠折扣
	private String rightOriginalPrice;//右边商品原价格

	private String leftBrushDesc;  //左边免刷次数的描述
	/**
	 * Right-hand counterpart of leftBrushDesc.
	 */
	private String rightBrushDesc;

	/**
	 * Like the other tag getters, this returns the stored list by reference, so callers that
	 * modify it change this bean.
	 */
	public ArrayList<String> getLeftCornerTags() {
		return leftCornerTags;
	}
	public void setLeftCornerTags(ArrayList<String> leftCornerTags) {
		this.leftCornerTags = leftCornerTags;
	}
	public ArrayList<String> getLeftCustomerTags() {
		return leftCustomerTags;
	}
	public void setLeftCustomerTags(ArrayList<String> leftCustomerTags) {
		this.leftCustomerTags = leftCustomerTags;
	}
	public ArrayList<String> getRightCornerTags() {
		return rightCornerTags;
	}
	public void setRightCornerTags(ArrayList<String> rightCornerTags) {
		this.rightCornerTags = rightCornerTags;
	}
	public ArrayList<String> getRightCustomerTags() {
		return rightCustomerTags;
	}
	public void setRightCustomerTags(ArrayList<String> rightCustomerTags) {
		this.rightCustomerTags = rightCustomerTags;
	}

	public String getLeftBrushDesc() {
		return leftBrushDesc;
	}

	public void setLeftBrushDesc(String leftBrushDesc) {
		this.leftBrushDesc = leftBrushDesc;
	}

	public String getRightBrushDesc() {
		return rightBrushDesc;
	}

	public void setRightBrushDesc(String rightBrushDesc) {
		this.rightBrushDesc = rightBrushDesc;
	}

	public String getLeftDiscount() {
		return leftDiscount;
	}

	public void setLeftDiscount(String leftDiscount) {
		this.leftDiscount = leftDiscount;
	}

	public String getLeftOriginalPrice() {
		return leftOriginalPrice;
	}

	public void setLeftOriginalPrice(String leftOriginalPrice) {
		this.leftOriginalPrice = leftOriginalPrice;
	}

	public String getRightDiscount() {
		return rightDiscount;
	}

	public void setRightDiscount(String rightDiscount) {
		this.rightDiscount = rightDiscount;
	}

	public String getRightOriginalPrice() {
		return rightOriginalPrice;
	}

	public void setRightOriginalPrice(String rightOriginalPrice) {
		this.rightOriginalPrice = rightOriginalPrice;
	}

	public String getLeftProductId() {
		return leftProductId;
	}
	public void setLeftProductId(String leftProductId) {
		this.leftProductId = leftProductId;
	}
	public String getLeftImgUrl() {
		return leftImgUrl;
	}
	public void setLeftImgUrl(String leftImgUrl) {
		this.leftImgUrl = leftImgUrl;
	}
	public String getLeftDegree() {
		return leftDegree;
	}
	public void setLeftDegree(String leftDegree) {
		this.leftDegree = leftDegree;
	}
	public String getLeftDesc() {
		return leftDesc;
	}
	public void setLeftDesc(String leftDesc) {
		this.leftDesc = leftDesc;
	}
	public String getLeftBrand() {
		return leftBrand;
	}
	public void setLeftBrand(String leftBrand) {
		this.leftBrand = leftBrand;
	}
	public String getLeftPrice() {
		return leftPrice;
	}
	public void setLeftPrice(String leftPrice) {
		this.leftPrice = leftPrice;
	}
	public String getLeftFavor() {
		return leftFavor;
	}
	public void setLeftFavor(String leftFavor) {
		this.leftFavor = leftFavor;
	}
	public String getLeftStateId() {
		return leftStateId;
	}
	public void setLeftStateId(String leftStateId) {
		this.leftStateId = leftStateId;
	}
	public String getLeftPropertyId() {
		return leftPropertyId;
	}
	public void setLeftPropertyId(String leftPropertyId) {
		this.leftPropertyId = leftPropertyId;
	}
	public String getRightProductId() {
		return rightProductId;
	}
	public void setRightProductId(String rightProductId) {
		this.rightProductId = rightProductId;
	}
	public String getRightImgUrl() {
		return rightImgUrl;
	}
	public void setRightImgUrl(String rightImgUrl) {
		this.rightImgUrl = rightImgUrl;
	}
	public String getRightDegree() {
		return rightDegree;
	}
	public void setRightDegree(String rightDegree) {
		this.rightDegree = rightDegree;
	}
	public String getRightDesc() {
		return rightDesc;
	}
	public void setRightDesc(String rightDesc) {
		this.rightDesc = rightDesc;
	}
	public String getRightBrand() {
		return rightBrand;
	}
	public void setRightBrand(String rightBrand) {
		this.rightBrand = rightBrand;
	}
	public String getRightPrice() {
		return rightPrice;
	}
	public void setRightPrice(String rightPrice) {
		this.rightPrice = rightPrice;
	}
	public String getRightFavor() {
		return rightFavor;
	}
	public void setRightFavor(String rightFavor) {
		this.rightFavor = rightFavor;
	}
	public String getRightStateId() {
		return rightStateId;
	}
	public void setRightStateId(String rightStateId) {
		this.rightStateId = rightStateId;
	}
	public String getRightPropertyId() {
		return rightPropertyId;
	}
	public void setRightPropertyId(String rightPropertyId) {
		this.rightPropertyId = rightPropertyId;
	}
}
