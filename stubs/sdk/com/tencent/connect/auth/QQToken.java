// Stand-in for the QQ sign-in SDK (com.tencent.connect): the QQ session (token, its expiry, open id).
package com.tencent.connect.auth;

public class QQToken {
	String accessToken;
	String openId;
	long expiresAt;

	public boolean isSessionValid() {
		return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
	}

	/** expiresIn is in seconds from now. */
	public void setAccessToken(String token, String expiresIn) {
		accessToken = token;
		expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void clear() {
		accessToken = null;
		openId = null;
		expiresAt = 0;
	}
}
