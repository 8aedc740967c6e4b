package com.MIRIVO.sphhd.bean;

/**
 * One picture of a goods' gallery.
 */
public class YhDetailGalleryBean {
	/**
	 * This is the only field. The gallery is a list of these beans in order.
	 */
	private String picUrl;

	public String getPicUrl() {
		return picUrl;
	}
}
