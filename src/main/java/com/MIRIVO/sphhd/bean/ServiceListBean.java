package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

/**
 * The care services in groups (cleaning, recolouring, repair), one a tab of the service list, in
 * the order of its tabs.
 */
public class ServiceListBean {
	/**
	 * Group i gives tab i, so the order of this list is the order of the tabs.
	 */
	private ArrayList<ServiceGroup> data;

	public ArrayList<ServiceGroup> getData() {
		return data;
	}

	public static class ServiceGroup {
		/**
		 * The tab's title.
		 */
		private String label;
		/**
		 * These are the services under the group's tab. GoodsInfo adds no fields to the goods
		 * bean.
		 */
		private ArrayList<GoodsInfo> goods;

		public String getLabel() {
			return label;
		}

		public ArrayList<GoodsInfo> getGoods() {
			return goods;
		}
	}

	/**
	 * A service, sold as a goods.
	 */
	public static class GoodsInfo extends YhDeatailGoodsBean {
	}
}
