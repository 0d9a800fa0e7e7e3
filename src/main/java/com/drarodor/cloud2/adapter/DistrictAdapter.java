/*
 * Single-choice list of districts in which each row shows a district name. The row at
 * selectedPosition gets a visible check image and a white background, while the others get an
 * invisible image and the main background color. Changing the selection through
 * setSelectedPosition rebinds the whole list at once. Rows are recycled with a holder kept in the
 * view tag.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.DistrictBean;
import com.drarodor.cloud2.common.StringUtils;

import java.util.List;

public class DistrictAdapter extends BaseAdapter {

	private Context context;
	private List<DistrictBean> districts;
	/**
	 * Boxed and unset until setSelectedPosition is called. getView unboxes it to compare with the
	 * row position, so it is expected to be set before rows are drawn.
	 */
	private Integer selectedPosition;

	public void setSelectedPosition(Integer position) {
		selectedPosition = position;
		// Refreshes the list so both the previously selected row and the newly selected row
		// redraw.
		notifyDataSetChanged();
	}

	public Integer getSelectedPosition() {
		return selectedPosition;
	}

	public DistrictAdapter(Context context, List<DistrictBean> districts) {
		this.context = context;
		this.districts = districts;
	}
	
	@Override
	public int getCount() {
		return districts.size();
	}

	@Override
	public Object getItem(int position) {
		return districts.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DistrictViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater
					.inflate(R.layout.text_item, parent, false);
			viewHolder = new DistrictViewHolder();
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.img_selected);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.text_name);
			viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_list_bg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DistrictViewHolder) convertView.getTag();
		}
		// Every row runs one of the two selection branches, so a recycled view drops the marking
		// of the row it showed before.
		if (districts.size() > 0) {
			DistrictBean district = (DistrictBean) getItem(position);
			// An empty name is not written, so the TextView keeps whatever text it already had.
			if (StringUtils.isNotEmpty(district.getDistrictName())) {
				viewHolder.nameText.setText(district.getDistrictName());
			}
			if (selectedPosition == position) {
				viewHolder.iconView.setVisibility(View.VISIBLE);
				viewHolder.itemLayout.setBackgroundResource(R.color.white);
			}else{
				viewHolder.iconView.setVisibility(View.INVISIBLE);
				viewHolder.itemLayout.setBackgroundResource(R.color.main_bg_color);
			}
			
		}
		return convertView;
	}

	static class DistrictViewHolder {
		ImageView iconView;
		TextView nameText;
		RelativeLayout itemLayout;
	}
}
