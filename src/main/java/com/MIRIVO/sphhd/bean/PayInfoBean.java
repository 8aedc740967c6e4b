package com.MIRIVO.sphhd.bean;

import java.io.Serializable;

/**
 * The answer to a pay request (order/topay): what the pay way needs to pay the order, and what
 * the result page shows. Handed on to the result page in a Bundle.
 */
public class PayInfoBean implements Serializable {
	/**
	 * Keep this id fixed so the copy put into the Bundle reads back on the result page.
	 */
	private static final long serialVersionUID = 4702284415786937350L;

	/**
	 * The text the result page shows on success.
	 */
	private String title;
	private ShareInfoBean shareInfo;
	/**
	 * Alipay: the order string, signed by the server.
	 */
	private String orderInfo;
	/**
	 * WeChat: the prepay order that the server made and signed.
	 */
	private String appId;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timeStamp;
	private String packageValue;
	private String sign;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ShareInfoBean getShareInfo() {
		return shareInfo;
	}

	/**
	 * The fields below have no setters, so no method here fills them; they are only filled when
	 * the bean is read in.
	 */
	public String getOrderInfo() {
		return orderInfo;
	}

	/**
	 * A WeChat pay request needs all of appId through sign together.
	 */
	public String getAppId() {
		return appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getSign() {
		return sign;
	}

	/**
	 * What a share to WeChat, QQ or Weibo sends: a title, a text, a picture and a link.
	 */
	public static class ShareInfoBean implements Serializable {
		/**
		 * This type must stay Serializable: otherwise serializing a PayInfoBean that holds a
		 * shareInfo throws NotSerializableException.
		 */
		private static final long serialVersionUID = -5563871394622095618L;

		private String title;
		private String desc;
		private String picUrl;
		private String linkUrl;

		public String getTitle() {
			return title;
		}

		public String getDesc() {
			return desc;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public String getLinkUrl() {
			return linkUrl;
		}
	}
}
