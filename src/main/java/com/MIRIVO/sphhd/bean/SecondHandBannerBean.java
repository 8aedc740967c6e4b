/*
 * Flat holder of text fields for one banner entry; every field is a String that stays null until
 * its setter runs, and no value is checked or converted.
 */
package com.MIRIVO.sphhd.bean;

public class SecondHandBannerBean {

	/**
	 * The capitalised field name differs from the setter's lowercase parameter, so the setter can
	 * assign without this; giving the parameter the same name would turn that line into a
	 * self-assignment.
	 */
	private String AdvertID;
	//分享链接地址
	private String shareUrl;
	private String homeDescription;
	private String imgUrl;
	private String parameter;
	
	//广告的类型
	private String advertType;
	//模块类型
	private String modularType;
	
	public String getAdvertID() {
		return AdvertID;
	}
	public void setAdvertID(String advertID) {
		AdvertID = advertID;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getHomeDescription() {
		return homeDescription;
	}
	public void setHomeDescription(String homeDescription) {
		this.homeDescription = homeDescription;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getParameter() {
		return parameter;
	}
	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
	public String getAdvertType() {
		return advertType;
	}
	public void setAdvertType(String advertType) {
		this.advertType = advertType;
	}
	public String getModularType() {
		return modularType;
	}
	public void setModularType(String modularType) {
		this.modularType = modularType;
	}
	
	
	
}
