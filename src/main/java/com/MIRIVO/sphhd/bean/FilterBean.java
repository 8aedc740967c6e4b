/*
 * Describes one filter group: a search name, a key name and the FilterCellBean labels it offers,
 * plus a selected flag; it is Serializable with a fixed serialVersionUID.
 */
package com.MIRIVO.sphhd.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterBean implements Serializable {

	private static final long serialVersionUID = 4224197670342005980L;
	private boolean isSel;// 是否是已选属性
	private String searchName;
	private String keyName;
	private ArrayList<FilterCellBean> labels;

	public FilterBean() {
		// Sets the flag false explicitly, which matches the boolean default, so a new group starts
		// unselected.
		isSel = false;
	}

	public boolean isSel() {
		return isSel;
	}

	public void setSel(boolean isSel) {
		this.isSel = isSel;
	}
	
	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public ArrayList<FilterCellBean> getLabels() {
		return labels;
	}

	public void setLabels(ArrayList<FilterCellBean> labels) {
		this.labels = labels;
	}

}
