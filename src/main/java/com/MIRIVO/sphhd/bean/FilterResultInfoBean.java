/*
 * Carries a list of GoodsInfoBean results along with BaseDataBean's inherited fields; the list is
 * stored and returned as given.
 */
package com.MIRIVO.sphhd.bean;

import java.util.List;

public class FilterResultInfoBean extends BaseDataBean {

	private static final long serialVersionUID = -7077425111152679176L;
	private List<GoodsInfoBean> result;

	public List<GoodsInfoBean> getResult() {
		return result;
	}

	public void setResult(List<GoodsInfoBean> result) {
		this.result = result;
	}

}
