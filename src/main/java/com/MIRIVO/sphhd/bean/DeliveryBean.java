/*
 * Wraps an ArrayList of DeliveryInfoBean results, stored and returned by reference and null until
 * set.
 */
package com.MIRIVO.sphhd.bean;

import java.util.ArrayList;

public class DeliveryBean {
	private ArrayList<DeliveryInfoBean> result;

	public ArrayList<DeliveryInfoBean> getResult() {
		return result;
	}

	public void setResult(ArrayList<DeliveryInfoBean> result) {
		this.result = result;
	}
}
