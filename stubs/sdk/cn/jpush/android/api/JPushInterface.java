// Stand-in for the JPush push SDK (cn.jpush.android.api): no push service here, so no registration id is handed out.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void init(Context context) {
	}

	/** Empty: this device never registers with a push server. */
	public static String getRegistrationID(Context context) {
		return "";
	}
}
