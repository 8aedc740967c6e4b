/*
 * Pairs a service name with a selected flag that starts false; the accessors follow the isSelected
 * and setSelected naming.
 */
package com.MIRIVO.sphhd.bean;

public class FittingBean {
	private String ServiceName;
	private boolean isSelected;
	public String getServiceName() {
		return ServiceName;
	}
	public void setServiceName(String serviceName) {
		ServiceName = serviceName;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}



}
