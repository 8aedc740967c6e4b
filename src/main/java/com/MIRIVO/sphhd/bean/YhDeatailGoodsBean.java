package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

/**
 * A new goods as its detail page shows it.
 */
public class YhDeatailGoodsBean {
	private String goodsId;
	private String goodsName;
	private String goodsBrief;
	private String goodsThumb;
	/**
	 * Both prices are text, for example "1200.00" and "899.00". Parse them before comparing, or
	 * compare them as strings only for equality.
	 */
	private String salePrice;
	private String purchasePrice;
	/**
	 * Pictures of the small icons shown on the goods.
	 */
	private ArrayList<String> cornerTags;
	/**
	 * shareInfo reuses the share type of PayInfoBean: a title, a text, a picture and a link.
	 */
	private PayInfoBean.ShareInfoBean shareInfo;

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsBrief() {
		return goodsBrief;
	}

	public String getGoodsThumb() {
		return goodsThumb;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public String getPurchasePrice() {
		return purchasePrice;
	}

	public ArrayList<String> getCornerTags() {
		return cornerTags;
	}

	public PayInfoBean.ShareInfoBean getShareInfo() {
		return shareInfo;
	}
}
