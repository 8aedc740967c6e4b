/*
 * Opens search_key.db through SQLiteOpenHelper and creates one table of search keywords, each row
 * carrying a parent category id, a title, an image string and the keyword itself.
 */
package com.MIRIVO.sphhd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索关键字数据库
 */
public class SearchKeyConn  extends SQLiteOpenHelper {
    private final static int version = 1;
    public final static String  TABLE_NAME = "search_key_table";
    public final static String  _ID = "_id";
    /**一级分类ID*/
    public static final String PARENT_ID = "parent_id";

    public static final String SEARCH_TITLE = "SearchTitle";
    public static final String SEARCH_IMG   = "SearchImg";
    /***关键词*/
    public static final String KEY_WORDS    = "keyWords";

    public SearchKeyConn(Context context) {
        super(context,"search_key.db",null,version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on KEY_WORDS rejects a second row with the same keyword unless the
        // insert names another conflict rule, so each keyword is stored once; the other columns
        // default to empty strings.
        db.execSQL("CREATE TABLE search_key_table("+_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+PARENT_ID+" TEXT NOT NULL DEFAULT \"\", "+SEARCH_TITLE
                +" TEXT NOT NULL DEFAULT \"\", "+SEARCH_IMG+" TEXT NOT NULL DEFAULT \"\", "+KEY_WORDS+" TEXT NOT NULL DEFAULT \"\" UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
