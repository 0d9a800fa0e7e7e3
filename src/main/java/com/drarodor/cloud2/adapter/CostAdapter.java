/*
 * Lists a bill's cost items as rows built in code. Each row may hold a part-pay check box, then
 * the item's description text, then a barcode link. Checking a box writes the choice into the
 * CostBean and then calls PartPayChangeListener, so the listener sees the updated flag. A barcode
 * tap passes the whole CostBean to OnBarcodeClickListener. BarcodeClickListener adapts that call
 * to onItemBarcodeClick.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.activity.bean.CostBean;

import java.util.List;

/**
 * Cost items of a clinic bill (ExamSettlementDetailNewActivity, ExamSettlementItemDetailActivity):
 * type name and amount, with the item's units and spec when expanded, a "条码" link that hands the
 * item to the barcode listener, and, when part pay is offered, a check box per item whose change is
 * reported to the scheme listener (which sums the checked items).
 */
public class CostAdapter extends BaseContextAdapter {

	private final List<CostBean> costs;
	private final OnBarcodeClickListener barcodeListener;
	/**
	 * When true, rows add the item spec on a second line and the amount with its units.
	 */
	private final boolean expand;
	private final PartPayChangeListener partPayListener;
	/**
	 * Check boxes appear only when this is true and partPayListener is not null.
	 */
	private final boolean choosable;

	public CostAdapter(Context context, List<CostBean> costs, OnBarcodeClickListener barcodeListener, boolean expand,
			PartPayChangeListener partPayListener, boolean choosable) {
		super(context);
		this.costs = costs;
		this.barcodeListener = barcodeListener;
		this.expand = expand;
		this.partPayListener = partPayListener;
		this.choosable = choosable;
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
		final CostBean cost = costs.get(position);
		// The row is always built fresh and convertView is ignored, so no check box or listener
		// from another item's row is ever reused.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(16, 12, 16, 12);
		if (choosable && partPayListener != null) {
			CheckBox check = new CheckBox(context);
			// The state is set before the change listener is attached, so drawing a row never
			// triggers onPartPayChanged.
			check.setChecked(cost.isCheckPartPay());
			// Non-focusable children leave the ListView row itself clickable.
			check.setFocusable(false);
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The bean is updated before the listener runs, so a listener that sums
					// checked items already counts this change.
					cost.setCheckPartPay(isChecked);
					partPayListener.onPartPayChanged();
				}
			});
			row.addView(check);
		}
		TextView text = new TextView(context);
		StringBuilder sb = new StringBuilder();
		// The amount is formatted to two decimals in the default locale. A sub cost of 12.5 shows
		// as "12.50".
		sb.append(cost.getSubCostTypeName()).append("  ").append(String.format("%.2f", cost.getSubCost()));
		if (expand) {
			if (cost.getItemSpec() != null) {
				sb.append('\n').append(cost.getItemSpec());
			}
			if (cost.getAmount() != null) {
				// Units follow the amount directly with no space. A null unit adds nothing, so
				// amount 2 with unit "box" reads "2box".
				sb.append("  ").append(cost.getAmount()).append(cost.getUnits() == null ? "" : cost.getUnits());
			}
		}
		text.setText(sb);
		// A width of 0 with weight 1 makes the text take all space left over by the check box and
		// barcode link.
		text.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.addView(text);
		// The link appears only when a listener exists and the item has a non-empty apply number.
		if (barcodeListener != null && cost.getApplyNo() != null && cost.getApplyNo().length() > 0) {
			TextView barcode = new TextView(context);
			barcode.setText("条码");
			barcode.setFocusable(false);
			barcode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					barcodeListener.onBarcodeClick(cost);
				}
			});
			row.addView(barcode);
		}
		return row;
	}

	/** Receives the item whose barcode was tapped. */
	public interface OnBarcodeClickListener {
		void onBarcodeClick(CostBean costBean);
	}

	/** The bill screen's form of OnBarcodeClickListener. */
	public interface BarcodeClickListener extends OnBarcodeClickListener {
		void onItemBarcodeClick(CostBean costBean);

		/**
		 * This default makes any BarcodeClickListener usable where an OnBarcodeClickListener is
		 * expected, by routing the call to onItemBarcodeClick.
		 */
		@Override
		default void onBarcodeClick(CostBean costBean) {
			onItemBarcodeClick(costBean);
		}
	}

	/** Told when the items chosen for part pay change. */
	public interface PartPayChangeListener {
		void onPartPayChanged();
	}
}
