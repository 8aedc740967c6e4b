/*
 * Groups the home page's advertisement slots into six AdvBean lists, one list per slot. Each list
 * has a plain getter and setter that store and return the caller's list itself, with no copying or
 * checks, and a list stays null until it is set.
 */
package com.MIRIVO.sphhd.bean;

import java.util.List;

/**
 * 首页轮播、功能介绍、分类活动
 * 
 */
public class HomeAdvsBean {
	private List<AdvBean> banners;// 头部轮播
	private List<AdvBean> cates;// 功能录入
	private List<AdvBean> advRec;// 广告位，中部轮播
	private List<AdvBean> hotRec;// 热卖推荐
	private List<AdvBean> hotActivitys;// 分类活动
	private List<AdvBean> tops;

	/**
	 * The accessor pair for hotActivitys spells the property with a lower-case a, so code that
	 * finds it by name must use hotactivitys.
	 */
	public List<AdvBean> getHotactivitys() {
		return hotActivitys;
	}

	public void setHotactivitys(List<AdvBean> hotactivitys) {
		hotActivitys = hotactivitys;
	}

	public List<AdvBean> getTops() {
		return tops;
	}

	public void setTops(List<AdvBean> tops) {
		this.tops = tops;
	}

	public List<AdvBean> getCates() {
		return cates;
	}

	public void setCates(List<AdvBean> cates) {
		this.cates = cates;
	}

	public List<AdvBean> getAdvRec() {
		return advRec;
	}

	public void setAdvRec(List<AdvBean> advRec) {
		this.advRec = advRec;
	}

	public List<AdvBean> getBanners() {
		return banners;
	}

	public void setBanners(List<AdvBean> banners) {
		this.banners = banners;
	}

	public List<AdvBean> getHotRec() {
		return hotRec;
	}

	public void setHotRec(List<AdvBean> hotRec) {
		this.hotRec = hotRec;
	}

}
