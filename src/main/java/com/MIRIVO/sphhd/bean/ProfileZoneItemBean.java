package com.MIRIVO.sphhd.bean;

/**
 * A goods shown in a profile zone: its picture, when it was bought, its brand and price.
 */
public class ProfileZoneItemBean {
	private int goodsImg;
	private String time;
	private String brand;
	private String price;

	/**
	 * This bean is built in code for display. Its four values are set once here and never changed.
	 */
	public ProfileZoneItemBean(int goodsImg, String time, String brand, String price) {
		this.goodsImg = goodsImg;
		this.time = time;
		this.brand = brand;
		this.price = price;
	}

	/**
	 * A drawable resource id.
	 */
	public int getGoodsImg() {
		return goodsImg;
	}

	public String getTime() {
		return time;
	}

	public String getBrand() {
		return brand;
	}

	public String getPrice() {
		return price;
	}
}
