package com.MIRIVO.sphhd.bean;

import java.io.Serializable;

/**
 * A user as the server gives it: the one who logged in, or a buyer, seller or estimator.
 */
public class UserInfoBean implements Serializable {
	/**
	 * Keep this id fixed so a serialized copy of the user reads back.
	 */
	private static final long serialVersionUID = -6358207795121465470L;

	private String userId;
	private String account;
	private String mobile;
	private String nickName;
	private String headImg;
	private String background;
	/**
	 * 1 for an authenticated merchant, 0 otherwise.
	 */
	private int isMerchant;
	private String sessionId;
	/**
	 * The user's id and password on the chat server.
	 */
	private String easemobId;
	private String easemobPwd;
	/**
	 * A message to show once the login is done; empty when there is none.
	 */
	private String promptMessage;

	public String getUserId() {
		return userId;
	}

	public String getAccount() {
		return account;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getBackground() {
		return background;
	}

	/**
	 * The field is an int, so a missing value reads as 0, which means not a merchant.
	 */
	public int getIsMerchant() {
		return isMerchant;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getEasemobId() {
		return easemobId;
	}

	public String getEasemobPwd() {
		return easemobPwd;
	}

	/**
	 * Test for empty as well as null before showing this message.
	 */
	public String getPromptMessage() {
		return promptMessage;
	}
}
