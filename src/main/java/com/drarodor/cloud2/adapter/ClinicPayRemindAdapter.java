/*
 * Lists push messages as payment reminders, each showing its formatted timestamp and text, plus a
 * detail area when the message carries an order id. Tapping the detail area writes the order id,
 * the hospital id and an empty pay state to AppSettings, then opens one of two settlement detail
 * activities chosen by AppConfig. Rows reuse a ViewHolder2 kept in the view tag, and a new click
 * listener is attached on every bind.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementDetailNewActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementDetailXyActivity;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;
import java.util.Date;

public class ClinicPayRemindAdapter extends BaseAdapter {
	
	private ArrayList<GeiTuiMessage> data = null;
	private LayoutInflater mInflater = null;
	protected Context context;
	
	public ClinicPayRemindAdapter (Context context,ArrayList<GeiTuiMessage> a){
		data = a;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount() {
		// data must be non-null here, because size is called on it directly.
		return data.size();
	}

	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int arg0, View arg1, ViewGroup arg2) {
		//获得ViewHolder对象
		ViewHolder2 holder 	= null;
		if(arg1 == null){
			arg1 = mInflater.inflate(R.layout.clinic_pay_remind_layout, arg2,false);
			holder = new ViewHolder2();
			holder.noticeText = (TextView)arg1.findViewById(R.id.clinic_pay_notice);
			holder.detailLayout = (RelativeLayout)arg1.findViewById(R.id.clinic_pay_detail);
			holder.timeText = (TextView)arg1.findViewById(R.id.clinic_time);
			arg1.setTag(holder);
		}
		else {
			holder = (ViewHolder2)arg1.getTag();
		}
		
		//把数据加载
		if (data == null || data.isEmpty()) {
			return arg1;
		}
		final String hosId = data.get(arg0).getHosId();
		final String orderId = data.get(arg0).getOrderId();
		final String tsTime = data.get(arg0).getTsTime();
		final String info = data.get(arg0).getInfo();
		
		// tsTime is read as epoch milliseconds, so null or non-numeric text makes parseLong throw.
		// For example, "0" becomes the start of the Unix epoch before DateUtil formats it.
		Long tsmillis = Long.parseLong(tsTime);
        Date tsDate = new Date(tsmillis);  
		holder.timeText.setText(DateUtil.formatSlashDateMinute(tsDate));
		holder.noticeText.setText(info);

		// The detail area is GONE when there is no order id, so it cannot be tapped for such
		// messages.
		if(StringUtils.isNotEmpty(orderId)){
			holder.detailLayout.setVisibility(View.VISIBLE);
		}else {
			holder.detailLayout.setVisibility(View.GONE);
		}
		
		// A new listener is set on every bind, capturing this row's hosId and orderId.
		holder.detailLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(StringUtils.isNotEmpty(orderId)){
					// orderId must be a number within int range, or parseInt throws before any
					// setting is written.
					AppSettings.setInt("settlementPlatOrderId", Integer.parseInt(orderId));
					AppSettings.setString("hosId", hosId);
					AppSettings.setString("settlementPayState","");
					// AppConfig chooses between the two detail activities, and both receive the
					// same "activityTitle" extra; the settings above are written before either is
					// started.
					if(AppConfig.useXySettlementDetail()){
					Intent intent = new Intent();
					intent.setClass(context, ExamSettlementDetailXyActivity.class);
					intent.putExtra("activityTitle","门诊缴费");
					context.startActivity(intent);
					}else {
					Intent intent = new Intent();
					intent.setClass(context,ExamSettlementDetailNewActivity.class);
					intent.putExtra("activityTitle","门诊缴费");
					context.startActivity(intent);
					}
				}
			}
		});
		
		return arg1;
	}
	
	private final class ViewHolder2 {
		public TextView noticeText;
		public RelativeLayout detailLayout;
		public TextView timeText;
    }

}
