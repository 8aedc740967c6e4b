package com.MIRIVO.sphhd.bean;

import java.io.Serializable;

/**
 * The answer to releasing goods: the release number and an advert to show. Handed on to the
 * success page in an Intent ("key_release_suc").
 */
public class PublishProductInfoBean implements Serializable {
	/**
	 * Keep this id fixed so the copy put into the "key_release_suc" extra reads back as the same
	 * class.
	 */
	private static final long serialVersionUID = 3880710405929658137L;

	private String tradeId;
	private AdvBean adv;

	public String getTradeId() {
		return tradeId;
	}

	public AdvBean getAdv() {
		return adv;
	}
}
