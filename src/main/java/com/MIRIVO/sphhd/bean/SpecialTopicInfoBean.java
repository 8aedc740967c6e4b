/*
 * Pairs a list of TypeBean titles with one SpecialTopicAdvBean.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

public class SpecialTopicInfoBean {
	private ArrayList<TypeBean> titleList;
	/**
	 * Despite its name this is not a list but a SpecialTopicAdvBean; the ads themselves come from
	 * its getResult.
	 */
	private SpecialTopicAdvBean advList;

	public ArrayList<TypeBean> getTitleList() {
		return titleList;
	}

	public void setTitleList(ArrayList<TypeBean> titleList) {
		this.titleList = titleList;
	}

	public SpecialTopicAdvBean getAdvList() {
		return advList;
	}

	public void setAdvList(SpecialTopicAdvBean advList) {
		this.advList = advList;
	}
}
