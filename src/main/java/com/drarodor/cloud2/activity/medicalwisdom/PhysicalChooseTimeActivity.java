/*
 * Builds the choices on the device, since funcode returns null: a morning row and an afternoon row
 * for each of the next fourteen days, 28 rows in all. A click returns the row's date, half-day
 * code and name to the caller with RESULT_OK.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainListActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Chooses the day and half-day of a physical exam for the package "packageCode": the mornings and
 * afternoons of the next fourteen days from tomorrow. The choice goes back as "scheme" (the date,
 * yyyyMMdd), "ampm" ("1" morning, "2" afternoon) and "ampmName".
 */
public class PhysicalChooseTimeActivity extends PlainListActivity {

	/**
	 * Number of days offered; the list has twice as many rows.
	 */
	private static final int DAYS = 14;

	@Override
	protected String screenTitle() {
		return "选择体检时间";
	}

	@Override
	protected String funcode() {
		return null;
	}

	@Override
	protected List<JSONObject> localRows() {
		List<JSONObject> found = new ArrayList<JSONObject>();
		SimpleDateFormat code = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		SimpleDateFormat shown = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
		Calendar day = Calendar.getInstance();
		for (int i = 0; i < DAYS; i++) {
			// Moving forward a day before building the rows makes the first day tomorrow, not
			// today. Calendar rolls over the ends of months and years.
			day.add(Calendar.DAY_OF_MONTH, 1);
			for (String[] half : new String[][]{{"1", "上午"}, {"2", "下午"}}) {
				JSONObject row = new JSONObject();
				try {
					// resDate holds the yyyyMMdd form that is returned as "scheme"; shownDate, in
					// yyyy/MM/dd form, is only displayed.
					row.put("resDate", code.format(day.getTime()));
					row.put("shownDate", shown.format(day.getTime()));
					row.put("ampm", half[0]);
					row.put("ampmName", half[1]);
				} catch (JSONException e) {
					// A failed put skips only that half-day.
					continue;
				}
				found.add(row);
			}
		}
		return found;
	}

	@Override
	protected String rowText(JSONObject row) {
		return join(row, "shownDate", "ampmName");
	}

	@Override
	protected void onRowClick(JSONObject row) {
		Intent data = new Intent();
		data.putExtra("scheme", row.optString("resDate"));
		data.putExtra("ampm", row.optString("ampm"));
		data.putExtra("ampmName", row.optString("ampmName"));
		setResult(RESULT_OK, data);
		finish();
	}
}
