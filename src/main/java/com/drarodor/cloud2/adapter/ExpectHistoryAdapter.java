/*
 * Shows the saved search-history strings, one text row per entry. Rows are reused through a holder
 * kept in the view tag, and getItem returns the string itself. The list passed to the constructor
 * must not be null, because getCount and getView call size on it directly.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.StringUtils;

import java.util.List;

/**
 * 专长历史搜索adapter
 */
public class ExpectHistoryAdapter extends BaseAdapter {
	
	private Context context;
	
	private List<String> historyItems;
	
	public ExpectHistoryAdapter(Context context,List<String> historyItems){
		
		this.context = context;
		this.historyItems = historyItems;
	}

	@Override
	public int getCount() {
		
		// Throws if historyItems is null; an empty list gives zero rows.
		return historyItems.size();
	}

	@Override
	public Object getItem(int position) {
		return historyItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	/**
	 * Every row stays enabled, the same as BaseAdapter's default.
	 */
	@Override
	public boolean isEnabled(int position) {
		
		return super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ExpectHistoryViewHolder holder;
		
		if(null == convertView){
			
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflated with attachToRoot false; the list attaches the view it gets back.
			convertView = layoutInflater.inflate(R.layout.item_search_expect_history, parent, false);
			
			holder = new ExpectHistoryViewHolder();
			
			holder.historyNameText = (TextView) convertView.findViewById(R.id.tv_doc_name);
			
			convertView.setTag(holder);
			
		}else{
			
			holder = (ExpectHistoryViewHolder) convertView.getTag();
		}
		
		//加载数据
		if(historyItems.size() > 0){
			
			// An empty or null name leaves the text view untouched, so a reused row may still show
			// an earlier entry.
			String name = (String) getItem(position);
			
			if (StringUtils.isNotEmpty(name)) {
				
				holder.historyNameText.setText(name);
			}
		}

		return convertView;
	}
	
	/**
	 * Caches the row's text view so that it is looked up only on inflation.
	 */
	static class ExpectHistoryViewHolder{
		
		TextView historyNameText;
	}

}
