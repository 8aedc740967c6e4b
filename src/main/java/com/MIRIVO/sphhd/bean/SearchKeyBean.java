/*
 * Wraps a single list of TypeBean entries; unlike the sibling result wrappers it does not extend
 * BaseDataBean.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

public class SearchKeyBean {
	private ArrayList<TypeBean> result;

	public ArrayList<TypeBean> getResult() {
		return result;
	}

	public void setResult(ArrayList<TypeBean> result) {
		this.result = result;
	}
}
