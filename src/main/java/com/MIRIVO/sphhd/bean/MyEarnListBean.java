package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

/**
 * A page of the user's earnings records.
 */
public class MyEarnListBean extends BaseDataBean {
	private static final long serialVersionUID = 6125813390417461271L;

	/**
	 * Holds the records of one page. The paging fields come from BaseDataBean.
	 */
	private ArrayList<GoodsDetailBean> result;

	public ArrayList<GoodsDetailBean> getResult() {
		return result;
	}
}
