/*
 * List adapter for district hospital rows, where each row shows a hospital's name, distance and
 * level from item_district_hos. A HospitalViewHolder stored as the row's tag lets reused rows skip
 * the findViewById lookups. Every getView call binds the data again, whether the row is new or
 * reused.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HospitalBean;
import com.drarodor.cloud2.common.StringUtils;

import java.util.List;

public class HospitalAdapter2 extends BaseAdapter{
	private Context context;
	private List<HospitalBean> hospitals;
	
	
	public HospitalAdapter2(Context context, List<HospitalBean> hospitals) {
		super();
		this.context = context;
		this.hospitals = hospitals;
	}

	@Override
	public int getCount() {
		return hospitals.size();
	}

	@Override
	public Object getItem(int position) {
		return hospitals.get(position);
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HospitalViewHolder holder;
		
		// 创建view
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing the parent with attachToRoot false applies the row layout's parameters
			// without adding the row to the list here; the list adds it itself.
			convertView = infalInflater.inflate(R.layout.item_district_hos, parent, false);
			
			holder = new HospitalViewHolder();
			
			// 医院名称
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_hos_name);
			// 医院距离
			holder.distanceView = (TextView) convertView.findViewById(R.id.tv_hos_distance);
			// 医院级别
			holder.levelView = (TextView) convertView.findViewById(R.id.tv_hos_level);
			
			convertView.setTag(holder);
		} else {
			holder = (HospitalViewHolder) convertView.getTag();
		}
		
		// 绑定医院数据到view
		if(hospitals.size()>0){
			HospitalBean hosp = (HospitalBean) getItem(position);
			// 显示医院名
			holder.nameView.setText(hosp.getHosName());
			// 显示距离
			if(StringUtils.isNotEmpty(hosp.getDistance())){
				holder.distanceView.setText(hosp.getDistance());
			}
			// 显示医院等级
			if(StringUtils.isNotEmpty(hosp.getHosLevelName())){
				holder.levelView.setText(hosp.getHosLevelName());
				holder.levelView.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the level view's space in the row, so the other
				// views do not shift between rows.
				holder.levelView.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}
	
	/**
	 * Holds the three text views looked up once for each inflated row.
	 */
	static class HospitalViewHolder {
		TextView nameView;
		TextView distanceView;
		TextView levelView;
	}
}
