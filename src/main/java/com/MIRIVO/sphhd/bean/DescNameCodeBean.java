package com.MIRIVO.sphhd.bean;

import java.io.Serializable;

/**
 * A choice offered when releasing goods (a usage state, an accessory): its code, name and
 * description, and whether the user picked it.
 */
public class DescNameCodeBean implements Serializable {
	/**
	 * Kept fixed so that serialized copies still read back.
	 */
	private static final long serialVersionUID = -8127603954417210931L;

	private String code;
	private String name;
	private String desc;
	/**
	 * Picked on screen; not part of the data.
	 */
	private boolean select;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public boolean isSelect() {
		return select;
	}

	/**
	 * select is not transient, so a serialized copy keeps the user's pick.
	 */
	public void setSelect(boolean select) {
		this.select = select;
	}
}
