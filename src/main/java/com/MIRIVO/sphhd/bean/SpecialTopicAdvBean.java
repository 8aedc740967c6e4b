/*
 * Adds a list of AdvBean entries to BaseDataBean; SpecialTopicInfoBean holds one of these as its
 * advList.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

public class SpecialTopicAdvBean extends BaseDataBean {
	private static final long serialVersionUID = -149344292932271713L;

	private ArrayList<AdvBean> result;

	public ArrayList<AdvBean> getResult() {
		return result;
	}

	public void setResult(ArrayList<AdvBean> result) {
		this.result = result;
	}
}
