/*
 * Looks up colors, layouts, strings, drawables and view ids by name in another installed package
 * rather than in the host app. init builds a context for that package and reads its version code.
 * isSupported then requires both that context and a version code of at least 56. Every lookup
 * resolves the name to an id with getIdentifier against that package. init must therefore succeed
 * before the getters, which dereference the stored context.
 */
package com.growingio.android.sdk.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@TargetApi(14)
public class ResourceUtils {
	private static Context context = null;
	private static int versionCode = 0;

	public static int getColor2(String name) {
		return context.getResources().getColor(getColorId(name));
	}

	public static View inflateView(String name, ViewGroup root, boolean attachRoot) {
		return LayoutInflater.from(context).inflate(getLayoutId(name), root, attachRoot);
	}

	/**
	 * A missing name throws on the id lookup, and an unset context throws on use; both end in the
	 * catch and give an empty string.
	 */
	public static String getString(String name, Object... args) {
		String code = "";
		try {
			int id = context.getResources().getIdentifier(name, "string", "com.growingio.android.growingio.app");
			code = context.getString(id, args);
		} catch (Exception e) {
		}
		return code;
	}

	public static boolean isAvailable() {
		return context != null;
	}

	// Resources are loaded from the separately installed companion app package.
	public static boolean init(Context ctx) {
		try {
			// If the package is absent, the exception leaves context and versionCode unchanged, so
			// the return value reflects any earlier successful call.
			context = ctx.createPackageContext("com.growingio.android.growingio.app", 2);
			versionCode = context.getPackageManager().getPackageInfo("com.growingio.android.growingio.app", 0).versionCode;
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		return context != null;
	}

	public static Drawable getDrawable2(String name) {
		return context.getResources().getDrawable(getDrawableId(name));
	}

	public static boolean isVersionSupported() {
		return 56 <= versionCode;
	}

	public static int getId(String name) {
		return context.getResources().getIdentifier(name, "id", "com.growingio.android.growingio.app");
	}

	public static boolean isSupported() {
		return (isAvailable()) && (isVersionSupported());
	}

	private static int getColorId(String name) {
		return context.getResources().getIdentifier(name, "color", "com.growingio.android.growingio.app");
	}

	private static int getLayoutId(String name) {
		return context.getResources().getIdentifier(name, "layout", "com.growingio.android.growingio.app");
	}

	private static int getDrawableId(String name) {
		return context.getResources().getIdentifier(name, "drawable", "com.growingio.android.growingio.app");
	}
}
