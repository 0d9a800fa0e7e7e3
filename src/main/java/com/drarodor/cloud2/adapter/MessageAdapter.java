/*
 * Binds a list of push messages to rows that show a type title, body text, icon, slash-formatted
 * time and unread-count badge, and reports row taps to a listener the caller supplies. getView
 * inflates a row only when no recycled view is given, caches its widgets in a holder stored as the
 * view's tag, and then rebinds every widget for the current position. The adapter reads the
 * caller's list by reference, so changes to that list appear once the caller notifies the adapter.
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
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.StringUtils;

import java.util.ArrayList;
import java.util.Date;

public class MessageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Held by reference and not copied; getCount, getItem and getView read it on every call.
	 */
	private ArrayList<GeiTuiMessage> messages;
	/**
	 * Receives the tapped message's type string; it must be non-null before any row is tapped.
	 */
	private OnTypeClickListener listener;
	protected Context context;

	public MessageAdapter(Context context, ArrayList<GeiTuiMessage> messages,
			OnTypeClickListener l) {
		this.messages = messages;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		listener = l;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_adapter_layout,
					parent, false);
			holder = new ViewHolder2();
			holder.infoText = (TextView) convertView
					.findViewById(R.id.message_info);
			holder.typeText = (TextView) convertView
					.findViewById(R.id.message_type);
			holder.countText = (TextView) convertView
					.findViewById(R.id.message_count);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.message_time);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.message_icon);
			holder.layoutView = (RelativeLayout) convertView
					.findViewById(R.id.message_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		if (this.messages != null && !this.messages.isEmpty()) {
			final GeiTuiMessage message = messages.get(position);
			// Type checks are independent ifs on exact strings. A type matching none of them
			// shows an empty title, the message's info and no icon.
			holder.typeText.setText("");
			holder.infoText.setText(message.getInfo());
			// Resource id 0 clears any icon that a recycled row still carries from an earlier
			// type-specific branch.
			holder.iconView.setBackgroundResource(0);
			if ("1".equals(message.getType())) { // 预约挂号消息
				holder.typeText.setText("预约挂号提醒");
				holder.infoText.setText(message.getInfo());
				holder.iconView
						.setBackgroundResource(R.drawable.icon_registeredinlist);
			}
			if ("2".equals(message.getType())) { // 意见反馈消息
				holder.typeText.setText("意见反馈回复");
				// Feedback replies show the content field rather than info.
				holder.infoText.setText(message.getContent());
				holder.iconView
						.setBackgroundResource(R.drawable.icon_feedbackinlist);
			}
			if ("3".equals(message.getType())) { // 排队提醒
				holder.typeText.setText("排队叫号提醒");
				// Queue reminders build their text from beforeNum, so a beforeNum of 5 puts 5 into
				// the sentence as the number of patients ahead.
				holder.infoText.setText("您好，你前面的就诊人数还有"
						+ message.getBeforeNum() + "人，请安排时间至相应就诊区就诊！");
				holder.iconView
						.setBackgroundResource(R.drawable.icon_queueinlist);
			}
			if ("4".equals(message.getType())) { // 就诊提醒
				holder.typeText.setText("就诊提醒");
				holder.infoText.setText(message.getInfo());
				holder.iconView
						.setBackgroundResource(R.drawable.icon_medicine);
			}
			if ("5".equals(message.getType())) { // 用药提醒
				holder.typeText.setText("用药提醒");
				holder.infoText.setText(message.getInfo());
				holder.iconView
						.setBackgroundResource(R.drawable.ic_medicinal_riemind_item);
			}
			if ("6".equals(message.getType())) { // 停诊提醒
				holder.typeText.setText("停诊提醒");
				holder.infoText.setText(message.getInfo());
				holder.iconView
						.setBackgroundResource(R.drawable.icon_suspend);
			}
			if ("11".equals(message.getType())) { // 门诊缴费提醒
				holder.typeText.setText("门诊缴费提醒");
				holder.infoText.setText(message.getInfo());
				holder.iconView
						.setBackgroundResource(R.drawable.clinic_notice);
			}
			if ("12".equals(message.getType())) { // 报告提醒
				holder.typeText.setText("报告提醒");
				holder.infoText.setText(message.getInfo());
				holder.iconView
						.setBackgroundResource(R.drawable.my_report_notice);
			}
			if ("21".equals(message.getType())) { // 床位预约提醒
				holder.typeText.setText("床位预约提醒");
				holder.infoText.setText(message.getInfo());
				holder.iconView
						.setBackgroundResource(R.drawable.bed_notice);
			}

			// tsTime must be epoch milliseconds written as a decimal string; a non-numeric or null
			// value makes parseLong throw, and the row fails to bind.
			holder.timeText.setText(DateUtil.formatSlashDate(new Date(Long
					.parseLong(message.getTsTime()))));
			if (StringUtils.isNotEmpty(message.getCount())) {

				// The badge shows only for a positive count: "3" shows 3, while "0" or an empty
				// string hides it. A non-integer string makes parseInt throw
				// NumberFormatException.
				if (Integer.parseInt(message.getCount()) > 0) {
					holder.countText.setText(message.getCount());
					holder.countText.setVisibility(View.VISIBLE);

				} else {
					holder.countText.setVisibility(View.GONE);
				}
			} else {
				holder.countText.setVisibility(View.GONE);
			}

			// A new listener is set on each bind and captures this position's message, so a
			// recycled row reports the type it currently shows.
			holder.layoutView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					listener.onTypeSelected(message.getType());
				}
			});
			
		}
		return convertView;
	}

	/**
	 * Widget cache kept in the row's tag, so findViewById runs only when a row is first inflated.
	 */
	private final class ViewHolder2 {
		public TextView typeText;
		public TextView infoText;
		public TextView timeText;
		public TextView countText;
		private ImageView iconView;
		private RelativeLayout layoutView;
	}

	/**
	 * Receives the raw type code of the tapped row, for example "12" for a report reminder.
	 */
	public interface OnTypeClickListener {
		public void onTypeSelected(String type);
	}
}
