/*
 * Local database helpers. handleUserDb inserts or updates one user row through the content
 * provider, keyed by the hxid in cv. getAreaDbPath returns the area database on external storage,
 * first copying it out of the raw resources when the file is missing.
 */
package com.MIRIVO.sphhd.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.MIRIVO.sphhd.R;
import com.MIRIVO.sphhd.db.UserProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DbUtils {
	
	/**
	 * 保存/修改用户信息 
	 */
	public static void handleUserDb(Context context,ContentValues cv){
		// cv must hold hxid as a String. A matching row means an update and none means an insert,
		// so repeated calls update rather than add rows.
		Cursor cursor=context.getContentResolver().query(UserProvider.URI, null,
				"hxid = ?", new String[] { (String) cv.get("hxid") }, null);
		if(cursor.moveToFirst()){//已经存在，更新数据库
			context.getContentResolver().update(UserProvider.URI, cv,
					"hxid = ?", new String[] { (String) cv.get("hxid") });
		}else{//没有这个人，新插入一条数据
			context.getContentResolver().insert(UserProvider.URI, cv);
		}
		cursor.close();
	}
	
	public static String getAreaDbPath(Context context){
		
		String dbPath = null;
		String db_dir = FileUtils.getDir(FileUtils.DB);
		// A null from getDir, meaning storage is not mounted, makes the method return null. Once
		// the copy exists, later calls just return its path.
		if (db_dir != null) {
			File dbFile = new File(db_dir, "area3.db");
			if(dbFile.exists())
			{
				dbPath=dbFile.getAbsolutePath();
			}else {
				BufferedOutputStream bos = null;
				InputStream is = null;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(dbFile));
					is = context.getResources().openRawResource(R.raw.area3);

					byte[] buffer = new byte[8192];
					for (int len = 0; (len = is.read(buffer)) != -1;) {
						bos.write(buffer, 0, len);
					}
					bos.flush();
					return dbFile.getAbsolutePath();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (bos != null)
						try {
							bos.close();
						} catch (IOException e) {
							e.printStackTrace();
							return dbPath;
						}
					if (is != null)
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
							return dbPath;
						}

				}
			}
		}

		return dbPath;
	}
	
}
