/*
 * Displays notification entries, each row showing the entry's text and its time converted from the
 * dash date-minute format to the slash one. getView inflates the row and stores a widget holder in
 * its tag only for a new view, then reads the holder back from the tag on every call, whether the
 * view is new or recycled.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.NotificationDetailBean;
import com.drarodor.cloud2.common.DateUtil;

import java.util.List;

public class NotificationAdapter extends BaseAdapter{

	
	class ViewHolder2 {
		TextView contentText,timeText;
		RelativeLayout timeLayout;
	}

	private List<NotificationDetailBean> notifications;
		private Context context;

		public NotificationAdapter(Context context,
				List<NotificationDetailBean> notifications) {
			super();
			this.context = context;
			this.notifications=notifications;
		}

		@Override
		public int getCount() {
			return notifications.size();
		}

		@Override
		public Object getItem(int position) {
			return notifications.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder = null;
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.item_medicinal_remind_notification, parent, false);
				holder = new ViewHolder2();
				holder.contentText=(TextView) view.findViewById(R.id.tv_info);
				holder.timeText=(TextView) view.findViewById(R.id.tv_time);
				holder.timeLayout=(RelativeLayout) view.findViewById(R.id.layout_time);
				view.setTag(holder);
			}
			holder=(ViewHolder2) view.getTag();
			// Goes through getItem, so the row binds the same list that getCount measures.
			NotificationDetailBean bean=(NotificationDetailBean) getItem(position);
			holder.contentText.setText(bean.getContext());
			// The stored time is read with the dash date-minute pattern and shown with the slash
			// date-minute pattern.
			holder.timeText.setText(DateUtil.reformatDate(bean.getTime(), DateUtil.DASH_DATE_MINUTE_FORMAT, DateUtil.SLASH_DATE_MINUTE_FORMAT));
			
			return view;
		}

		
}
