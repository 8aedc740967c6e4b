/*
 * Holds an array of hint strings.
 */
package com.MIRIVO.sphhd.bean;

/**
 * 版本更新的实体
 */
public class UpdateBean {
	private String[] hints;

	public String[] getHints() {
		return hints;
	}

	/**
	 * Varargs: calling with no arguments stores an empty array, and a passed array is stored as
	 * is.
	 */
	public void setHints(String... hints) {
		this.hints = hints;
	}

}
