/*
 * Adds a list of GoodsInfoBean, under result, to what BaseDataBean carries; the list is shared
 * with the caller, not copied.
 */
package com.MIRIVO.sphhd.bean;

import java.util.List;

public class LikeInfoBean extends BaseDataBean{
	private static final long serialVersionUID = 6169186871489111584L;
	private List<GoodsInfoBean> result;

	public List<GoodsInfoBean> getResult() {
		return result;
	}

	public void setResult(List<GoodsInfoBean> result) {
		this.result = result;
	}

}
