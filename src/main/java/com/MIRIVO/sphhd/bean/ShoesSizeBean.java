/*
 * Holds one row of the size table as plain mutable fields with no checks. Each field keeps Java's
 * default (false or null) until its setter is called, so a title row needs only title and
 * titleName set, and a size row needs only the four values.
 */
package com.MIRIVO.sphhd.bean;

/**
 * A row of the shoe size table: a title row (women's, men's) or one size in four systems.
 */
public class ShoesSizeBean {
	private boolean title;
	private String titleName;
	private String value1;
	private String value2;
	private String value3;
	private String value4;
	/**
	 * Only stored here: nothing in this class clears the other rows' flags, so the caller that
	 * calls setChecked decides how many rows are checked at once.
	 */
	private boolean checked;

	public boolean isTitle() {
		return title;
	}

	public void setTitle(boolean title) {
		this.title = title;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public String getValue3() {
		return value3;
	}

	public void setValue3(String value3) {
		this.value3 = value3;
	}

	public String getValue4() {
		return value4;
	}

	public void setValue4(String value4) {
		this.value4 = value4;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
