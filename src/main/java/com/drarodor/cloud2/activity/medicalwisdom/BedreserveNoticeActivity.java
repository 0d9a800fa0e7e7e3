/*
 * Lists bed reservation reminders and marks them read. The list arrives ready-made as the
 * "bedMessageList" extra and is shown through BedNoticeAdapter; before that, one update on
 * msgTable of CacheDatabaseHelper sets read to "1" for the current user's reminder type.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.ContentValues;
import android.os.Bundle;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.adapter.BedNoticeAdapter;
import com.drarodor.cloud2.common.CacheDatabaseHelper;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.MyListView;

import java.util.ArrayList;
import java.util.Vector;

public class BedreserveNoticeActivity extends BaseActivity {
 private ArrayList<GeiTuiMessage> messages;
    private MyListView listView;
 private CacheDatabaseHelper messageDb;
 private BedNoticeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bed_rederve_notice);
		setTitle("床位预约提醒");
        listView = (MyListView) findViewById(R.id.lv_feedback_list);
        messageDb=CacheDatabaseHelper.getInstance(this);
        // The cast assumes the sender stored an ArrayList under this key.
        messages= (ArrayList<GeiTuiMessage>) getIntent().getSerializableExtra("bedMessageList");
        //将该通知设置为已读
        Vector<ContentValues> values=new Vector<>();
        ContentValues replaceValues = new ContentValues();
        replaceValues.put("read", "1");
        values.add(replaceValues);
        Vector<String[]> where = new Vector<>();
        // The values pair with the column names passed to update: "21" for type and the stored
        // psnId for psnID.
        String[] whereArgs = {"21",AppSettings.getString("psnId","")};
        where.add(whereArgs);
        messageDb.update(CacheDatabaseHelper.msgTable,values,new String[]{"type","psnID"},where);
        adapter=new BedNoticeAdapter(this,messages);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

	}
}
