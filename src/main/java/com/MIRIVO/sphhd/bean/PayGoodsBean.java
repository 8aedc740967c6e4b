package com.MIRIVO.sphhd.bean;

import java.io.Serializable;

/**
 * What is being bought, handed from a goods page to the pay page ("key_goods_bean"), and what the
 * pay page adds to it: the address, the delivery, the coupon, the pay way and the order made.
 */
public class PayGoodsBean implements Serializable {
	/**
	 * Keep this id fixed: the bean travels between the goods page and the pay page as a
	 * Serializable extra, and a changed id stops a serialized copy from reading back.
	 */
	private static final long serialVersionUID = -1101385287311592934L;

	private String goodsId;
	private String goodsName;
	/**
	 * Prices are held as text, and finalPrice is too, so any sum or comparison must parse them
	 * first.
	 */
	private String goodsPrice;
	/**
	 * goodsNum is an int and is 0 until it is set.
	 */
	private int goodsNum;
	/**
	 * 1 for new goods, 0 for second-hand goods.
	 */
	private int goodsType;
	private String picUrl;
	/**
	 * The price to pay once a coupon is taken off.
	 */
	private String finalPrice;
	/**
	 * userBonusId stays null until a coupon is chosen and set.
	 */
	private String userBonusId;
	private String deliveryType;
	private String addrId;
	private String addr;
	private String name;
	private String phone;
	private int payType;
	/**
	 * orderId is null until the order has been made and set.
	 */
	private String orderId;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getFinalPrice() {
		return finalPrice;
	}

	public void setFinalPrice(String finalPrice) {
		this.finalPrice = finalPrice;
	}

	public String getUserBonusId() {
		return userBonusId;
	}

	public void setUserBonusId(String userBonusId) {
		this.userBonusId = userBonusId;
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}

	public String getAddrId() {
		return addrId;
	}

	public void setAddrId(String addrId) {
		this.addrId = addrId;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
