package com.MIRIVO.sphhd.hx.domain;

/**
 * A chat contact: its chat id, with the nick and avatar that the app shows for it.
 */
public class User {

	private String username;
	private String nick;
	private String avatar;

	public User(String username) {
		this.username = username;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
