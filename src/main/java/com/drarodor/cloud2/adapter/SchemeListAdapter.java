/*
 * Builds one vertical row per registration category: the category name, then that category's
 * schedules. The schedule rows come from a SchemeAdapter created with the same source tag and
 * callback, so taps behave as in a standalone schedule list.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.activity.bean.SchemeInfoByCategory;

import java.util.ArrayList;

/**
 * Schedules of a doctor grouped by registration category (DoctorSchemeAndMemoOfType2): each row is
 * the category name followed by its schedules, drawn by a SchemeAdapter with the same source tag
 * and callback.
 */
public class SchemeListAdapter extends BaseContextAdapter {

	private final String fromWhere;
	private final ArrayList<SchemeInfoByCategory> categories;
	private final SchemeAdapter.SchemeCallback callback;

	public SchemeListAdapter(Context context, String fromWhere, ArrayList<SchemeInfoByCategory> categories,
			SchemeAdapter.SchemeCallback callback) {
		super(context);
		this.fromWhere = fromWhere;
		this.categories = categories;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is always built fresh, because its child count depends on how many schedules the
		// category has.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		SchemeInfoByCategory category = categories.get(position);
		TextView name = new TextView(context);
		name.setPadding(16, 12, 16, 12);
		name.setText(category.getCategoryName());
		row.addView(name);
		// A category with a null schedule list shows only its name.
		if (category.getSchemeInfoArrayList() != null) {
			SchemeAdapter schemes = new SchemeAdapter(context, fromWhere, category.getSchemeInfoArrayList(), callback);
			// Each schedule view is asked for with no convertView and added straight into this
			// row. There is no nested list, so every schedule is laid out at full height.
			for (int i = 0; i < schemes.getCount(); i++) {
				row.addView(schemes.getView(i, null, row));
			}
		}
		return row;
	}
}
