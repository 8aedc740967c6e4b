package com.MIRIVO.sphhd.constant;

/**
 * Keys of the values PreferenceUtils stores in SharedPreferences.
 */
public class PreferenceConstant {
	/** The logged-in user's chat id. */
	public static final String EasemobID = "EasemobID";
	/** The user's Alipay account for withdrawals. */
	public static final String AIPAY_ACCOUNT = "AipayAccount";
	/** The width of a picture cell of the release and detail grids, measured once. */
	public static final String ivWidth = "ivWidth";
}
