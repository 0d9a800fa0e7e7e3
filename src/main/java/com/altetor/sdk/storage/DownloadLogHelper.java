/*
 * Opens the SQLite database filedownlog.db at schema version 1 and creates the filedownlog table.
 * Each row holds a download path, a thread id, the length that thread has downloaded, and an md5
 * text column.
 */
package com.altetor.sdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载日志数据库：每个下载地址的每条线程已下载的长度
 */
public final class DownloadLogHelper extends SQLiteOpenHelper {

	public DownloadLogHelper(Context context) {
		super(context, "filedownlog.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER, md5 char(32))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and creates it again, so all recorded download
		// progress is lost.
		db.execSQL("DROP TABLE IF EXISTS filedownlog");
		onCreate(db);
	}
}
