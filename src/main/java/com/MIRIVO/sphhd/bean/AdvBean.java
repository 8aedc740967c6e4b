package com.MIRIVO.sphhd.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * An advert or a configured entry: a picture that opens linkUrl, with its texts.
 */
public class AdvBean implements Serializable {
	/**
	 * Kept fixed so that copies serialized earlier still read back. Change it only if the fields
	 * change in a way old copies cannot match.
	 */
	private static final long serialVersionUID = -4573930462164725834L;

	private String title;
	private String aliasTitle;
	private String desc;
	private String picUrl;
	private String linkUrl;
	private String positionId;
	/**
	 * Width over height of the picture; 0 when not given.
	 */
	private float ratio;
	/**
	 * The picture once loaded by the app; not part of the data, so not cached with it.
	 */
	private transient Bitmap picBmp;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAliasTitle() {
		return aliasTitle;
	}

	public String getDesc() {
		return desc;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	/**
	 * Test for 0 before working out a height: height = width / ratio. For example, width 720 and
	 * ratio 2 give 360. A ratio of 0 gives Infinity.
	 */
	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	/**
	 * Null after the bean is deserialized, since picBmp is transient.
	 */
	public Bitmap getPicBmp() {
		return picBmp;
	}

	public void setPicBmp(Bitmap picBmp) {
		this.picBmp = picBmp;
	}
}
