package com.MIRIVO.sphhd;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.MIRIVO.sphhd.hx.domain.User;
import com.MIRIVO.sphhd.service.PatchService;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: sets up once what screens and helpers use (the image loader, the patch
 * service) and gives static access to itself.
 */
public class SphApplication extends Application {

	/**
	 * Both are set in onCreate and are null before it runs.
	 */
	public static Context applicationContext;
	private static SphApplication instance;

	/** Chat contacts by chat id; UserUtils fills in their nick and avatar. */
	private Map<String, User> contactList = new HashMap<String, User>();

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		instance = this;
		// Must come first: every adapter takes ImageLoader.getInstance() when it is built and
		// shows pictures through it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Loads the stored hot fixes and asks the server for a newer one.
		Intent patchIntent = new Intent(this, PatchService.class);
		patchIntent.setAction(PatchService.PATCH_SERVICE_ACTION);
		startService(patchIntent);
	}

	public static SphApplication getInstance() {
		return instance;
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	/**
	 * Logs the chat client out and forgets the contacts; the callback, if any, hears of it.
	 */
	public void logout(EMCallBack callback) {
		// Contacts are cleared before the chat logout is even asked for, so they are gone whatever
		// the callback hears.
		contactList.clear();
		EMChatManager.getInstance().logout(callback);
	}
}
