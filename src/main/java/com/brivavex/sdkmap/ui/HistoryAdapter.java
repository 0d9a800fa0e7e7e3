/*
 * Shows history strings in a list, each with a delete icon. Taps are forwarded to an
 * OnCellClickListener with the row position and a type code: 0 for the name and 1 for the delete
 * icon.
 */
package com.brivavex.sdkmap.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivavex.sdkmap.R;

import java.util.List;

public class HistoryAdapter extends BaseListAdapter<String> {

	private OnCellClickListener clickListener;

	public HistoryAdapter(Context context, List<String> items) {
		super(context, items, R.layout.brivavex_history_list_item);
	}

	@Override
	public void bindView(ItemViewHolder viewHolder, String item, int position) {

		TextView textName = (TextView) viewHolder.findViewById(R.id.brivavex_item_name);
		textName.setText(item);

		ImageView img = (ImageView) viewHolder.findViewById(R.id.brivavex_img_delete);
		// The position is stored as a tag on both views, and the click handlers read it back from
		// the clicked view at click time.
		textName.setTag(position);
		img.setTag(position);

		// If no listener is set before binding, no click handlers are attached to the row.
		if (getClickListener() != null) {

			textName.setOnClickListener(new ThrottledClickListener() {

				@Override
				protected void onThrottledClick(View v) {

					int position = (Integer) v.getTag();

					getClickListener().onCellClick(v, position, 0);
				}
			});

			img.setOnClickListener(new ThrottledClickListener() {

				@Override
				protected void onThrottledClick(View v) {

					int position = (Integer) v.getTag();

					getClickListener().onCellClick(v, position, 1);
				}
			});
		}
	}

	public OnCellClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(OnCellClickListener clickListener) {
		this.clickListener = clickListener;
	}

}
