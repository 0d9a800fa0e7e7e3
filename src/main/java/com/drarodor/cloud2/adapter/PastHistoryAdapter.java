/*
 * Fills a list with PastHistroyQueryInfo records, one row each, showing the diagnosis date,
 * disease name, record source and treatment in four TextViews.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.PastHistroyQueryInfo;

import java.util.List;

public class PastHistoryAdapter extends BaseAdapter{
	
	
	private Context context;
    private List<PastHistroyQueryInfo> histories;
    protected LayoutInflater inflater;
    /**
     * Keeps the caller's list rather than copying it, so the count and rows read that list on
     * every call, and it must not be null.
     */
    public PastHistoryAdapter(Context c, List<PastHistroyQueryInfo> list){
        inflater = LayoutInflater.from(c);
        histories = list;
    }
	@Override
	public int getCount() {
		return histories.size();
	}

	@Override
	public Object getItem(int position) {
		return histories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PastHistoryHolder holder;
		if (convertView == null) {
			// Inflates against the parent without attaching, so the parent's layout params apply,
			// and caches the four TextViews in a holder on the tag for reuse.
			convertView = inflater.inflate(R.layout.item_past_history, parent, false);
			holder = new PastHistoryHolder();
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_data);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title1);
			holder.sourceView = (TextView) convertView.findViewById(R.id.tv_title2);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_past_content);
			convertView.setTag(holder);
		} else {
			holder = (PastHistoryHolder) convertView.getTag();
		}
		// Each text is set on every bind, so a recycled row never keeps values from an earlier
		// record.
		holder.dateView.setText(histories.get(position).diagnosesDate);
		holder.titleView.setText(histories.get(position).diseaseName);
		holder.sourceView.setText(histories.get(position).recordSource);
		holder.contentView.setText(histories.get(position).treatment);
		return convertView;
	}
	private final class PastHistoryHolder {
        public TextView dateView;
        public TextView titleView;
        public TextView sourceView;
        public TextView contentView;
    }
	
}
