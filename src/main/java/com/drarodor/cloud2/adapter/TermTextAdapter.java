/*
 * Shows each TermBean's meaning in a text_item row and marks the row at selectedPosition with a
 * highlight text color. setSelectedPosition only stores the value, so the change appears when rows
 * are next rebound.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.TermBean;

import java.util.ArrayList;
import java.util.List;

public class TermTextAdapter extends BaseAdapter {
	private List<TermBean> terms;
	private LayoutInflater inflater = null;
	private Context context;
	/**
	 * Boxed Integer so null means that nothing is selected; text colors are then left untouched.
	 */
	private Integer selectedPosition;// 选中的位置
	
	public void setSelectedPosition(Integer selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public TermTextAdapter(Context context, ArrayList<TermBean> data) {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.text_item, parent, false);
			holder = new ViewHolder2();
			holder.nameText = (TextView) convertView.findViewById(R.id.text_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		
		TermBean term = terms.get(position);
		holder.nameText.setText(term.getMeaning());
		
		if(selectedPosition != null){
			// Unboxing compares by value. Every non-selected row is set back to black, so a
			// recycled row loses an earlier highlight.
			if(selectedPosition == position){
				holder.nameText.setTextColor(Color.parseColor("#009ccf"));
			}else{
				holder.nameText.setTextColor(Color.BLACK);
			}
		}
		
		return convertView;
	}
	
	private final class ViewHolder2 {
		public TextView nameText;
	}

}
