/*
 * Holds one coupon's data entirely as Strings, including its money amount, number and end time, so
 * no parsing or validation happens here; it is Serializable with serialVersionUID 1L.
 */
package com.MIRIVO.sphhd.bean;

import java.io.Serializable;

public class ChoosecouponBean implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Field names start with capitals while setter parameters start lower-case, so each setter
	 * assigns its field without needing this.
	 */
	private String Description;
	private String EndTime;
	private String QuanTypeName;
	private String QuanID;
	private String QuanNumber;
	/**
	 * The amount is kept as text; a caller must parse it before any arithmetic.
	 */
	private String QuanMoney;
	private String SourceType;  //优惠券来源类型

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getQuanTypeName() {
		return QuanTypeName;
	}

	public void setQuanTypeName(String quanTypeName) {
		QuanTypeName = quanTypeName;
	}

	public String getQuanID() {
		return QuanID;
	}

	public void setQuanID(String quanID) {
		QuanID = quanID;
	}

	public String getQuanNumber() {
		return QuanNumber;
	}

	public void setQuanNumber(String quanNumber) {
		QuanNumber = quanNumber;
	}

	public String getQuanMoney() {
		return QuanMoney;
	}

	public void setQuanMoney(String quanMoney) {
		QuanMoney = quanMoney;
	}

	public String getSourceType() {
		return SourceType;
	}

	public void setSourceType(String sourceType) {
		SourceType = sourceType;
	}



}
