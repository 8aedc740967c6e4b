// Stand-in for the Easemob chat SDK (com.easemob): the chat client's start-up switch.
package com.easemob.chat;

public class EMChat {
	private static final EMChat INSTANCE = new EMChat();

	public static EMChat getInstance() {
		return INSTANCE;
	}

	/** The app tells the client that it has started; nothing on this device waits for that. */
	public void setAppInited() {
	}
}
