/*
 * Lists the report reminders passed in the Intent extra "reportMessageList" and marks stored
 * messages as read when the screen opens. onCreate sets the read column to "1" in
 * CacheDatabaseHelper's message table before attaching ReportNoticeAdapter to the intent's list.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.ContentValues;
import android.os.Bundle;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.adapter.ReportNoticeAdapter;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.common.CacheDatabaseHelper;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.view.MyListView;

import java.util.ArrayList;
import java.util.Vector;

public class ReportNoticeActivity extends BaseActivity {
	private MyListView listView;
	private ArrayList<GeiTuiMessage> messages;
	private ReportNoticeAdapter adapter;
	private CacheDatabaseHelper messageDbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bed_rederve_notice);
		setTitle("报告提醒");
		listView = (MyListView) findViewById(R.id.lv_feedback_list);
		messageDbHelper= CacheDatabaseHelper.getInstance(this);
		messages = (ArrayList<GeiTuiMessage>) getIntent().getSerializableExtra("reportMessageList");
		Vector<ContentValues> values = new Vector<ContentValues>();
		ContentValues value = new ContentValues();
		value.put("read", "1");
		values.add(value);
		Vector<String[]> pt = new Vector<String[]>();
		// The update gets the column names type and psnID with this one row of values: the literal
		// 12 and the stored psnId, or "" when none is stored.
		pt.add(new String[] {"12",AppSettings.getString("psnId","")});
		messageDbHelper.update(CacheDatabaseHelper.msgTable, values, new String[] {"type","psnID" }, pt);
		adapter = new ReportNoticeAdapter(this, messages);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
}
