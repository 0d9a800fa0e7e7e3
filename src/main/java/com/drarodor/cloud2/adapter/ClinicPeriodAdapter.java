/*
 * Builds one centred TextView cell per clinic period. Each cell shows the number over its start
 * time, and a tap forwards the period's fields to the listener.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.activity.bean.ClinicPeriod;

import java.util.ArrayList;

/**
 * Grid of the exact numbers of a clinic session (ChooseClinicPeriodActivity): each cell shows a
 * number and its time; a tap reports the period to the listener, end time first as
 * ClinicPeriodAdapter2 does.
 */
public class ClinicPeriodAdapter extends BaseInflaterAdapter {

	private final ArrayList<ClinicPeriod> periods;
	/**
	 * Must not be null: every cell's click handler calls it without a check.
	 */
	private final OnPeriodClickListener listener;

	public ClinicPeriodAdapter(Context context, ArrayList<ClinicPeriod> periods, OnPeriodClickListener listener) {
		super(context);
		this.periods = periods;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return periods.size();
	}

	@Override
	public Object getItem(int position) {
		return periods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell. The text and click handler are set again below, so a reused cell
		// always reports its current period.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(4, 12, 4, 12);
		final ClinicPeriod period = periods.get(position);
		// For a number 12 and start time 09:30, the cell reads "12" on the first line and "09:30"
		// on the second.
		cell.setText(period.getDisNo() + "\n" + period.getStartTime());
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Argument order is endTime, startTime, numberId, timeDesc, matching
				// OnPeriodClickListener. Swapping the first two would swap the times on the
				// receiving screen.
				listener.onPeriodClick(period.getEndTime(), period.getStartTime(), period.getNumId(), period.getTimeDesc());
			}
		});
		return cell;
	}

	public interface OnPeriodClickListener {
		void onPeriodClick(String endTime, String startTime, String numberId, String timeDesc);
	}
}
