/*
 * Wraps an ArrayList of ChooseShopBean results on top of BaseDataBean's fields; the list is stored
 * and returned by reference and stays null until set.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

public class ChooseShopInfoBean extends BaseDataBean {
	private static final long serialVersionUID = -8021599865178471676L;
	private ArrayList<ChooseShopBean> result;

	public ArrayList<ChooseShopBean> getResult() {
		return result;
	}

	public void setResult(ArrayList<ChooseShopBean> result) {
		this.result = result;
	}

}
