/*
 * Shows payment queue rows, one per CheckoutQueue in the given list, each with a building label, a
 * waiting count, the number being called and a take-number button. The child views and the
 * button's click listener are created once per inflated row. Every bind stores the row position on
 * the button, and the shared listener reads it back to find the queue. A click is forwarded to the
 * OnQueueClickListener given through setListener, but only when one has been set and the queue's
 * building status is "0".
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.CheckoutQueue;

import java.util.List;

/**
 * 缴费队列适配器
 */
public class CheckoutQueueAdapter extends BaseAdapter{
	/**
	 * This list must not be null, because getCount calls size on it directly.
	 */
	private List<CheckoutQueue> queues;
	private Context context;
	private OnQueueClickListener listener;
	
	public CheckoutQueueAdapter(Context context,List<CheckoutQueue> queues){
		this.context = context;
		this.queues = queues;
	}
	
	/**
	 * The listener can be set at any time; taps made before it is set are ignored because the
	 * click handler checks for null.
	 */
	public void setListener(OnQueueClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return queues.size();
	}

	@Override
	public Object getItem(int position) {
		return queues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder2 holder=null;
		
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.check_out_item, parent, false);
			holder = new ViewHolder2();
			holder.buildingName = (TextView) convertView.findViewById(R.id.building_name_text);
			holder.takeNumberText = (TextView) convertView.findViewById(R.id.take_a_mumber_text);
			holder.callNumText = (TextView) convertView.findViewById(R.id.call_num_text);
			holder.callNumValue = (TextView) convertView.findViewById(R.id.call_num_value_text);
			holder.waitPeopleText = (TextView) convertView.findViewById(R.id.wait_people_num_text);
			holder.waitPeopleValue = (TextView) convertView.findViewById(R.id.wait_people_value_text);
			// The listener is attached only when the row is first inflated; it reads the current
			// position from the button's tag, which is set on every bind.
			holder.takeNumberText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null){
						int pos = (Integer) v.getTag();
						// Only building status "0" forwards the tap. Any other status, including
						// null, is ignored, and for status "1" the button is hidden anyway.
						if("0".equals(queues.get(pos).getBuildingStatus()))
							listener.onQueueClick(pos,queues.get(pos));
					}
				}
			});
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder2) convertView.getTag();
		}
		CheckoutQueue queue = queues.get(position);
		// Recycled rows get their new position here, so a tap on a reused button refers to the
		// queue that is shown now.
		holder.takeNumberText.setTag(position);
		// "1" selects the first fixed building label; any other value, including null, shows the
		// second one.
		if("1".equals(queue.getInHosType())){  //门诊楼
			holder.buildingName.setText("门诊楼结算中心");
		}else
		{
			holder.buildingName.setText("外科楼结算中心");
		}
		holder.waitPeopleValue.setText(queue.getWaitingNum());
		
		// The label and its value are hidden together when there is no current number, and shown
		// again when there is one, so a recycled row never shows an old number.
		if(TextUtils.isEmpty(queue.getCurNum())){
			holder.callNumValue.setVisibility(View.GONE);
			holder.callNumText.setVisibility(View.GONE);
		}else{
			holder.callNumValue.setVisibility(View.VISIBLE);
			holder.callNumText.setVisibility(View.VISIBLE);
			holder.callNumValue.setText(queue.getCurNum());
		}
		
		// Status "1" always hides the button. Otherwise the button is hidden when a number is
		// already taken and getIsGuoHao is not "1", and shown in every other case. For example,
		// taken with "1" shows it, while taken with "0" hides it.
		if("1".equals(queue.getBuildingStatus()))
		{
			holder.takeNumberText.setVisibility(View.GONE);
		}else{
			if(queue.getIsTakeQueueNum() && !"1".equals(queue.getIsGuoHao())){
				holder.takeNumberText.setVisibility(View.GONE);
			}else{
				holder.takeNumberText.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}
	
	class ViewHolder2
	{
		/** 结算中心名称*/
		TextView buildingName;
		/** 取号按钮*/
		TextView takeNumberText;
		/** 现在号码 */
		TextView callNumText;
		/** 现在号码值 */
		TextView callNumValue;
		/** 等待人数 */
		TextView waitPeopleText;
		/** 等待人数值 */
		TextView waitPeopleValue;
	}
	/**
	 * 取号监听接口
	 */
	public interface OnQueueClickListener{
		/**
		 * 取号监听
		 * @param position 所选位置
		 * @param checkoutQueue 队列信息
		 */
		public void onQueueClick(int position, CheckoutQueue checkoutQueue);
	}
}
