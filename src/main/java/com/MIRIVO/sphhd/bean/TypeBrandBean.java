/*
 * Serializable record of a type string plus two image-and-link pairs: the unprefixed imgUrl and
 * protocalUrl, and a second pair prefixed right. TypeBrand_RecommandBean extends it.
 */
package com.MIRIVO.sphhd.bean;

import java.io.Serializable;

public class TypeBrandBean implements Serializable {
	/**
	 * Changing this value makes instances serialized earlier, including the parent part of
	 * subclass instances, fail to deserialize.
	 */
	private static final long serialVersionUID = 617627314415446762L;

	private String type;
	private String rightImgUrl;
	private String rightProtocalUrl;
	
	/**
	 * 图片链接
	 */
	private String imgUrl;
	/**
	 * 协议链接
	 */
	private String protocalUrl;
	public String getRightImgUrl() {
		return rightImgUrl;
	}

	public void setRightImgUrl(String rightImgUrl) {
		this.rightImgUrl = rightImgUrl;
	}

	public String getRightProtocalUrl() {
		return rightProtocalUrl;
	}

	public void setRightProtocalUrl(String rightProtocalUrl) {
		this.rightProtocalUrl = rightProtocalUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getProtocalUrl() {
		return protocalUrl;
	}

	/**
	 * 协议链接
	 * 
	 * @param protocalUrl
	 */
	public void setProtocalUrl(String protocalUrl) {
		this.protocalUrl = protocalUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
