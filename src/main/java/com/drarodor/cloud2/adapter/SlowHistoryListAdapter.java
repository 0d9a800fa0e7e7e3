/*
 * Shows at most three SlowHistoryListInfo entries, one name per row, in the
 * item_health_survey_slow_history layout. getCount caps the row count, so entries past the third
 * stay in the list but are never requested by the view. Rows are recycled through a ViewHolder2
 * tag that holds the single text view.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.SlowHistoryListInfo;

import java.util.ArrayList;

public class SlowHistoryListAdapter extends BaseAdapter {

    private ArrayList<SlowHistoryListInfo>	items;
	private LayoutInflater        inflater;

    public SlowHistoryListAdapter(Context context, ArrayList<SlowHistoryListInfo> items) {
    	this.items = items;
		// The inflater is obtained once from the context here, not on each getView call.
		this.inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        // Caps the row count: a list of five entries yields 3 rows and a list of two yields 2.
        if(items.size() <= 3 ){
            return items.size();
        }else{
            return 3;
        }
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
  	    if (convertView == null) {
  	        convertView = inflater.inflate(R.layout.item_health_survey_slow_history, parent, false);
			holder = new ViewHolder2();
			holder.specimenText = (TextView) convertView.findViewById(R.id.tv_slow_specimen);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}

		// getCount keeps positions below 3, so only the first three names are ever read.
		holder.specimenText.setText(items.get(position).getSlowHistoryName());

	return convertView;
    }

	private final class ViewHolder2 {
		public TextView specimenText;
	}



}
