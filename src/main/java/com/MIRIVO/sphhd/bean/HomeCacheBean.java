/*
 * Holds a serializable snapshot of home-page data: six AdvBean lists, a TypeBean list, and a map
 * from string keys to GoodsInfoBean lists. Each sits behind a plain getter and setter with no
 * copying. Java serialization of an instance succeeds only if every non-null object it references
 * is itself serializable.
 */
package com.MIRIVO.sphhd.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeCacheBean implements Serializable {
	/**
	 * Fixed stream version id; changing it makes instances serialized earlier fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -6112676810268415773L;

	/**
	 * Map values are declared as ArrayList, and generics are invariant, so a Map<String,
	 * List<GoodsInfoBean>> cannot be passed to the setter.
	 */
	private Map<String, ArrayList<GoodsInfoBean>> productMap;
	/**
	 * Six lists declared together; each is null until its own setter runs, and any may be absent
	 * from a cached snapshot.
	 */
	private List<AdvBean> topList, bannerList, fuctionList, categoryList, activityList, entranceList;
	private List<TypeBean> typeList;

	public List<AdvBean> getTopList() {
		return topList;
	}

	public void setTopList(List<AdvBean> topList) {
		this.topList = topList;
	}

	public List<AdvBean> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<AdvBean> bannerList) {
		this.bannerList = bannerList;
	}

	public List<AdvBean> getFuctionList() {
		return fuctionList;
	}

	public void setFuctionList(List<AdvBean> fuctionList) {
		this.fuctionList = fuctionList;
	}

	public List<AdvBean> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<AdvBean> categoryList) {
		this.categoryList = categoryList;
	}

	public List<AdvBean> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<AdvBean> activityList) {
		this.activityList = activityList;
	}

	public List<AdvBean> getEntranceList() {
		return entranceList;
	}

	public void setEntranceList(List<AdvBean> entranceList) {
		this.entranceList = entranceList;
	}

	public List<TypeBean> getTypeList() {
		return typeList;
	}

	public void setTypeList(List<TypeBean> typeList) {
		this.typeList = typeList;
	}

	public Map<String, ArrayList<GoodsInfoBean>> getProductMap() {
		return productMap;
	}

	public void setProductMap(Map<String, ArrayList<GoodsInfoBean>> productMap) {
		this.productMap = productMap;
	}
}
