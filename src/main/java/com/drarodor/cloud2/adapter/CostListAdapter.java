/*
 * Shows a bill's cost items as single TextView rows of type name and amount, reusing recycled
 * rows.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.activity.bean.CostBean;

import java.util.List;

/**
 * Cost items of a clinic bill (ExamSettlementDetailXyActivity): type name and amount, one row
 * each.
 */
public class CostListAdapter extends BaseContextAdapter {

	private final List<CostBean> costs;

	public CostListAdapter(Context context, List<CostBean> costs) {
		super(context);
		this.costs = costs;
	}

	@Override
	public int getCount() {
		return costs.size();
	}

	@Override
	public Object getItem(int position) {
		return costs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		row.setPadding(16, 12, 16, 12);
		CostBean cost = costs.get(position);
		// The amount is formatted to two decimals, so a cost of 8 for an item named "Lab" reads
		// "Lab  8.00".
		row.setText(cost.getSubCostTypeName() + "  " + String.format("%.2f", cost.getSubCost()));
		return row;
	}
}
