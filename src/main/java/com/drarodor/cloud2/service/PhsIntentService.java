/*
 * Handles callbacks from the push SDK. The client id is kept in RCApplication.sessionId. Each
 * transparent message's payload is read as UTF-8 JSON and becomes one row in the msg table: fields
 * are copied by name, and the person id comes from the message or, if the message has none, from
 * the logged-in user. The other callbacks do nothing.
 */
package com.drarodor.cloud2.service;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.CacheDatabaseHelper;
import com.drarodor.cloud2.common.JsonUtils;
import com.drarodor.cloud2.common.LogUtils;
import com.drarodor.cloud2.prefs.AppSettings;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 个推的回调：记下推送的 clientId（登录时作 clientId 上送），透传消息存进消息表 msg
 */
public class PhsIntentService extends GTIntentService {

    /** 透传消息里与消息表同名的字段 */
    private static final String[] COLUMNS = {
            CacheDatabaseHelper.typeColumn, CacheDatabaseHelper.orderIdColumn, CacheDatabaseHelper.hosNameColumn,
            CacheDatabaseHelper.cardNumberColumn, CacheDatabaseHelper.cardTypeColumn, CacheDatabaseHelper.deptNameColumn,
            CacheDatabaseHelper.docNameColumn, CacheDatabaseHelper.appointmentDateColumn,
            CacheDatabaseHelper.appointmentTimeColumn, CacheDatabaseHelper.ampmColumn, CacheDatabaseHelper.infoColumn,
            CacheDatabaseHelper.contentColumn, CacheDatabaseHelper.operateTimeColumn,
            CacheDatabaseHelper.userContentColumn, CacheDatabaseHelper.beforeNumColumn, CacheDatabaseHelper.hosIdColumn,
            CacheDatabaseHelper.reportIdColumn, CacheDatabaseHelper.itemNoColumn, CacheDatabaseHelper.actNumberColumn,
            CacheDatabaseHelper.repTitleColumn, CacheDatabaseHelper.repDateTimeColumn, CacheDatabaseHelper.repTypeColumn};

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // Overwrites any earlier id, so the value is whatever the SDK reported last.
        RCApplication.sessionId = clientId;
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        // A null message and a message without a payload are both dropped without writing a row.
        byte[] payload = message == null ? null : message.getPayload();
        if (payload == null) {
            return;
        }
        // The bytes are decoded as UTF-8 whatever the platform default is; a payload that does not
        // parse as JSON is logged and dropped.
        JSONObject json = JsonUtils.parseJsonObject(new String(payload, StandardCharsets.UTF_8));
        if (json == null) {
            LogUtils.logError("push payload is not json");
            return;
        }
        ContentValues cv = new ContentValues();
        String psnId = JsonUtils.getStringOrNull(json, "psnId");
        // A missing or empty psnId in the message falls back to the stored psnId, so the row is
        // filed under the current user.
        cv.put(CacheDatabaseHelper.psnIdColumn, TextUtils.isEmpty(psnId) ? AppSettings.getString("psnId", "") : psnId);
        // Each JSON key that matches a column name is copied as a string; absent keys are left out
        // of the insert rather than written as null.
        for (String column : COLUMNS) {
            String value = JsonUtils.getStringOrNull(json, column);
            if (value != null) {
                cv.put(column, value);
            }
        }
        // tstime is the arrival time in epoch milliseconds as text; read and showDialog are both
        // stored as "0".
        cv.put(CacheDatabaseHelper.tstimeColumn, String.valueOf(System.currentTimeMillis()));
        cv.put(CacheDatabaseHelper.readColumn, "0");
        cv.put(CacheDatabaseHelper.showDialogColumn, "0");
        // Each message is inserted once, so a push delivered twice becomes two rows.
        CacheDatabaseHelper.getInstance(context).insert(CacheDatabaseHelper.msgTable, cv);
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage message) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage message) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage message) {
    }
}
