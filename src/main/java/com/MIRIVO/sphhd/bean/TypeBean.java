package com.MIRIVO.sphhd.bean;

import java.io.Serializable;

/**
 * A label shown to the user and the value sent for it (a type id, a keyword ...).
 */
public class TypeBean implements Serializable {
	private static final long serialVersionUID = 7412936617410930455L;

	private String label;
	/**
	 * value, not label, is what is sent. Two beans may share a label and still carry different
	 * values.
	 */
	private String value;
	/**
	 * Whether the label is the chosen one on screen; not part of the data.
	 */
	private boolean selected;

	/**
	 * selected starts false, because only label and value are set here.
	 */
	public TypeBean(String label, String value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * The suggestion lists show their items through a generic adapter, which shows this text.
	 */
	@Override
	public String toString() {
		return label;
	}
}
