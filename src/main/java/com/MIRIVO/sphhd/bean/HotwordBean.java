package com.MIRIVO.sphhd.bean;

/**
 * A group of hot search words: the group's title and picture, each word being the title of one
 * of its advs.
 */
public class HotwordBean extends AdvGroupBean {
	/**
	 * Adds no fields. The type only tells hot-word groups apart from other advert groups.
	 */
	private static final long serialVersionUID = -1842307530761402958L;
}
