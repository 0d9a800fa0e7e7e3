/*
 * Shows the clinic payment reminders handed over in the "clinicMessageList" extra. When the screen
 * opens, it marks the current person's type-"11" messages in the cache database as read.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.ContentValues;
import android.os.Bundle;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.ClinicPayRemindAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.common.CacheDatabaseHelper;
import com.drarodor.cloud2.common.LoadingDialog;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.MyListView;

import java.util.ArrayList;
import java.util.Vector;

public class ClinicPayRemindActivity extends BaseActivity {
    private CacheDatabaseHelper dataManager;
    /**
     * Being static, one loader is shared by every instance of this activity.
     */
    private static final LoadingDialog loader = new LoadingDialog();
    private ArrayList<GeiTuiMessage> messages;
    private MyListView listView;
    private ClinicPayRemindAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = CacheDatabaseHelper.getInstance(this);
        setContentView(R.layout.activity_register_remind);
        setTitle("门诊缴费提醒");
        listView = (MyListView) findViewById(R.id.lv_register_list);
        messages = (ArrayList<GeiTuiMessage>) getIntent().getSerializableExtra("clinicMessageList");

        //将未读改为已读
        Vector<ContentValues> msgValue = new Vector<ContentValues>();
        // Sets read to "1" on rows whose type is "11" and whose psnID is the stored psnId. The
        // values in condiStr1 follow the order of the column names passed to update.
        ContentValues cv = new ContentValues();
        cv.put("read", "1");
        msgValue.add(cv);
        Vector<String[]> condiVt1 = new Vector<String[]>();
        String[] condiStr1 = {"11", AppSettings.getString("psnId", "")};
        condiVt1.add(condiStr1);
        dataManager.update(CacheDatabaseHelper.msgTable, msgValue, new String[]{"type", "psnID"}, condiVt1);


        // The adapter receives the list exactly as taken from the extra.
        adapter = new ClinicPayRemindAdapter(this, messages);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * If the loading dialog is cancelled, the pending request is stopped and the dialog closed.
     */
    private final LoadingDialog.CancelCallback loadingCallback = new LoadingDialog.CancelCallback() {
        @Override
        public void onCancel() {
            ClinicPayRemindActivity.httpClient.cancelPhs();
            ClinicPayRemindActivity.loader.dismiss();
        }
    };


}
