/*
 * Passes each query, insert, update and delete straight to the one SQLite table opened through
 * BaseUrlConn. None of the methods reads the Uri it is given, so selection and selectionArgs alone
 * choose the rows.
 */
package com.MIRIVO.sphhd.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The table of BaseUrlConn through a content provider: the server base urls saved earlier, which
 * SwitchBaseUrlAct lists and adds to.
 */
public class BaseUrlProvider extends ContentProvider {

	public static final String AUTHORITY = "com.MIRIVO.sphhd.db.BaseUrlProvider";
	public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + BaseUrlConn.TABLE_NAME);

	private BaseUrlConn conn;

	@Override
	public boolean onCreate() {
		// The helper is only built here; the database opens on the first getReadableDatabase or
		// getWritableDatabase call, and returning true tells Android the provider loaded.
		conn = new BaseUrlConn(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return conn.getReadableDatabase().query(BaseUrlConn.TABLE_NAME, projection, selection, selectionArgs, null, null,
				sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = conn.getWritableDatabase().insert(BaseUrlConn.TABLE_NAME, null, values);
		// SQLiteDatabase.insert gives -1 on failure, which becomes null; otherwise a new row id of
		// 3 gives URI with /3 appended.
		return id < 0 ? null : ContentUris.withAppendedId(URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return conn.getWritableDatabase().update(BaseUrlConn.TABLE_NAME, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return conn.getWritableDatabase().delete(BaseUrlConn.TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Every Uri gets the same directory type, as the provider never tells single rows from the
		// table.
		return "vnd.android.cursor.dir/" + AUTHORITY;
	}
}
