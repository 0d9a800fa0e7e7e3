package com.drarodor.cloud2.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.AlertDialogBuilder;

public class PushMessageNotifier2 {

	/**
	 * 查询当前用户类型为7的消息，并逐条弹窗提示
	 */
	public static void showPendingMessages(Context context) {
		CacheDatabaseHelper cacheDb = CacheDatabaseHelper.getInstance(context);
		// Selects rows for the current psnId with type "7", ordered by tstime.
		Cursor cursor = cacheDb.query(CacheDatabaseHelper.msgTable, new String[] { "psnID", "type" }, new String[] { AppSettings.getString("psnId", ""), "7" }, null, "tstime");
		if (cursor != null && cursor.moveToFirst()) {
			do {
				GeiTuiMessage message = new GeiTuiMessage();
				message.setType(cursor.getString(cursor.getColumnIndex("type")));
				message.setInfo(cursor.getString(cursor.getColumnIndex("info")));

				// One dialog is opened per row, so several messages open stacked dialogs.
				showLogoutPrompt(context, message);
			} while (cursor.moveToNext());
		}

	}

	private static void showLogoutPrompt(final Context context, GeiTuiMessage message) {
		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(context);
		AlertDialogBuilder dialog = dialogBuilder.create();
		dialog.setTitle(AppSettings.getString("app_name", " ")).setMessage(message.getInfo()).setPositiveButton("退出", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CacheDatabaseHelper cacheDb = CacheDatabaseHelper.getInstance(context);
				// Deletes all type-7 rows for this user, so later calls will not show these
				// messages again.
				cacheDb.delete(CacheDatabaseHelper.msgTable, new String[] { "psnID", "type" }, new String[] { AppSettings.getString("psnId", ""), "7" });
				AppDataStore.clear(); // 清空操作
				AppSettings.clearLoginInfo();
				AppSettings.setBoolean("isFirst", false);
				AppSettings.setString("exitTime", String.valueOf(System.currentTimeMillis()));
				AppSettings.setString("token", null);
				AppManager.getInstance().exitApp(); // 退出应用！
				// After the app's own exit handling, System.exit ends the whole process.
				System.exit(0);
			}
		}).addButton("重新登录", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CacheDatabaseHelper cacheDb = CacheDatabaseHelper.getInstance(context);
				cacheDb.delete(CacheDatabaseHelper.msgTable, new String[] { "psnID", "type" }, new String[] { AppSettings.getString("psnId", ""), "7" });
				// psnId is cleared only after the delete, because the delete uses it to find this
				// user's rows.
				AppSettings.setString("psnId", "");
				AppSettings.setString("herenId", "");
				Intent intent = new Intent(context, LoginActivity.class);

				AppSettings.setString("0000", "1011");

				intent.putExtra("card", AppSettings.getString("idcard", ""));
				intent.putExtra("password", AppSettings.getString("password", ""));
				((Activity) context).startActivity(intent);
				((Activity) context).finish();
			}
		}, message).setCancelable(false).show();
	}

}
