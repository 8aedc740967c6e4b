package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

/**
 * One white-glove booking in full: its state, the addresses, the goods and the prices offered for
 * them (waiting for the user's answer, agreed, refused), and what was sent back.
 */
public class MyGlovesDetailBean {
	/**
	 * Neither this bean nor its nested ones is Serializable or Parcelable, so none can be put into
	 * an Intent as it is.
	 */
	private String bookingId;
	private String bookingNo;
	private String stateName;
	/**
	 * The tracking numbers of what the user sent.
	 */
	private ArrayList<String> sendExpress;
	/**
	 * The goods of the booking, one line each.
	 */
	private ArrayList<String> content;
	/**
	 * Both addresses use the same AddressBean shape.
	 */
	private AddressBean platformAddress;
	private AddressBean returnAddress;
	/**
	 * Prices waiting for an answer carry their own buttons and the time left. Agreed and refused
	 * prices are plain PriceBean and have no buttons.
	 */
	private ArrayList<WaitConfirmPriceList> waitConfirmPriceList;
	private ArrayList<PriceBean> confirmPriceList;
	private ArrayList<PriceBean> denyPriceList;
	private ArrayList<ReturnBean> returnList;
	private AdvBean adv;

	public String getBookingId() {
		return bookingId;
	}

	public String getBookingNo() {
		return bookingNo;
	}

	public String getStateName() {
		return stateName;
	}

	public ArrayList<String> getSendExpress() {
		return sendExpress;
	}

	public ArrayList<String> getContent() {
		return content;
	}

	public AddressBean getPlatformAddress() {
		return platformAddress;
	}

	public AddressBean getReturnAddress() {
		return returnAddress;
	}

	public ArrayList<WaitConfirmPriceList> getWaitConfirmPriceList() {
		return waitConfirmPriceList;
	}

	public ArrayList<PriceBean> getConfirmPriceList() {
		return confirmPriceList;
	}

	public ArrayList<PriceBean> getDenyPriceList() {
		return denyPriceList;
	}

	public ArrayList<ReturnBean> getReturnList() {
		return returnList;
	}

	public AdvBean getAdv() {
		return adv;
	}

	/**
	 * Used for both the platform's address and the address goods are sent back to. The fields are
	 * text as given.
	 */
	public static class AddressBean {
		private String recName;
		private String phone;
		private String address;

		public String getRecName() {
			return recName;
		}

		public String getPhone() {
			return phone;
		}

		public String getAddress() {
			return address;
		}
	}

	/**
	 * One of the goods with the price the platform offers for it.
	 */
	public static class PriceBean {
		private String barcode;
		private String brandName;
		private String desc;
		private String thumbnail;
		private String stateName;
		/**
		 * Prices are kept as text; nothing here parses them, so any sum must parse first.
		 */
		private String salePrice;
		private String commonwealMoney;

		public String getBarcode() {
			return barcode;
		}

		public String getBrandName() {
			return brandName;
		}

		public String getDesc() {
			return desc;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public String getStateName() {
			return stateName;
		}

		public String getSalePrice() {
			return salePrice;
		}

		public String getCommonwealMoney() {
			return commonwealMoney;
		}
	}

	/**
	 * A price still waiting for the user's answer, with the buttons to answer it and the time left.
	 */
	public static class WaitConfirmPriceList extends PriceBean {
		/**
		 * The time left is kept as text; nothing here counts it down.
		 */
		private String leftConfirmPriceTime;
		private ArrayList<ButtonBean> button;

		public String getLeftConfirmPriceTime() {
			return leftConfirmPriceTime;
		}

		public ArrayList<ButtonBean> getButton() {
			return button;
		}
	}

	/**
	 * Goods sent back to the user.
	 */
	public static class ReturnBean {
		/**
		 * Express type, number and description are kept as the text given.
		 */
		private String expressType;
		private String expressNo;
		private String desc;

		public String getExpressType() {
			return expressType;
		}

		public String getExpressNo() {
			return expressNo;
		}

		public String getDesc() {
			return desc;
		}
	}
}
