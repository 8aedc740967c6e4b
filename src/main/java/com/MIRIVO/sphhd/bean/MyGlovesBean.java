/*
 * Pairs one page of bookings with the estimator as a UserInfoBean. GlovesFBean extends
 * BaseDataBean, so it carries the page index and total page count next to its result list. Each
 * GlovesBean holds one booking's number, time, state name, thumbnail, tip, content lines and
 * buttons. The outer class is not Serializable while both nested ones are, so only a page or a
 * booking can be passed on as Serializable.
 */
package com.MIRIVO.sphhd.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's white-glove bookings, a page at a time, and the estimator who handles them.
 */
public class MyGlovesBean {
	private GlovesFBean bookingList;
	private UserInfoBean estimator;

	public GlovesFBean getBookingList() {
		return bookingList;
	}

	public UserInfoBean getEstimator() {
		return estimator;
	}

	/**
	 * One page of bookings.
	 */
	public static class GlovesFBean extends BaseDataBean {
		/**
		 * A fixed serialVersionUID keeps a serialized page readable as long as the fields stay
		 * compatible.
		 */
		private static final long serialVersionUID = -6694325186730152241L;

		private ArrayList<GlovesBean> result;

		public ArrayList<GlovesBean> getResult() {
			return result;
		}

		/**
		 * One booking.
		 */
		public static class GlovesBean implements Serializable {
			/**
			 * A fixed serialVersionUID keeps a serialized booking readable as long as the fields
			 * stay compatible.
			 */
			private static final long serialVersionUID = -2117760416313575582L;

			private String bookingId;
			private String bookingNo;
			private String createTime;
			private String stateName;
			private String thumbnail;
			private String tip;
			/**
			 * The goods of the booking, one line each.
			 */
			private ArrayList<String> content;
			/**
			 * The buttons the server asks this booking to show, each with its action code, label,
			 * disabled flag and prompt.
			 */
			private ArrayList<ButtonBean> button;

			public String getBookingId() {
				return bookingId;
			}

			public String getBookingNo() {
				return bookingNo;
			}

			public String getCreateTime() {
				return createTime;
			}

			public String getStateName() {
				return stateName;
			}

			public String getThumbnail() {
				return thumbnail;
			}

			public String getTip() {
				return tip;
			}

			public ArrayList<String> getContent() {
				return content;
			}

			public ArrayList<ButtonBean> getButton() {
				return button;
			}
		}
	}
}
