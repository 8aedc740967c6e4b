// Stand-in for the Easemob chat SDK (com.easemob): a chat client kept on this device. Each account that logs in here
// keeps its conversations in memory; a message sent to a user lands in the sender's conversation with that user and,
// as an unread message, in the receiver's conversation with the sender; the event listeners hear of a message that lands
// for the logged-in account. Callbacks come at once, on the caller's thread.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final int ERROR_INVALID_USER = -1005;
	private static final int ERROR_NOT_LOGGED_IN = -1001;
	private static final EMChatManager INSTANCE = new EMChatManager();

	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, Hashtable<String, EMConversation>> stores = new HashMap<String, Hashtable<String, EMConversation>>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners = new HashMap<EMEventListener, List<EMNotifierEvent.Event>>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/** An account's first login here sets its password; later logins must give the same one. */
	public synchronized void login(String user, String password, EMCallBack callback) {
		String known = passwords.get(user);
		if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password) || (known != null && !known.equals(password))) {
			callback.onError(ERROR_INVALID_USER, "invalid user or password");
			return;
		}
		passwords.put(user, password);
		currentUser = user;
		for (EMConnectionListener l : new ArrayList<EMConnectionListener>(connectionListeners)) {
			l.onConnected();
		}
		callback.onSuccess();
	}

	public synchronized void logout(EMCallBack callback) {
		currentUser = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** Groups are not kept here. */
	public void loadAllLocalGroups() {
	}

	/** Conversations are held in memory all along, so there is nothing to load. */
	public void loadAllConversations() {
	}

	/** True while an account is logged in. */
	public synchronized boolean updateCurrentUserNick(String nick) {
		return currentUser != null;
	}

	public synchronized void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		eventListeners.put(listener, Arrays.asList(events));
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

	private Hashtable<String, EMConversation> store(String user) {
		Hashtable<String, EMConversation> store = stores.get(user);
		if (store == null) {
			store = new Hashtable<String, EMConversation>();
			stores.put(user, store);
		}
		return store;
	}

	private EMConversation conversation(String owner, String peer) {
		Hashtable<String, EMConversation> store = store(owner);
		EMConversation c = store.get(peer);
		if (c == null) {
			c = new EMConversation(peer);
			store.put(peer, c);
		}
		return c;
	}

	/** The logged-in account's conversation with this user, made when there is none. */
	public synchronized EMConversation getConversation(String user) {
		return conversation(currentUser, user);
	}

	/** The logged-in account's conversations by user name; empty when no one is logged in. */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return currentUser == null ? new Hashtable<String, EMConversation>() : store(currentUser);
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation c : getAllConversations().values()) {
			count += c.getUnreadMsgCount();
		}
		return count;
	}

	/** Fails while no account is logged in. */
	public synchronized void sendMessage(EMMessage message, EMCallBack callback) {
		if (currentUser == null) {
			message.status = EMMessage.Status.FAIL;
			callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
			return;
		}
		message.setFrom(currentUser);
		EMConversation mine = conversation(currentUser, message.getTo());
		if (!mine.getAllMessages().contains(message)) {
			mine.addMessage(message);
		}
		message.status = EMMessage.Status.SUCCESS;
		EMMessage received = message.receivedCopy();
		conversation(message.getTo(), currentUser).addMessage(received);
		callback.onSuccess();
		if (currentUser.equals(message.getTo())) {
			EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, received);
			for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : new HashMap<EMEventListener, List<EMNotifierEvent.Event>>(eventListeners).entrySet()) {
				if (e.getValue().contains(event.getEvent())) {
					e.getKey().onEvent(event);
				}
			}
		}
	}
}
