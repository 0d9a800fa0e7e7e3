/*
 * Persists per-thread download progress in the filedownlog table, one row per download path and
 * thread id, with the file's md5 repeated on each row. Every method locks on the shared helper,
 * opens the database, does its work and closes it again, so calls from several threads on one
 * instance run one at a time. updateLengths only changes rows that insertLogs already created.
 */
package com.altetor.sdk.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//下载日志记录器
public final class DownloadLogStore {
	private DownloadLogHelper helper;

	public DownloadLogStore(Context context) {
		helper = new DownloadLogHelper(context);
	}

	//插入下载日志
	public final void insertLogs(String downPath, String md5, Map map) {
		synchronized (helper) {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.beginTransaction();
			try {
				// Map keys are thread ids and values are downloaded lengths. All rows go in one
				// transaction, so a failure part way leaves none of them written.
				Iterator it = map.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					db.execSQL("insert into filedownlog(downpath, threadid, downlength, md5) values(?,?,?,?)",
							new Object[]{downPath, entry.getKey(), entry.getValue(), md5});
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		}
	}

	//下载日志更新
	public final void updateLengths(String downPath, Map map) {
		synchronized (helper) {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.beginTransaction();
			try {
				Iterator it = map.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					db.execSQL("update filedownlog set downlength=? where downpath=? and threadid=?",
							new Object[]{entry.getValue(), downPath, entry.getKey()});
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		}
	}

	//下载进度获取
	public final Map getProgress(String downPath) {
		synchronized (helper) {
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select threadid, downlength from filedownlog where downpath=?", new String[]{downPath});
			Map data = new HashMap();
			while (cursor.moveToNext()) {
				// Rebuilds the thread-id-to-length map that insertLogs and updateLengths write. An
				// unknown path gives an empty map.
				data.put(cursor.getInt(0), cursor.getInt(1));
			}
			cursor.close();
			db.close();
			return data;
		}
	}

	//MD5获取
	public final String getMd5(String downPath) {
		synchronized (helper) {
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select md5 from filedownlog where downpath=?", new String[]{downPath});
			String url = "";
			// insertLogs writes the same md5 on every row of a path, so keeping the last one is
			// enough. With no rows the empty string is returned.
			while (cursor.moveToNext()) {
				url = cursor.getString(0);
			}
			cursor.close();
			db.close();
			return url;
		}
	}

	//下载日志删除
	public final void deleteLogs(String downPath) {
		synchronized (helper) {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL("delete from filedownlog where downpath=?", new Object[]{downPath});
			db.close();
		}
	}
}
