package com.MIRIVO.sphhd.bean;

/**
 * The user's earnings: what was earned in all, what can be drawn, and the account it goes to.
 */
public class MyEarmBean {
	private String income;
	/**
	 * Amounts are kept as the text given; nothing here parses them.
	 */
	private String cashBalance;
	private String payAccount;

	public String getIncome() {
		return income;
	}

	public String getCashBalance() {
		return cashBalance;
	}

	public String getPayAccount() {
		return payAccount;
	}
}
