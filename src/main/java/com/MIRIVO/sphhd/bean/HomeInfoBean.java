/*
 * Extends BaseDataBean with the home page's content: the advertisement slots as one HomeAdvsBean,
 * a list of TypeBean labels and a list of goods. Each is stored and returned by reference.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

/**
 * 首页商品、活动信息
 * 
 */
public class HomeInfoBean extends BaseDataBean {
	private static final long serialVersionUID = 6630668858914026986L;
	private HomeAdvsBean advs;
    private ArrayList<TypeBean>labels;
	
	public ArrayList<TypeBean> getLabels() {
		return this.labels;
	}

	public void setLabels(ArrayList<TypeBean> labels) {
		this.labels = labels;
	}

    private ArrayList<GoodsInfoBean>goodsList;
	public ArrayList<GoodsInfoBean> getGoodsList() {
		return this.goodsList;
	}

	public void setGoodsList(ArrayList<GoodsInfoBean> goodsList) {
		this.goodsList = goodsList;
	}

	public HomeAdvsBean getAdvs() {
		return advs;
	}

	public void setAdvs(HomeAdvsBean advs) {
		this.advs = advs;
	}
}
