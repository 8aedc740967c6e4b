/*
 * Holds one message as three strings with getters only; being Serializable, it can travel in an
 * Intent or Bundle.
 */
package com.MIRIVO.sphhd.bean;

import java.io.Serializable;

/**
 * One system message to the user.
 */
public class SysMsgBean implements Serializable {
	private static final long serialVersionUID = -4860223751931504125L;

	private String title;
	private String content;
	private String time;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
