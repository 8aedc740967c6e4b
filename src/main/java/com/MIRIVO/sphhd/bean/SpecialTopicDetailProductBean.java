/*
 * Holds one goods of a topic page as fields with getters only. With no setters or constructor, the
 * values can only be filled from outside, by deserialization or reflection, and then stay as
 * given; prices and degrees stay strings, so nothing here rounds or parses them.
 */
package com.MIRIVO.sphhd.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A goods of a special topic's page.
 */
public class SpecialTopicDetailProductBean implements Serializable {
	/**
	 * Java serialization reads a stored bean back only while this value matches the one it was
	 * written with.
	 */
	private static final long serialVersionUID = 5524107379431185660L;

	private String productId;
	private String imgUrl;
	private String degree;
	private String desc;
	private String brand;
	private String price;
	private String favor;
	private String stateId;
	private String propertyId;
	private String brushDesc;
	/**
	 * Both tag lists start as null and stay null when the data has no tags, so callers must check
	 * before iterating.
	 */
	private ArrayList<String> cornerTags;
	private ArrayList<String> customerTags;

	public String getProductId() {
		return productId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getDegree() {
		return degree;
	}

	public String getDesc() {
		return desc;
	}

	public String getBrand() {
		return brand;
	}

	public String getPrice() {
		return price;
	}

	public String getFavor() {
		return favor;
	}

	public String getStateId() {
		return stateId;
	}

	public String getPropertyId() {
		return propertyId;
	}

	public String getBrushDesc() {
		return brushDesc;
	}

	public ArrayList<String> getCornerTags() {
		return cornerTags;
	}

	public ArrayList<String> getCustomerTags() {
		return customerTags;
	}
}
