package com.MIRIVO.sphhd.bean;

import java.io.Serializable;

/**
 * One of the user's saved addresses; handed between screens in an Intent ("key_addr_bean").
 */
public class ChooseAddressBean implements Serializable {
	/**
	 * Kept fixed so that the bean handed between screens reads back on the other side.
	 */
	private static final long serialVersionUID = -3016598233217720594L;

	private String addressId;
	private String contactName;
	private String phone;
	/**
	 * Province, city and district; address holds the rest (street and number).
	 */
	private String city;
	private String address;

	/**
	 * There is no setter, so a bean made in the app has a null id.
	 */
	public String getAddressId() {
		return addressId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Neither city nor address holds the full address; join the two for that.
	 */
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
