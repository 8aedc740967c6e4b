package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

/**
 * A group of adverts under one picture and link of its own.
 */
public class AdvGroupBean extends AdvBean {
	private static final long serialVersionUID = 5309142871652238120L;

	private ArrayList<AdvBean> advs;

	/**
	 * Returns the list itself, not a copy, so changes made through it show in the bean.
	 */
	public ArrayList<AdvBean> getAdvs() {
		return advs;
	}
}
