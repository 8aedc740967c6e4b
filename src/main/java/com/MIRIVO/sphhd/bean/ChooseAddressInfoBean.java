/*
 * Wraps a list of ChooseAddressBean results on top of the fields inherited from BaseDataBean, and
 * is marked Serializable with a fixed serialVersionUID.
 */
package com.MIRIVO.sphhd.bean;

import java.io.Serializable;
import java.util.List;

public class ChooseAddressInfoBean extends BaseDataBean implements Serializable {

	private static final long serialVersionUID = -5624801276952527205L;
	private List<ChooseAddressBean> result;

	public List<ChooseAddressBean> getResult() {
		return result;
	}

	public void setResult(List<ChooseAddressBean> result) {
		this.result = result;
	}

}
