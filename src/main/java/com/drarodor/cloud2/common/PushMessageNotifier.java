/*
 * Turns cached push messages into dialogs for the user whose psnId is stored in settings.
 * notifyUnreadMessages reads that user's type 1 rows not yet marked as shown, ordered by tstime,
 * and shows one dialog per row. Each dialog's detail button opens RegistrationDetailActivity, and
 * afterwards all of the user's type 1 rows are marked as shown. showPendingMessages reads type 7
 * rows and shows a dialog for each, whose buttons either quit the app or reopen the login screen.
 * Both buttons delete the user's type 7 rows.
 */
package com.drarodor.cloud2.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.medicalwisdom.RegistrationDetailActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.AlertDialogBuilder;

import java.util.Vector;

/**
 * 处理未读消息
 *
 *
 */
public class PushMessageNotifier {

    public static void notifyUnreadMessages(Context context){
        final CacheDatabaseHelper dataBase = CacheDatabaseHelper.getInstance(context);
        // Three columns with three values make buildWhereClause produce psnID = id and type = '1'
        // and showDialog = '0', so only rows still showing 0 are read.
        Cursor cursor = dataBase.query(CacheDatabaseHelper.msgTable,
                new String[]{CacheDatabaseHelper.psnIdColumn, CacheDatabaseHelper.typeColumn, CacheDatabaseHelper.showDialogColumn},
                new String[]{AppSettings.getString("psnId", ""), "1", "0"},
                null,
                CacheDatabaseHelper.tstimeColumn);
        //显示未弹出的弹框
        if (cursor != null && cursor.moveToFirst()) {
            do {
                GeiTuiMessage msg = new GeiTuiMessage();
                // Only orderId, type, info and hosId are copied; the detail button passes orderId
                // and hosId on.
                msg.setOrderId(cursor.getString(cursor.getColumnIndex(CacheDatabaseHelper.orderIdColumn)));
                msg.setType(cursor.getString(cursor.getColumnIndex(CacheDatabaseHelper.typeColumn)));
                msg.setInfo(cursor.getString(cursor.getColumnIndex(CacheDatabaseHelper.infoColumn)));
                msg.setHosId(cursor.getString(cursor.getColumnIndex(CacheDatabaseHelper.hosIdColumn)));
                showMessageDialog(context, msg);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        //处理完后将这些消息标记为已弹出
        final Vector<ContentValues> vcv = new Vector<ContentValues>();
        final ContentValues cv = new ContentValues();
        cv.put(CacheDatabaseHelper.showDialogColumn, "1");
        vcv.add(cv);
        final Vector<String[]> vwhere = new Vector<String[]>();
        vwhere.add(new String[]{AppSettings.getString("psnId", ""), "1"});
        // The update matches on psnID and type only, so every type 1 row for the user is set to
        // showDialog 1, including rows that were already 1.
        dataBase.update(
                CacheDatabaseHelper.msgTable,
                vcv,
                new String[]{CacheDatabaseHelper.psnIdColumn,
                        CacheDatabaseHelper.typeColumn
                }, vwhere);
    }

    private static void showMessageDialog(final Context context, GeiTuiMessage msg){
        new AlertDialogBuilder(context)
                .builder()
                .setTitle(AppSettings.getString("app_name", " "))
                .setMessage(msg.getInfo())
                .setNegativeButton("关闭", null)
                .setPositiveButton("查看详情", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The message comes from the clicked view's tag, not from the outer msg
                        // parameter. Its orderId and hosId are sent along with flag "1".
                        GeiTuiMessage msg = (GeiTuiMessage) v.getTag();
                        final Intent intent = new Intent(context, RegistrationDetailActivity.class);
                        intent.putExtra("orderId", msg.getOrderId());
                        intent.putExtra("hosId", msg.getHosId());
                        intent.putExtra("flag", "1");
                        context.startActivity(intent);
                    }
                }, msg)
                .setCancelable(false)
                .show();
    }

    /**
     * 查询当前用户类型为7的消息，并逐条弹窗提示
     */
    public static void showPendingMessages(Context context) {
        CacheDatabaseHelper cacheDb = CacheDatabaseHelper.getInstance(context);
        // Matches rows whose psnID equals the stored psnId and whose type is 7, ordered by tstime.
        Cursor cursor = cacheDb.query(CacheDatabaseHelper.msgTable, new String[] { "psnID", "type" }, new String[] { AppSettings.getString("psnId", ""), "7" }, null, "tstime");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                GeiTuiMessage message = new GeiTuiMessage();
                message.setType(cursor.getString(cursor.getColumnIndex("type")));
                message.setInfo(cursor.getString(cursor.getColumnIndex("info")));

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
                // Both buttons first delete the user's type 7 rows, so the prompt is not offered
                // again.
                cacheDb.delete(CacheDatabaseHelper.msgTable, new String[] { "psnID", "type" }, new String[] { AppSettings.getString("psnId", ""), "7" });
                // Quitting clears the stored data and login details, records the exit time in
                // milliseconds, and clears the token. It then calls AppManager's exitApp and ends
                // the process with System.exit.
                AppDataStore.clear(); // 清空操作
                AppSettings.clearLoginInfo();
                AppSettings.setBoolean("isFirst", false);
                AppSettings.setString("exitTime", String.valueOf(System.currentTimeMillis()));
                AppSettings.setString("token", null);
                AppManager.getInstance().exitApp(); // 退出应用！
                System.exit(0);
            }
        }).addButton("重新登录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CacheDatabaseHelper cacheDb = CacheDatabaseHelper.getInstance(context);
                cacheDb.delete(CacheDatabaseHelper.msgTable, new String[] { "psnID", "type" }, new String[] { AppSettings.getString("psnId", ""), "7" });
                // Re-login blanks psnId and herenId, then starts LoginActivity with the stored
                // idcard and password settings as extras.
                AppSettings.setString("psnId", "");
                AppSettings.setString("herenId", "");
                // The casts that follow require context to be an Activity; any other Context
                // throws ClassCastException when the button is clicked.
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
