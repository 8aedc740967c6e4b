package com.MIRIVO.sphhd.bean;

import java.io.Serializable;

/**
 * Base of the paged lists: the page that was answered and how many pages there are. Subclasses
 * hold the list itself.
 */
public class BaseDataBean implements Serializable {
	private static final long serialVersionUID = 2411745067893011203L;

	/**
	 * Both stay 0 when the answer does not give them.
	 */
	private int totalPage;
	private int pageIndex;

	public int getTotalPage() {
		return totalPage;
	}

	public int getPageIndex() {
		return pageIndex;
	}
}
