/*
 * Holds a response whose result is a list of BonusBean records; the outer class extends
 * BaseDataBean and adds only that list. Each record is a flat set of text fields plus one int
 * state, filled through its setters. getResult returns the stored list itself, so changes made to
 * it through the getter show in the bean.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

public class QuanBean extends BaseDataBean{
	/**
	 * Fixes the serialization version id for this class; if instances are serialized through the
	 * parent, changing the number makes previously stored forms fail to load.
	 */
	private static final long serialVersionUID = 3459766723811834515L;

	
	/**
	 * Stays null until setResult is called, so an absent list and an empty one are different
	 * states for readers.
	 */
	private ArrayList<BonusBean> result;
	
	public ArrayList<BonusBean> getResult() {
		return result;
	}

	public void setResult(ArrayList<BonusBean> result) {
		this.result = result;
	}

	
	
	/**
	 * Static nested class, so instances are made without an outer QuanBean; every field starts
	 * null except state, which starts at 0.
	 */
	public static class BonusBean {
		private String getTimeStr;
		private String useTimeStr;
		private String bonusTypeName;
		private String bonusName;
		private String bonusId;
		private String bonusTypeId;
		/**
		 * The only numeric field; a record whose state was never set reads as 0, which cannot be
		 * told apart from an explicit 0.
		 */
		private int state;
		private String orderId;
		/**
		 * Kept as text, as are the time fields ending in Str, so sorting or arithmetic on them
		 * needs parsing first.
		 */
		private String bonusMoney;
		
		private String startTimeStr;
		private String endTimeStr;
		private String cateId;
		private String subCateId;
		private String supportedGoods;
		private String couponType;
		
		public String getGetTimeStr() {
			return getTimeStr;
		}
		public void setGetTimeStr(String getTimeStr) {
			this.getTimeStr = getTimeStr;
		}
		public String getUseTimeStr() {
			return useTimeStr;
		}
		public void setUseTimeStr(String useTimeStr) {
			this.useTimeStr = useTimeStr;
		}
		public String getBonusTypeName() {
			return bonusTypeName;
		}
		public void setBonusTypeName(String bonusTypeName) {
			this.bonusTypeName = bonusTypeName;
		}
		public String getBonusName() {
			return bonusName;
		}
		public void setBonusName(String bonusName) {
			this.bonusName = bonusName;
		}
		public String getBonusId() {
			return bonusId;
		}
		public void setBonusId(String bonusId) {
			this.bonusId = bonusId;
		}
		public String getBonusTypeId() {
			return bonusTypeId;
		}
		public void setBonusTypeId(String bonusTypeId) {
			this.bonusTypeId = bonusTypeId;
		}
		public int getState() {
			return state;
		}
		public void setState(int state) {
			this.state = state;
		}
		public String getOrderId() {
			return orderId;
		}
		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}
		public String getBonusMoney() {
			return bonusMoney;
		}
		public void setBonusMoney(String bonusMoney) {
			this.bonusMoney = bonusMoney;
		}
		public String getStartTimeStr() {
			return startTimeStr;
		}
		public void setStartTimeStr(String startTimeStr) {
			this.startTimeStr = startTimeStr;
		}
		public String getEndTimeStr() {
			return endTimeStr;
		}
		public void setEndTimeStr(String endTimeStr) {
			this.endTimeStr = endTimeStr;
		}
		public String getCateId() {
			return cateId;
		}
		public void setCateId(String cateId) {
			this.cateId = cateId;
		}
		public String getSubCateId() {
			return subCateId;
		}
		public void setSubCateId(String subCateId) {
			this.subCateId = subCateId;
		}
		public String getSupportedGoods() {
			return supportedGoods;
		}
		public void setSupportedGoods(String supportedGoods) {
			this.supportedGoods = supportedGoods;
		}
		public String getCouponType() {
			return couponType;
		}
		public void setCouponType(String couponType) {
			this.couponType = couponType;
		}
		
		
	}
}
