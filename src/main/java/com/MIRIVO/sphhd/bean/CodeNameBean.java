package com.MIRIVO.sphhd.bean;

/**
 * A state as the server names it.
 */
public class CodeNameBean {
	/**
	 * Only the name is kept; the bean has no code field.
	 */
	private String name;

	public String getName() {
		return name;
	}
}
