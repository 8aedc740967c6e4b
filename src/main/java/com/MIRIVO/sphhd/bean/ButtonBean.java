package com.MIRIVO.sphhd.bean;

import java.io.Serializable;

/**
 * A button that the server asks a list item or a page to show: what it says, the action code it
 * runs, and a prompt shown instead when it is disabled or before the action.
 */
public class ButtonBean implements Serializable {
	private static final long serialVersionUID = 1520838461236471170L;

	private int code;
	private String name;
	/**
	 * 1 when the button is disabled.
	 */
	private int disable;
	private String prompt;

	/**
	 * Which action a code runs is decided by the screen that reads it.
	 */
	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	/**
	 * Compare with 1. Any other value, 0 included, leaves the button enabled.
	 */
	public int getDisable() {
		return disable;
	}

	public String getPrompt() {
		return prompt;
	}
}
