/*
 * Lists the reminders MedicinalDbHelper holds for the stored psnId, drawn with
 * MedicinalRemindAdapter, and has an add button that opens MedicinalRemindAddActivity. The list is
 * read in onResume rather than onCreate, so a reminder saved on the add screen appears when that
 * screen finishes and this one resumes.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.MedicinalRemindBean;
import com.drarodor.cloud2.adapter.MedicinalRemindAdapter;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.prefs.MedicinalDbHelper;

import java.util.List;

/**
 * The medication reminders stored on the device for the logged-in user (MedicinalDbHelper), eachn * with its times.
 */
public class MedicinalRemindListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_list);
		setTitle("用药提醒");
		android.widget.Button add = (android.widget.Button) findViewById(R.id.screens_action);
		add.setText("添加提醒");
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new android.content.Intent(v.getContext(), MedicinalRemindAddActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reads the reminders again and builds a new adapter. The empty view shows
		// only when no reminder is stored.
		List<MedicinalRemindBean> reminds = MedicinalDbHelper.getReminds(this, AppSettings.getString("psnId", ""));
		((ListView) findViewById(R.id.screens_list)).setAdapter(new MedicinalRemindAdapter(this, reminds));
		((TextView) findViewById(R.id.screens_empty)).setVisibility(reminds.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
