package com.MIRIVO.sphhd;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
