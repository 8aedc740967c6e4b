/*
 * Opens the local SQLite file base_url.db through SQLiteOpenHelper and, on its first creation,
 * builds one table holding a single text column of base addresses keyed by an auto-increment id.
 */
package com.MIRIVO.sphhd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 基础地址数据库
 */
public class BaseUrlConn extends SQLiteOpenHelper {

	private static final int VERSION = 1;
	public static final String BASE_URL = "base_url";
	public static final String TABLE_NAME = "base_url_table";
	public static final String _ID = "_id";

	public BaseUrlConn(Context context) {
		super(context, "base_url.db", null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
				+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ BASE_URL + " TEXT NOT NULL DEFAULT \"\" )");
	}

	/**
	 * Left empty while the schema stays at version 1.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
