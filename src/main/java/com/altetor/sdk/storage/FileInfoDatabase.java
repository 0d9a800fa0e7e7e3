/*
 * Opens SQLite database "fileinfo.db" at schema version 1, holding one table, filesaveinfo, with
 * an autoincrement key plus path, type, id, name, 32-character MD5 and owner columns.
 */
package com.altetor.sdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库表
 */
public final class FileInfoDatabase extends SQLiteOpenHelper {

	public FileInfoDatabase(Context context) {
		super(context, "fileinfo.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS filesaveinfo (id integer primary key autoincrement, downpath varchar(100), typename varchar(10), idname varchar(20), name varchar(100), md5 char(32), belong varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table with its rows before recreating it, so stored entries
		// do not survive an upgrade.
		db.execSQL("DROP TABLE IF EXISTS filesaveinfo");
		db.execSQL("CREATE TABLE IF NOT EXISTS filesaveinfo (id integer primary key autoincrement, downpath varchar(100), typename varchar(10), idname varchar(20), name varchar(100), md5 char(32), belong varchar(20))");
	}
}
