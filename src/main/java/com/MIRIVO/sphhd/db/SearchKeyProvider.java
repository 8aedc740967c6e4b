/*
 * Sends each query, insert, update and delete straight to the one SQLite table held by
 * SearchKeyConn, ignoring the Uri passed in. Hot words and history share that table, so callers
 * tell them apart by the parent_id in their selection.
 */
package com.MIRIVO.sphhd.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The table of SearchKeyConn through a content provider: the search words, that is the hot-word
 * rows (parent_id "row1" and "row2") and the search history (parent_id "history").
 */
public class SearchKeyProvider extends ContentProvider {

	public static final String AUTHORITY = "com.MIRIVO.sphhd.db.SearchKeyProvider";
	/**
	 * Names the one table; any Uri handed to the methods below works the same, as none of them
	 * reads it.
	 */
	public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + SearchKeyConn.TABLE_NAME);

	private SearchKeyConn conn;

	@Override
	public boolean onCreate() {
		conn = new SearchKeyConn(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// groupBy and having are always null, so the caller's selection and sortOrder alone shape
		// the result.
		return conn.getReadableDatabase().query(SearchKeyConn.TABLE_NAME, projection, selection, selectionArgs, null, null,
				sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = conn.getWritableDatabase().insert(SearchKeyConn.TABLE_NAME, null, values);
		// A failed insert (-1 from SQLiteDatabase) returns null; otherwise the row id is appended
		// to URI, so id 12 ends the Uri with /12.
		return id < 0 ? null : ContentUris.withAppendedId(URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return conn.getWritableDatabase().update(SearchKeyConn.TABLE_NAME, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A null selection deletes every row, history and hot words alike; the return value is the
		// number of rows removed.
		return conn.getWritableDatabase().delete(SearchKeyConn.TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + AUTHORITY;
	}
}
