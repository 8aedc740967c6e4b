/*
 * Caches, once per process, whether the host package holds each of eight Android permissions. init
 * must run before the getters, which otherwise report false. After the first call, later init
 * calls change nothing, so the cached values stay as first read. checkPermission2 queries the
 * package manager directly on every call and is not cached.
 */
package com.growingio.android.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

	/**
	 * Set only after all eight checks have finished.
	 */
	private static boolean initialized = false;

	private static boolean internetPermission = false;
	private static boolean networkStatePermission = false;
	private static boolean fineLocationPermission = false;
	private static boolean coarseLocationPermission = false;
	private static boolean bluetoothPermission = false;
	private static boolean vibratePermission = false;
	private static boolean writeExternalStoragePermission = false;
	private static boolean systemAlertWindowPermission = false;

	public PermissionUtils() {
	}

	/**
	 * Every check uses the given context, so it must be non-null on the first call.
	 */
	public static void init(Context context) {
		if (!initialized) {
			internetPermission = checkPermission2(context, "android.permission.INTERNET");
			networkStatePermission = checkPermission2(context, "android.permission.ACCESS_NETWORK_STATE");
			fineLocationPermission = checkPermission2(context, "android.permission.ACCESS_FINE_LOCATION");
			coarseLocationPermission = checkPermission2(context, "android.permission.ACCESS_COARSE_LOCATION");
			bluetoothPermission = checkPermission2(context, "android.permission.BLUETOOTH");
			vibratePermission = checkPermission2(context, "android.permission.VIBRATE");
			writeExternalStoragePermission = checkPermission2(context, "android.permission.WRITE_EXTERNAL_STORAGE");
			systemAlertWindowPermission = checkPermission2(context, "android.permission.SYSTEM_ALERT_WINDOW");
			initialized = true;
		}
	}

	public static boolean getInternetPermission() {
		return internetPermission;
	}

	public static boolean checkPermission2(Context context, String permission) {
		PackageManager pm = context.getPackageManager();
		int p = pm.checkPermission(permission, context.getPackageName());
		// PackageManager reports a granted permission as 0, so any other result counts as not
		// granted.
		return p == 0;
	}

	public static boolean getWriteExternalStoragePermission() {
		return writeExternalStoragePermission;
	}

	public static boolean getSystemAlertWindowPermission() {
		return systemAlertWindowPermission;
	}
}
