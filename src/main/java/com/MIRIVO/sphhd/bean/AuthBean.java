package com.MIRIVO.sphhd.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A merchant authentication: what the user filled in, its state on the server, and the banner of
 * the page. Handed on to the confirm page in an Intent ("bean").
 */
public class AuthBean implements Serializable {
	/**
	 * Kept fixed so that a bean handed on in an Intent reads back on the other side.
	 */
	private static final long serialVersionUID = -7250983650281746118L;

	private String authId;
	/**
	 * -1 while nothing has been applied for; else the review state (0, 1 or 2) that the page shows,
	 * with approveRemark as the reviewer's note.
	 */
	private int state;
	private String approveRemark;
	private String realName;
	private String idcard;
	/**
	 * The pictures of the identity card and of the business licence.
	 */
	private String idcardFront;
	private String idcardBack;
	private String license;
	private String wechatId;
	private String sinaId;
	private String tbLink;
	/**
	 * The address of the shop, if there is one.
	 */
	private String address;
	private ArrayList<AdvBean> advList;

	/**
	 * There is no setter, so the id comes only from the server's data.
	 */
	public String getAuthId() {
		return authId;
	}

	/**
	 * Test for -1 before showing a review state. With -1, approveRemark has nothing to report.
	 */
	public int getState() {
		return state;
	}

	public String getApproveRemark() {
		return approveRemark;
	}

	public String getRealName() {
		return realName;
	}

	/**
	 * The setters hold what the user typed, so the filled bean can be passed on to the confirm
	 * page.
	 */
	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getIdcardFront() {
		return idcardFront;
	}

	public void setIdcardFront(String idcardFront) {
		this.idcardFront = idcardFront;
	}

	public String getIdcardBack() {
		return idcardBack;
	}

	public void setIdcardBack(String idcardBack) {
		this.idcardBack = idcardBack;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getWechatId() {
		return wechatId;
	}

	public void setWechatId(String wechatId) {
		this.wechatId = wechatId;
	}

	public String getSinaId() {
		return sinaId;
	}

	public void setSinaId(String sinaId) {
		this.sinaId = sinaId;
	}

	public String getTbLink() {
		return tbLink;
	}

	public void setTbLink(String tbLink) {
		this.tbLink = tbLink;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * AdvBean is Serializable, so the banner travels in the Intent with the bean. Each advert's
	 * loaded picture is transient and is lost on the way.
	 */
	public ArrayList<AdvBean> getAdvList() {
		return advList;
	}
}
