package com.MIRIVO.sphhd.bean;

/**
 * An address as the server gives it: the one just saved, or an order's user or company address.
 */
public class AddressInfoBean {
	/**
	 * There are no setters or constructor, so only a reflective reader such as Gson can fill the
	 * fields.
	 */
	private String addressId;
	private String contactName;
	private String phone;
	private String address;

	public String getAddressId() {
		return addressId;
	}

	public String getContactName() {
		return contactName;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}
}
