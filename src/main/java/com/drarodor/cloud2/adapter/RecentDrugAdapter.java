/*
 * Renders recent drug records as list rows, one RecentDrugListInfo per position. getView inflates
 * item_health_survey_recently_drug only when no recycled row is offered. It caches the row's eight
 * TextViews in a ViewHolder stored as the row's tag, then rebinds every field from the record on
 * each call. The list passed to the constructor is read directly, so after changing it the caller
 * needs notifyDataSetChanged.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.RecentDrugListInfo;

import java.util.ArrayList;

public class RecentDrugAdapter extends BaseAdapter{

	/**
	 * Held by reference, not copied; getCount and getView index straight into it.
	 */
	private  ArrayList<RecentDrugListInfo> drugs;
	
	private LayoutInflater inflater;
	
	public RecentDrugAdapter(Context context, ArrayList<RecentDrugListInfo> drugs){
		this.drugs = drugs;
        inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return drugs.size();
	}

	@Override
	public Object getItem(int position) {
		return drugs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// View lookups run once per inflated row; recycled rows reuse the cached views through the
		// tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_health_survey_recently_drug, parent,false);
			ViewHolder mHolder = new ViewHolder();
			mHolder.startEndTime  = (TextView) convertView.findViewById(R.id.tv_start_end_time);
			mHolder.recordSource  = (TextView) convertView.findViewById(R.id.tv_recordSource);
			mHolder.drugName  = (TextView) convertView.findViewById(R.id.tv_drugName);
			mHolder.takeTime = (TextView) convertView.findViewById(R.id.tv_drugtime);
			mHolder.takeWay = (TextView) convertView.findViewById(R.id.tv_drugtype);
			mHolder.frequency = (TextView) convertView.findViewById(R.id.tv_drugHz);
			mHolder.amount = (TextView) convertView.findViewById(R.id.tv_drugAmount);
			mHolder.drugDesc = (TextView) convertView.findViewById(R.id.tv_drugDesc);
			convertView.setTag(mHolder);
		}
		ViewHolder mHolder = (ViewHolder) convertView.getTag();
		RecentDrugListInfo mDrug = drugs.get(position);
		// Start and end are joined with a tilde, e.g. start "A" and end "B" show as "A~B"; a null
		// part shows as the text null.
		mHolder.startEndTime.setText(mDrug.getStartTime()+"~"+mDrug.getEndTime());
		mHolder.recordSource.setText(mDrug.getRecordSource());
		mHolder.drugName.setText(mDrug.getDrugName());
		mHolder.takeTime.setText(mDrug.getTakeTimeName());
		mHolder.takeWay.setText(mDrug.getTakeWayName());
		mHolder.frequency.setText(mDrug.getFrequencyName());
		mHolder.amount.setText(mDrug.getAmount());
		mHolder.drugDesc.setText(mDrug.getDrugDesc());
		return convertView;
	}
	

	/**
	 * Keeps the row's looked-up TextViews so recycled rows skip findViewById.
	 */
	private final class ViewHolder {
		public TextView startEndTime;
		public TextView recordSource;
		public TextView drugName;
		public TextView takeTime;
		public TextView takeWay;
		public TextView frequency;
		public TextView amount;
		public TextView drugDesc;
	}

}
