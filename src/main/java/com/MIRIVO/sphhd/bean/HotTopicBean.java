package com.MIRIVO.sphhd.bean;

/**
 * A hot topic, read by hand from the topic list (ImageUrl, HomeDescription, AdvertTime,
 * AdvertType, Parameter, AdvertCategory, ShareUrl, AdvertID).
 */
public class HotTopicBean {
	/**
	 * Every field has a setter, because the bean is filled by hand, one setter per key.
	 */
	private String advertID;
	/**
	 * A code ("0001" ...) of the screen the topic opens; parameter says what that screen shows.
	 */
	private String advertType;
	private String parameter;
	private String title;
	private String homeDescription;
	private String imageUrl;
	private String shareUrl;
	private String time;
	private String buttonText;

	public String getAdvertID() {
		return advertID;
	}

	public void setAdvertID(String advertID) {
		this.advertID = advertID;
	}

	/**
	 * Compare as a string, with leading zeros kept: "0001" is not "1".
	 */
	public String getAdvertType() {
		return advertType;
	}

	public void setAdvertType(String advertType) {
		this.advertType = advertType;
	}

	/**
	 * What parameter means depends on advertType, so read the two together.
	 */
	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHomeDescription() {
		return homeDescription;
	}

	public void setHomeDescription(String homeDescription) {
		this.homeDescription = homeDescription;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Null when it was not set; check before sharing.
	 */
	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}
}
