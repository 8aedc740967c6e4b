/*
 * Holds one ad, a list of GoodsInfoBean goods and two totals, all null until their setters run.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

/**
 * 福利专场实体
 */
public class WelfareBean {
	private AdvBean adv;
	private ArrayList<GoodsInfoBean> goodsList;
	/**
	 * Both totals are kept as text, so they can be shown as given but need parsing before any
	 * arithmetic.
	 */
	private String userTotal;
	private String companyTotal;

	public AdvBean getAdv() {
		return adv;
	}

	public void setAdv(AdvBean adv) {
		this.adv = adv;
	}

	public ArrayList<GoodsInfoBean> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(ArrayList<GoodsInfoBean> goodsList) {
		this.goodsList = goodsList;
	}

	/** 用户数 */
	public String getUserTotal() {
		return userTotal;
	}

	public void setUserTotal(String userTotal) {
		this.userTotal = userTotal;
	}

	/** 公司数 */
	public String getCompanyTotal() {
		return companyTotal;
	}

	public void setCompanyTotal(String companyTotal) {
		this.companyTotal = companyTotal;
	}

}
