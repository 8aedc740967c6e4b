package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

/**
 * One parcel: the express company, the tracking number and the steps it went through.
 */
public class DeliveryInfoBean {
	private String expressName;
	private String expressNo;
	/**
	 * Stays null when it is not filled, so check before iterating.
	 */
	private ArrayList<DetailBean> detail;

	public String getExpressName() {
		return expressName;
	}

	public String getExpressNo() {
		return expressNo;
	}

	public ArrayList<DetailBean> getDetail() {
		return detail;
	}

	/**
	 * One step of the parcel's way: when, and what happened.
	 */
	public static class DetailBean {
		/**
		 * The time is kept as the text given; nothing here parses it.
		 */
		private String happenTime;
		private String content;

		public String getHappenTime() {
			return happenTime;
		}

		public String getContent() {
			return content;
		}
	}
}
