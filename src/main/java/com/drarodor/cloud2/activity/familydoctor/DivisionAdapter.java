/*
 * Shows DivisionBean items as rows of the fam_doc_hospital_item layout. The selected one gets a
 * white background and a visible check icon, and the rest are gray with the icon hidden. Selection
 * is read from each bean's flag, which the owning activity sets before calling
 * notifyDataSetChanged.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.familydoctor.bean.DivisionBean;

import java.util.ArrayList;

public class DivisionAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Shared with the caller by reference; the adapter only reads it.
	 */
	private ArrayList<DivisionBean> divisions;

	public DivisionAdapter(final Context context,
			final ArrayList<DivisionBean> divisions) {
		this.context = context;
		this.divisions = divisions;
	}

	@Override
	public int getCount() {
		return divisions.size();
	}

	@Override
	public Object getItem(final int position) {
		// Returns the position, not the bean.
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View item;
		ViewHolder holder;
		// Inflates only when no recycled row is given; otherwise it reuses the ViewHolder kept in
		// the row's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			item = LayoutInflater.from(context).inflate(
					R.layout.fam_doc_hospital_item, parent, false);
			holder.itemLayout = (RelativeLayout) item
					.findViewById(R.id.rl_list_bg);
			holder.nameText = (TextView) item.findViewById(R.id.division_name);
			holder.selectedIcon = (ImageView) item
					.findViewById(R.id.img_selected);
			item.setTag(holder);
		} else {
			item = convertView;
			holder = (ViewHolder) item.getTag();
		}
		DivisionBean division = divisions.get(position);
		String name = division.getDivisionName();
		holder.nameText.setText(name);

		if (division.isSelected()) {
			holder.itemLayout
					.setBackgroundResource(R.color.white);
			holder.selectedIcon.setVisibility(View.VISIBLE);
		} else {
			holder.itemLayout
					.setBackgroundResource(R.color.select_bg_gray);
			// INVISIBLE keeps the icon's space in the layout, unlike GONE.
			holder.selectedIcon.setVisibility(View.INVISIBLE);
		}
		return item;
	}

	class ViewHolder {
		public RelativeLayout itemLayout;
		public ImageView selectedIcon;
		public TextView nameText;
	}
}
