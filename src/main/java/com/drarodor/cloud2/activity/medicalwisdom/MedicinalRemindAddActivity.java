/*
 * Checks the form, normalises and sorts up to eight reminder times, and stores the reminder with
 * MedicinalDbHelper under the stored psnId. It then runs the application's startup task and
 * closes. onCreate only fills in today's date and wires the save button; every check and the write
 * happen in save.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.MedicinalRemindBean;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.prefs.MedicinalDbHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Adds a medication reminder on the device (MedicinalDbHelper): medicine, dose, way of taking, start date, days and
 * up to 8 times a day ("08:00 12:00 18:00"); saving switches it on and schedules the next alarm.
 */
public class MedicinalRemindAddActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicinal_remind_add);
		setTitle("添加用药提醒");
		((EditText) findViewById(R.id.et_start_date)).setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
		findViewById(R.id.btn_save_remind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	private void save() {
		String name = text(R.id.et_medicinal_name);
		// Times may be separated by spaces, ASCII commas or full-width commas. After the trim an
		// empty field gives [""], which the next check rejects.
		String[] times = text(R.id.et_remind_times).split("[\\s,，]+");
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(times[0])) {
			showToast("请填写药名和提醒时间");
			return;
		}
		String[] slots = new String[8];
		try {
			SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.CHINA);
			hm.setLenient(false);
			// Non-lenient HH:mm parsing rejects values such as 25:00, and formatting again pads
			// the hour, so "8:00" becomes "08:00". Entries after the eighth are ignored.
			for (int i = 0; i < times.length && i < slots.length; i++) {
				slots[i] = hm.format(hm.parse(times[i]));
			}
			// The start date is only checked here; the bean stores the text as typed.
			new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text(R.id.et_start_date));
		} catch (Exception e) {
			showToast("时间格式应为 08:00，日期格式应为 2026-01-31");
			return;
		}
		// Only the filled slots are sorted, which keeps the trailing nulls out. Zero-padded HH:mm
		// strings sort in time order, so "18:00 8:00" is stored as 08:00 then 18:00.
		java.util.Arrays.sort(slots, 0, Math.min(times.length, slots.length));
		MedicinalRemindBean bean = new MedicinalRemindBean();
		bean.setMedicinalName(name);
		bean.setUsableNumber(text(R.id.et_usable_number));
		bean.setUsableStyle(text(R.id.et_usable_style));
		bean.setStartDate(text(R.id.et_start_date));
		String days = text(R.id.et_duration_days);
		int durationDays;
		try {
			// An empty field means one day.
			durationDays = TextUtils.isEmpty(days) ? 1 : Integer.parseInt(days);
		} catch (NumberFormatException e) {
			showToast("用药天数应为整数");
			return;
		}
		bean.setDurationDays(durationDays);
		// The frequency counts the times kept, at most eight; slots after that count stay null.
		bean.setUsableFrequency(Math.min(times.length, slots.length));
		bean.setRemindTimeOne(slots[0]);
		bean.setRemindTimeTwo(slots[1]);
		bean.setRemindTimeThree(slots[2]);
		bean.setRemindTimeFour(slots[3]);
		bean.setRemindTimeFive(slots[4]);
		bean.setRemindTimeSix(slots[5]);
		bean.setRemindTimeSeven(slots[6]);
		bean.setRemindTimeEight(slots[7]);
		bean.setIsRemind(1);
		MedicinalDbHelper.saveRemind(this, bean, AppSettings.getString("psnId", ""));
		((RCApplication) getApplicationContext()).runStartupTask();
		showToast("已添加用药提醒");
		finish();
	}
}
