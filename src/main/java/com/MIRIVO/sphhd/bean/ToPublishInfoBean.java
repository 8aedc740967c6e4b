/*
 * Groups under one object an ad, parent categories, brands, usage states, accessories, two service
 * entries and one price-limit entry. Two static nested classes give the price-limit and service
 * shapes. Every outer field starts null and is only stored and returned, with no checks between
 * them.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

public class ToPublishInfoBean {
	private AdvBean adv;
	private java.util.ArrayList<LevelPidBean> categoryParentList;// 默认分类
	private java.util.ArrayList<BrandBeanV171> brandList;// 品牌分类
	/**
	 * Null until setLimitPrice is called; the defaults below exist only once a LimitPriceBean has
	 * actually been created.
	 */
	private LimitPriceBean limitPrice;
	private java.util.ArrayList<DescNameCodeBean> usageStateList;
	private java.util.ArrayList<DescNameCodeBean> accessories;// 配件
	private GratisServiceBean gratisService;
	/**
	 * Same type as gratisService; the two are separate references and setting one leaves the other
	 * unchanged.
	 */
	private GratisServiceBean selectService;
	
	/**
	 * Static nested class, so it can be created without an outer instance; its fields keep the
	 * defaults below unless a setter overwrites them.
	 */
	public static class LimitPriceBean {
		/**
		 * Defaults give a range of 0 to 999999; nothing here checks that minPrice stays at or
		 * below maxPrice after either setter runs.
		 */
		private int maxPrice = 999999;
		private int minPrice = 0;
		/**
		 * Both tips default to the same message text and are replaced independently by their
		 * setters.
		 */
		private String minPriceTip = "请填写正确的金额";
		private String maxPriceTip = "请填写正确的金额";

		public int getMaxPrice() {
			return maxPrice;
		}

		public void setMaxPrice(int maxPrice) {
			this.maxPrice = maxPrice;
		}

		public int getMinPrice() {
			return minPrice;
		}

		public void setMinPrice(int minPrice) {
			this.minPrice = minPrice;
		}

		public String getMinPriceTip() {
			return minPriceTip;
		}

		public void setMinPriceTip(String minPriceTip) {
			this.minPriceTip = minPriceTip;
		}

		public String getMaxPriceTip() {
			return maxPriceTip;
		}

		public void setMaxPriceTip(String maxPriceTip) {
			this.maxPriceTip = maxPriceTip;
		}

	}

	public AdvBean getAdv() {
		return adv;
	}

	public void setAdv(AdvBean adv) {
		this.adv = adv;
	}

	public java.util.ArrayList<DescNameCodeBean> getAccessories() {
		return accessories;
	}

	public void setAccessories(java.util.ArrayList<DescNameCodeBean> accessories) {
		this.accessories = accessories;
	}

	public LimitPriceBean getLimitPrice() {
		return limitPrice;
	}

	public void setLimitPrice(LimitPriceBean limitPrice) {
		this.limitPrice = limitPrice;
	}

	public java.util.ArrayList<BrandBeanV171> getBrandList() {
		return brandList;
	}

	public void setBrandList(java.util.ArrayList<BrandBeanV171> brandList) {
		this.brandList = brandList;
	}

	public GratisServiceBean getSelectService() {
		return selectService;
	}

	public void setSelectService(GratisServiceBean selectService) {
		this.selectService = selectService;
	}

	public java.util.ArrayList<DescNameCodeBean> getUsageStateList() {
		return usageStateList;
	}

	public void setUsageStateList(java.util.ArrayList<DescNameCodeBean> usageStateList) {
		this.usageStateList = usageStateList;
	}

	public java.util.ArrayList<LevelPidBean> getCategoryParentList() {
		return categoryParentList;
	}

	public void setCategoryParentList(java.util.ArrayList<LevelPidBean> categoryParentList) {
		this.categoryParentList = categoryParentList;
	}

	public GratisServiceBean getGratisService() {
		return gratisService;
	}

	public void setGratisService(GratisServiceBean gratisService) {
		this.gratisService = gratisService;
	}
	
	/**
	 * Holds one service's tip, title and id as text; the id's accessors keep the field's spelling,
	 * so the bean property name is gratisSeveiceId.
	 */
	public static class GratisServiceBean {
		private String gratisServiceTip;
		private String gratisServiceTitle;
		private String gratisSeveiceId;
		public String getGratisServiceTip() {
			return gratisServiceTip;
		}
		public void setGratisServiceTip(String gratisServiceTip) {
			this.gratisServiceTip = gratisServiceTip;
		}
		public String getGratisServiceTitle() {
			return gratisServiceTitle;
		}
		public void setGratisServiceTitle(String gratisServiceTitle) {
			this.gratisServiceTitle = gratisServiceTitle;
		}
		public String getGratisSeveiceId() {
			return gratisSeveiceId;
		}
		public void setGratisSeveiceId(String gratisSeveiceId) {
			this.gratisSeveiceId = gratisSeveiceId;
		}
	}

}
