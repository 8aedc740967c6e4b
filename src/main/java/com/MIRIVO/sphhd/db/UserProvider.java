/*
 * Sends each query, insert, update and delete straight to the one SQLite table held by UserConn,
 * without reading the Uri. Rows are chosen only by the caller's selection and selectionArgs.
 */
package com.MIRIVO.sphhd.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The table of UserConn through a content provider: the chat users (chat id, user id, nick and
 * avatar url) that the message list shows.
 */
public class UserProvider extends ContentProvider {

	public static final String AUTHORITY = "com.MIRIVO.sphhd.db.UserProvider";
	public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + UserConn.TABLE_NAME);

	private UserConn conn;

	@Override
	public boolean onCreate() {
		// The database itself opens only on the first read or write; returning true tells Android
		// the provider is ready.
		conn = new UserConn(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// groupBy and having are always null, so grouping can only come from the caller's
		// selection.
		return conn.getReadableDatabase().query(UserConn.TABLE_NAME, projection, selection, selectionArgs, null, null,
				sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = conn.getWritableDatabase().insert(UserConn.TABLE_NAME, null, values);
		// -1 from SQLiteDatabase.insert means the row was not added and becomes null; id 5 gives
		// URI ending in /5.
		return id < 0 ? null : ContentUris.withAppendedId(URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Returns how many rows matched the selection and were changed; 0 means none matched.
		return conn.getWritableDatabase().update(UserConn.TABLE_NAME, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return conn.getWritableDatabase().delete(UserConn.TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + AUTHORITY;
	}
}
