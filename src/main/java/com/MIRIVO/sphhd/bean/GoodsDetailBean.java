/*
 * A Serializable earnings record of a type, a date and an amount, all kept as strings, with plain
 * getters and setters.
 */
package com.MIRIVO.sphhd.bean;

import java.io.Serializable;

/**
 * One record of the user's earnings (a goods sold, a drawing of money).
 */
public class GoodsDetailBean implements Serializable {
	/**
	 * A fixed serialVersionUID lets serialized copies still load as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 7725318802437618419L;

	private String financialType;
	private String operateDate;
	/**
	 * The amount is held as text, so this class does no arithmetic, rounding or formatting on it.
	 */
	private String financialMoney;

	public String getFinancialType() {
		return financialType;
	}

	public void setFinancialType(String financialType) {
		this.financialType = financialType;
	}

	public String getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}

	public String getFinancialMoney() {
		return financialMoney;
	}

	public void setFinancialMoney(String financialMoney) {
		this.financialMoney = financialMoney;
	}
}
