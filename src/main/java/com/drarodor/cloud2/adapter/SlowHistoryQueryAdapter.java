/*
 * Lists SlowHistoryQueryInfo records, one row each, showing record time, disease name, record
 * source and description in four text views of item_slow_history. Each recycled row is inflated
 * once and its text views are held in a ViewHolder2 tag. Unlike SlowHistoryListAdapter, this
 * adapter shows the whole list.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.SlowHistoryQueryInfo;

import java.util.ArrayList;

public class SlowHistoryQueryAdapter extends BaseAdapter {

    private ArrayList<SlowHistoryQueryInfo>	items;
	private LayoutInflater        inflater;

    /**
     * Keeps the caller's list by reference and builds the inflater once from the given context.
     */
    public SlowHistoryQueryAdapter(Context context, ArrayList<SlowHistoryQueryInfo> items) {
    	this.items = items;
		this.inflater = LayoutInflater.from(context);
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder2 holder;
  	    // A null convertView means a fresh row: it is inflated and its four text views are cached
  	    // in the holder; otherwise the cached holder comes back from the tag.
  	    if (convertView == null) {
  	        convertView = inflater.inflate(R.layout.item_slow_history, parent, false);
			holder = new ViewHolder2();
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_data);
			holder.title1Text = (TextView)convertView.findViewById(R.id.tv_title1);
			holder.title2Text = (TextView)convertView.findViewById(R.id.tv_title2);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_slow_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}

		// All four fields are set on each bind, so a recycled row never keeps text from an earlier
		// record.
		holder.dateText.setText(items.get(position).getRecordTime());
		holder.title1Text.setText(items.get(position).getDiseaseName());
		holder.title2Text.setText(items.get(position).getRecordSource());
		holder.contentText.setText(items.get(position).getDescription());


	return convertView;
    }

	/**
	 * As a non-static inner class, each holder also keeps a reference to its enclosing adapter.
	 */
	private final class ViewHolder2 {
		public TextView dateText;
		public TextView title1Text;
		public TextView title2Text;
		public TextView contentText;
	}



}
