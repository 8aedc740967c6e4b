package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

/**
 * A seller's space: the seller and a page of the goods on sale.
 */
public class PersonalZoneBean extends BaseDataBean {
	private static final long serialVersionUID = 8871806326404582213L;

	private UserInfoBean seller;
	/**
	 * result holds one page of the seller's goods. Like seller, it is only read here and is null
	 * if never filled.
	 */
	private ArrayList<GoodsInfoBean> result;

	public UserInfoBean getSeller() {
		return seller;
	}

	public ArrayList<GoodsInfoBean> getResult() {
		return result;
	}
}
