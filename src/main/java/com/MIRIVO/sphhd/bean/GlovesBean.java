/*
 * Holds an address id and an agree-to-charge flag, and nests BoxBean for a box type and box count.
 */
package com.MIRIVO.sphhd.bean;

public class GlovesBean {

	private String addressId;
	private boolean isAgreecharge;
	public boolean isAgreecharge() {
		return isAgreecharge;
	}
	public void setAgreecharge(boolean isAgreecharge) {
		this.isAgreecharge = isAgreecharge;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	/**
	 * Static nested, so it can be created without a GlovesBean; the count starts at 0 and the
	 * setter accepts any int, negative included.
	 */
	public static class BoxBean {
		private String BoxType;					//盒子类型
		private int BoxNumber = 0;              //盒子数量

		public String getBoxType() {
			return BoxType;
		}

		public void setBoxType(String boxType) {
			BoxType = boxType;
		}

		public int getBoxNumber() {
			return BoxNumber;
		}

		public void setBoxNumber(int boxNumber) {
			BoxNumber = boxNumber;
		}

	}

}
