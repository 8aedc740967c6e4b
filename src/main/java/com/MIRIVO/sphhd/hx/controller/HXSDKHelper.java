package com.MIRIVO.sphhd.hx.controller;

import android.app.NotificationManager;
import android.content.Context;

import com.MIRIVO.sphhd.SphApplication;

/**
 * The app's side of the chat client: holds the notifier of new chat messages.
 */
public class HXSDKHelper {

	private static HXSDKHelper instance = new HXSDKHelper();
	private Notifier notifier = new Notifier();

	private HXSDKHelper() {
	}

	public static HXSDKHelper getInstance() {
		return instance;
	}

	public Notifier getNotifier() {
		return notifier;
	}

	/**
	 * The status-bar notification of new chat messages, under one id.
	 */
	public static class Notifier {

		private static final int NOTIFY_ID = 341;

		/** Removes the chat notification, so that the next user to log in does not see it. */
		public void reset() {
			NotificationManager manager = (NotificationManager) SphApplication.applicationContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(NOTIFY_ID);
		}
	}
}
