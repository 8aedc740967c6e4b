/*
 * Holds one button label as text, null until setBtnText is called.
 */
package com.MIRIVO.sphhd.bean;

public class SecondOrderListBtnBean {

	private String btnText;

	public String getBtnText() {
		return btnText;
	}

	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}
}
