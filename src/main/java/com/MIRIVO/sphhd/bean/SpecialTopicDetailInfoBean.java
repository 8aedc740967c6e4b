/*
 * Wraps one list of SpecialDetailBean entries under the name specialTopicList; it is null until
 * set and returned by reference.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

public class SpecialTopicDetailInfoBean {
	private ArrayList<SpecialDetailBean> specialTopicList;

	public ArrayList<SpecialDetailBean> getSpecialTopicList() {
		return specialTopicList;
	}

	public void setSpecialTopicList(
			ArrayList<SpecialDetailBean> specialTopicList) {
		this.specialTopicList = specialTopicList;
	}
}
