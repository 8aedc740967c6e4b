/*
 * A tree node whose subList holds more nodes of the same type, so categories can nest to any
 * depth.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

/**
 * A category with its sub-categories.
 */
public class LevelPidBean {
	private String id;
	private String name;
	/**
	 * The nesting stops where this is null or empty.
	 */
	private ArrayList<LevelPidBean> subList;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<LevelPidBean> getSubList() {
		return subList;
	}
}
