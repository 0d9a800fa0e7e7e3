/*
 * Renders each exam-package item as one TextView. It uses the number, item name and clinical text,
 * skipping any part that is null.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.activity.bean.PhysicalDetailBean;

import java.util.List;

/**
 * Items of a physical-exam package (PhysicalExaminationDetailsActivity): number, item name and
 * its clinical meaning, one row each.
 */
public class PhysicalDetailAdapter extends BaseContextAdapter {

	private final List<PhysicalDetailBean> items;

	public PhysicalDetailAdapter(Context context, List<PhysicalDetailBean> items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled TextView; the text is always rebuilt from scratch.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		row.setPadding(16, 12, 16, 12);
		PhysicalDetailBean item = items.get(position);
		// With number 3, name "Blood" and no clinical text, the row reads "3  Blood". A null name
		// becomes an empty string rather than "null".
		StringBuilder text = new StringBuilder();
		if (item.getNum() != null) {
			text.append(item.getNum()).append("  ");
		}
		text.append(item.getItemName() == null ? "" : item.getItemName());
		if (item.getClinical() != null) {
			text.append('\n').append(item.getClinical());
		}
		row.setText(text);
		return row;
	}
}
