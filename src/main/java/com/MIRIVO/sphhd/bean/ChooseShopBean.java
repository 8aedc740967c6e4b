/*
 * A Serializable record of a shop's id, address and phone. It has only getters, so its values are
 * set from outside the shown methods.
 */
package com.MIRIVO.sphhd.bean;

import java.io.Serializable;

/**
 * A shop where goods can be handed in.
 */
public class ChooseShopBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored or passed copies readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 2975316520883460178L;

	private String departmentId;
	private String departmentAddress;
	private String departmentPhone;

	public String getDepartmentId() {
		return departmentId;
	}

	public String getDepartmentAddress() {
		return departmentAddress;
	}

	public String getDepartmentPhone() {
		return departmentPhone;
	}
}
