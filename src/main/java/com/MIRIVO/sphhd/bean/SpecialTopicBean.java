/*
 * Serializable pair of lists, ads and titles, built either empty or from two given lists.
 */
package com.MIRIVO.sphhd.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecialTopicBean implements Serializable {
	private static final long serialVersionUID = 4180255291671729695L;
	private ArrayList<AdvBean> advList;
	private ArrayList<TypeBean> titleList;

	public SpecialTopicBean() {
		super();
	}

	/**
	 * Stores both references as passed without copying, so later changes to those lists show
	 * through the getters; null arguments are kept as null.
	 */
	public SpecialTopicBean(ArrayList<AdvBean> advList,
			ArrayList<TypeBean> titleList) {
		super();
		this.advList = advList;
		this.titleList = titleList;
	}

	public ArrayList<AdvBean> getAdvList() {
		return advList;
	}

	public void setAdvList(ArrayList<AdvBean> advList) {
		this.advList = advList;
	}

	public ArrayList<TypeBean> getTitleList() {
		return titleList;
	}

	public void setTitleList(ArrayList<TypeBean> titleList) {
		this.titleList = titleList;
	}

}
