package com.MIRIVO.sphhd.bean;

/**
 * One area (province, city or district) read from the area database.
 */
public class AddrBean {
	private String id;
	private String name;

	/**
	 * Both values are kept as given, with no checks and no setters afterwards.
	 */
	public AddrBean(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
