/*
 * Groups the cached push messages in BaseActivity.list by type and shows one row per type.
 * onResume rebuilds byType and latest from that list every time the screen returns, so read states
 * changed elsewhere show up. The adapter holds latest and calls back onTypeSelected with a type.
 * That method takes the group from byType and starts the matching screen; for the screens that
 * take no messages, it first marks the group read in the msg table.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.medicalwisdom.BedreserveNoticeActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ClinicPayRemindActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MedicinalRemindListActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MyCallNumberActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MyRegisterSingleActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ReportNoticeActivity;
import com.drarodor.cloud2.activity.medicalwisdom.TreatmentReminderActivity;
import com.drarodor.cloud2.activity.medicalwisdom.TreatmentSuspendReminderActivity;
import com.drarodor.cloud2.activity.personalcenter.FeedBackActivity;
import com.drarodor.cloud2.adapter.MessageAdapter;
import com.drarodor.cloud2.common.CacheDatabaseHelper;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The logged-in user's push messages (BaseActivity.list, rebuilt from the msg table on every
 * resume), one MessageAdapter row per message type with its latest message and the count of
 * unread ones. A type opens the screen of its messages: visits (4, "reminder_list"), suspended
 * clinics (6, "suspend_list"), clinic bills (11, "clinicMessageList"), reports (12,
 * "reportMessageList"), bed reservations (21, "bedMessageList"); registrations (1) open my
 * registrations, queue numbers (3) the call numbers, medication (5) the reminders, feedback
 * replies (2) the feedback; these four are marked read as they open. Extra "whereFrom" names the home that opened it.
 */
public class MyMessageActivity extends BaseActivity implements MessageAdapter.OnTypeClickListener {

	/**
	 * Handed to the adapter once and afterwards only cleared and refilled, never replaced, so the
	 * adapter always sees the current rows.
	 */
	private final ArrayList<GeiTuiMessage> latest = new ArrayList<GeiTuiMessage>();
	/**
	 * A LinkedHashMap keeps the types in the order they are first met in the list, and that
	 * becomes the row order.
	 */
	private final Map<String, ArrayList<GeiTuiMessage>> byType = new LinkedHashMap<String, ArrayList<GeiTuiMessage>>();
	private MessageAdapter adapter;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_list);
		setTitle("我的消息");
		emptyView = (TextView) findViewById(R.id.screens_empty);
		adapter = new MessageAdapter(this, latest, this);
		((ListView) findViewById(R.id.screens_list)).setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both collections are cleared before rebuilding, so no message is counted twice across
		// resumes.
		byType.clear();
		latest.clear();
		if (list != null) {
			for (GeiTuiMessage message : list) {
				// A null type is grouped under "". onTypeSelected maps null the same way, so the
				// lookup matches.
				String type = message.getType() == null ? "" : message.getType();
				ArrayList<GeiTuiMessage> messages = byType.get(type);
				if (messages == null) {
					messages = new ArrayList<GeiTuiMessage>();
					byType.put(type, messages);
				}
				messages.add(message);
			}
		}
		// A group is created only when a message is added to it, so each group holds at least one
		// message and the last index always exists.
		for (ArrayList<GeiTuiMessage> messages : byType.values()) {
			// The rows are ordered by tstime, so the last one is the latest.
			GeiTuiMessage last = messages.get(messages.size() - 1);
			int unread = 0;
			for (GeiTuiMessage message : messages) {
				// Anything other than "1" counts as unread, null included; for example, three
				// messages with read values "1", "0" and null give a count of 2.
				if (!"1".equals(message.getRead())) {
					unread++;
				}
			}
			// The count is set on the latest message itself, which is the object the adapter shows
			// for the row.
			last.setCount(String.valueOf(unread));
			latest.add(last);
		}
		adapter.notifyDataSetChanged();
		// The empty view shows when the list is null or holds no messages.
		emptyView.setVisibility(latest.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onTypeSelected(String type) {
		// The lookup may find nothing for a type that has no screen, but such types return early
		// below before the group is used.
		ArrayList<GeiTuiMessage> messages = byType.get(type == null ? "" : type);
		Intent intent;
		if ("4".equals(type)) {
			intent = new Intent(this, TreatmentReminderActivity.class);
			intent.putExtra("reminder_list", messages);
		} else if ("6".equals(type)) {
			intent = new Intent(this, TreatmentSuspendReminderActivity.class);
			intent.putExtra("suspend_list", messages);
		} else if ("11".equals(type)) {
			intent = new Intent(this, ClinicPayRemindActivity.class);
			intent.putExtra("clinicMessageList", messages);
		} else if ("12".equals(type)) {
			intent = new Intent(this, ReportNoticeActivity.class);
			intent.putExtra("reportMessageList", messages);
		} else if ("21".equals(type)) {
			intent = new Intent(this, BedreserveNoticeActivity.class);
			intent.putExtra("bedMessageList", messages);
		} else if ("1".equals(type)) {
			intent = new Intent(this, MyRegisterSingleActivity.class);
		} else if ("3".equals(type)) {
			intent = new Intent(this, MyCallNumberActivity.class);
		} else if ("5".equals(type)) {
			intent = new Intent(this, MedicinalRemindListActivity.class);
		} else if ("2".equals(type)) {
			intent = new Intent(this, FeedBackActivity.class);
		} else {
			// A type without a screen does nothing, and nothing is marked read.
			return;
		}
		if ("1".equals(type) || "2".equals(type) || "3".equals(type) || "5".equals(type)) {
			// these screens do not take the messages, so they are marked read here as the list screens do
			android.content.ContentValues read = new android.content.ContentValues();
			read.put(CacheDatabaseHelper.readColumn, "1");
			java.util.Vector<android.content.ContentValues> values = new java.util.Vector<android.content.ContentValues>();
			values.add(read);
			java.util.Vector<String[]> where = new java.util.Vector<String[]>();
			where.add(new String[]{type, AppSettings.getString("psnId", "")});
			CacheDatabaseHelper.getInstance(this).update(CacheDatabaseHelper.msgTable, values,
					new String[]{CacheDatabaseHelper.typeColumn, CacheDatabaseHelper.psnIdColumn}, where);
		}
		// The screen is started after the update, so the marking is already in the table when this
		// screen resumes.
		startActivity(intent);
	}
}
