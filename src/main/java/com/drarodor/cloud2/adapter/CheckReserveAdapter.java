/*
 * Lists check reservations from the given list, showing each exam name and its time followed by a
 * half-day label. A tapped row is reported to the OnReserveSelectedListener passed to the
 * constructor. Rows are recycled through a ReserveViewHolder stored in the view tag, which is
 * created only when a row is first inflated.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.CheckReserveBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CheckReserveAdapter extends BaseAdapter{
	
	SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
	
	private ArrayList<CheckReserveBean> reserves;
	private Context context;
	private OnReserveSelectedListener listener;
	
	public CheckReserveAdapter(Context context,ArrayList<CheckReserveBean> data,OnReserveSelectedListener listener){
		this.reserves = data;
		this.context=context;
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		// A null list counts as 0 rows.
		if(reserves!=null){
			return reserves.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return reserves.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ReserveViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if(convertView==null){
			holder = new ReserveViewHolder();
			convertView = inflater.inflate(R.layout.layout_check_reserve, parent, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.check_name_text);
			holder.timeText= (TextView) convertView.findViewById(R.id.check_time_text);
			holder.layout = convertView.findViewById(R.id.check_layout);
			convertView.setTag(holder);
		}else{
			holder = (ReserveViewHolder) convertView.getTag();
		}
		
		// A null element skips binding, so the row keeps whatever a recycled view last showed.
		final CheckReserveBean reserve =reserves.get(position);
		if(reserve!=null){
			holder.nameText.setText(reserve.getExamName());
			String ampm="";
			// "1" becomes the morning label (上午) and "2" the afternoon label (下午). Any other value
			// leaves the label empty, so the time ends with a single trailing space.
			if("1".equals(reserve.getAmpm()))
			{
				ampm="上午";
			}else if("2".equals(reserve.getAmpm()))
			{
				ampm="下午";
			}

			String timeAndAmpm = reserve.getExamTime()+" "+ampm;
			holder.timeText.setText(timeAndAmpm);

			// 点击方法
			holder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The click listener is replaced on every bind, so a tap reports the bean
					// bound most recently. The listener passed to the constructor must not be
					// null, since it is called without a check.
					listener.onReserveSelected(reserve);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * The host implements this to receive the bean of the tapped row.
	 */
	public interface OnReserveSelectedListener{
		public void onReserveSelected(CheckReserveBean reserve);
	}
	
	private static class ReserveViewHolder{
		private TextView nameText;
		private TextView timeText;
		private View layout;
	}
}
