/*
 * Serializable wrapper around a list of FilterBean groups; the no-argument constructor leaves the
 * list null, and the other stores the given list by reference without copying.
 */
package com.MIRIVO.sphhd.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterInfoBean implements Serializable {

	private static final long serialVersionUID = 141290378157035462L;
	private ArrayList<FilterBean> result;

	public FilterInfoBean() {

	}

	public FilterInfoBean(ArrayList<FilterBean> result) {
		this.result = result;
	}

	public ArrayList<FilterBean> getResult() {
		return result;
	}

	public void setResult(ArrayList<FilterBean> result) {
		this.result = result;
	}

}
