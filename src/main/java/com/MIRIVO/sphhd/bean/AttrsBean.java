/*
 * Plain holder for one attribute's text fields: a title, description, value name, name and code,
 * each a String with a matching getter and setter and no checks, so any field may be null until
 * set.
 */
package com.MIRIVO.sphhd.bean;

public class AttrsBean {
	private String attrTitle;				//标题
	private String attrDesc;
	private String attrValueName;

	private String attrName;
	private String attrCode;
	public String getAttrTitle() {
		return attrTitle;
	}
	public void setAttrTitle(String attrTitle) {
		this.attrTitle = attrTitle;
	}
	public String getAttrDesc() {
		return attrDesc;
	}
	public void setAttrDesc(String attrDesc) {
		this.attrDesc = attrDesc;
	}
	public String getAttrValueName() {
		return attrValueName;
	}
	public void setAttrValueName(String attrValueName) {
		this.attrValueName = attrValueName;
	}
	public String getAttrName() {
		return attrName;
	}
	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}
	public String getAttrCode() {
		return attrCode;
	}
	public void setAttrCode(String attrCode) {
		this.attrCode = attrCode;
	}



}
