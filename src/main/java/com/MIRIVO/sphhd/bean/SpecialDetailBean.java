package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

/**
 * One block of a special topic's page. type says what it is ("1" ... "5"; "8" is made by the app
 * for a row of two goods); a type "4" block carries a page of goods, and the number of pages.
 */
public class SpecialDetailBean extends BaseDataBean {
	private static final long serialVersionUID = -3089173806466232518L;

	/**
	 * type is compared as text. It alone has a setter because the app writes "8" into it for a row
	 * of two goods.
	 */
	private String type;
	/**
	 * The size of a picture block: "big", "mid" or "small".
	 */
	private String style;
	private String titleName;
	private String desc;
	private String fontColor;
	private String imgUrl;
	/**
	 * Width over height of the picture.
	 */
	private float ratio;
	private String protocalUrl;
	private String degree;
	private String price;
	/**
	 * productList is carried only by a type "4" block.
	 */
	private ArrayList<SpecialTopicDetailProductBean> productList;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStyle() {
		return style;
	}

	public String getTitleName() {
		return titleName;
	}

	public String getDesc() {
		return desc;
	}

	public String getFontColor() {
		return fontColor;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public float getRatio() {
		return ratio;
	}

	public String getProtocalUrl() {
		return protocalUrl;
	}

	public String getDegree() {
		return degree;
	}

	public String getPrice() {
		return price;
	}

	public ArrayList<SpecialTopicDetailProductBean> getProductList() {
		return productList;
	}
}
