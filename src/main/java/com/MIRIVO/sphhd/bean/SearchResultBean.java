/*
 * Carries a list of GoodsInfoBean results on top of BaseDataBean; the list is null until set and
 * is handed out by reference.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

public class SearchResultBean extends BaseDataBean {
	private static final long serialVersionUID = -4375154131526854556L;

	private ArrayList<GoodsInfoBean> result;

	public ArrayList<GoodsInfoBean> getResult() {
		return result;
	}

	public void setResult(ArrayList<GoodsInfoBean> result) {
		this.result = result;
	}
}
