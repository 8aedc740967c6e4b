package com.MIRIVO.sphhd.bean;

import java.io.Serializable;

/**
 * One value of a filter: the label shown, the value sent, and whether it is picked.
 */
public class FilterCellBean implements Serializable {
	/**
	 * Kept fixed so that serialized copies still read back.
	 */
	private static final long serialVersionUID = -3390245102553872416L;

	private String label;
	private String value;
	/**
	 * Picked on screen; not part of the data.
	 */
	private boolean sel;
	/**
	 * The letter the label is listed under, worked out by the list.
	 */
	private String sortLetter;

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public boolean isSel() {
		return sel;
	}

	/**
	 * sel is not transient, so a serialized copy carries the pick.
	 */
	public void setSel(boolean sel) {
		this.sel = sel;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	/**
	 * Null until the list sets it.
	 */
	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}
}
