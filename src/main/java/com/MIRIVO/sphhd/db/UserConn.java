/*
 * Opens ofans_user.db through SQLiteOpenHelper and creates a table of user records, each linking a
 * user id to an hx id, a nickname and an image URL.
 */
package com.MIRIVO.sphhd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 所有用户
 */
public class UserConn extends SQLiteOpenHelper {

	private static final int VERSION = 1;
	public static final String IMG_URL = "imgurl";
	public static final String HX_ID = "hxid";
	public static final String USER_ID = "userid";
	public static final String NICK_NAME = "nickname";
	public static final String TABLE_NAME = "user_table";
	public static final String _ID = "_id";

	public UserConn(Context context) {
		super(context, "ofans_user.db", null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No column is unique beyond the auto-increment _id, so the same user id can be stored in
		// more than one row; columns left out of an insert become empty strings, and NOT NULL
		// rejects an explicit null.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
				+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ IMG_URL + " TEXT NOT NULL DEFAULT \"\", "
				+ HX_ID + " TEXT NOT NULL DEFAULT \"\", "
				+ USER_ID + " TEXT NOT NULL DEFAULT \"\", "
				+ NICK_NAME + " TEXT NOT NULL DEFAULT \"\" )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
