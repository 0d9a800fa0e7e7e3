/*
 * Lists TermBean items, showing each one's meaning in a text_item row, and marks one row as
 * selected. setSelectedPosition only stores the value; rows change when the list next rebinds
 * them, for example after notifyDataSetChanged. While the selection is null, getView leaves row
 * backgrounds and check marks as they are. Once it is set, every bound row is styled as selected
 * or unselected.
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
import com.drarodor.cloud2.activity.bean.TermBean;

import java.util.ArrayList;
import java.util.List;

public class SelectableTermAdapter extends BaseAdapter {
	private List<TermBean> terms;
	private LayoutInflater inflater = null;
	private Context context;
	/**
	 * Boxed Integer so null can mean that no selection has been made yet.
	 */
	private Integer selectedPosition;// 选中的位置
	
	public void setSelectedPosition(Integer selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public SelectableTermAdapter(Context context, ArrayList<TermBean> data) {
		// The inflater is built once here and reused for every new row.
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.terms = data;
	}
	
	@Override
	public int getCount() {
		return terms.size();
	}

	@Override
	public Object getItem(int position) {
		return terms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		// New rows are inflated and their three views cached in a tag holder; recycled rows reuse
		// the holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.text_item, parent, false);
			holder = new ViewHolder2();
			holder.nameText = (TextView) convertView.findViewById(R.id.text_name);
			holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rl_list_bg);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.img_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		
		TermBean term = terms.get(position);
		holder.nameText.setText(term.getMeaning());
		
		// With no selection, a recycled row keeps whatever background and check mark it last had.
		if(selectedPosition != null){
			// The Integer unboxes, so the test compares values; with selectedPosition 2, only the
			// row at position 2 gets the selected background and check.
			if(selectedPosition == position){
				holder.rowLayout.setBackgroundResource(R.drawable.listview_selector_false);
				holder.checkImage.setVisibility(View.VISIBLE);
			}else{
				holder.rowLayout.setBackgroundResource(R.color.main_bg_color);
				// INVISIBLE rather than GONE keeps the check mark's space, so the text does not
				// shift between rows.
				holder.checkImage.setVisibility(View.INVISIBLE);
			}
		}
		
		return convertView;
	}

	private final class ViewHolder2 {
		public TextView nameText;
		public RelativeLayout rowLayout;
		public ImageView checkImage;
	}

}
