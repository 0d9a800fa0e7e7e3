/*
 * Stores file records in the filesaveinfo table, one row per SdkHelper holding its alias, type,
 * id, file name, label and tag. Access is serialized by locking on the helper, and each call opens
 * and closes the database.
 */
package com.altetor.sdk.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altetor.sdk.helper.SdkHelper;

import java.util.ArrayList;

//文件列表数据存取类
public final class FileSaveInfoStore {
	private FileInfoDatabase helper;

	public FileSaveInfoStore(Context context) {
		helper = new FileInfoDatabase(context);
	}

	//文件信息存储
	public final void save(SdkHelper file) {
		synchronized (helper) {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.beginTransaction();
			try {
				// No duplicate check is made, so saving the same alias twice yields two rows, and
				// remove deletes both of them.
				db.execSQL("insert into filesaveinfo(downpath, typename, idname, name, md5, belong) values(?,?,?,?,?,?)",
						new Object[]{file.getAlias(), file.getType(), file.getId(), file.getFileName(), file.getLabel(), file.getTag()});
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		}
	}

	//文件删除
	public final void remove(SdkHelper file) {
		synchronized (helper) {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL("delete from filesaveinfo where downpath=?", new Object[]{file.getAlias()});
			db.close();
		}
	}

	//文件列表加载
	public final ArrayList loadAll() {
		synchronized (helper) {
			ArrayList files = new ArrayList();
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from filesaveinfo", null);
			while (cursor.moveToNext()) {
				SdkHelper file = new SdkHelper();
				// Columns are read by position starting at 1, so the table's column order must
				// follow the insert order, with column 0 left unread.
				file.setAlias(cursor.getString(1));
				file.setType(cursor.getString(2));
				file.setId(cursor.getString(3));
				file.setFileName(cursor.getString(4));
				file.setLabel(cursor.getString(5));
				file.setTag(cursor.getString(6));
				files.add(file);
			}
			cursor.close();
			db.close();
			return files;
		}
	}
}
