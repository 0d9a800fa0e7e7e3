/*
 * Binds a list of HealthReportInfo entries to rows that show only each report's lab test name. The
 * constructor does not set the reports list, so callers must assign the public field before the
 * widget asks for a count; getCount, getItem and getView read it directly.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HealthReportInfo;

import java.util.List;

public class HealthReportAdapter extends BaseAdapter {

	/**
	 * Set from outside the class; every reader here uses it without a null check.
	 */
	public List<HealthReportInfo> reports;

	private LayoutInflater inflater;

	public HealthReportAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return reports.size();
	}

	@Override
	public Object getItem(int position) {
		return reports.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder2 viewHolder = null; // 在使用ViewHolder之前进行初始化
		// The holder is built once per inflated row and then found again through the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_medical_detail_lab_exam_prescription, parent, false);
			viewHolder = new ViewHolder2();
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_exam_title2);
			convertView.setTag(viewHolder); // 新建好一个ViewHolder我们就存入tag，这样就可以同ViewHolder绑定在一起了
		} else {
			viewHolder = (ViewHolder2) convertView.getTag();
		}

		// Recycled rows rebind only this one text, which is the lab test name at this position.
		viewHolder.titleText.setText(reports.get(position).getLabTestName());

		return convertView;
	}

	private final class ViewHolder2 {
		public TextView titleText;
	}
}
