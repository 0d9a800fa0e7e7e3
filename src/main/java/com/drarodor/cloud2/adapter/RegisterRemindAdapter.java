/*
 * Shows registration reminder messages, one OrderRecordInfo per row, and opens
 * RegistrationDetailActivity when a row's detail area is tapped. getView inflates
 * register_remind_layout only for new rows and caches the views in a RegisterViewHolder tag. It
 * then binds the hospital, department, doctor, order date, push time and message text on every
 * call. The detail area is visible only for records with a non-empty order id. Its click listener
 * captures that record's values in final locals and sends them as Intent extras.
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
import com.drarodor.cloud2.activity.bean.OrderRecordInfo;
import com.drarodor.cloud2.activity.medicalwisdom.RegistrationDetailActivity;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.StringUtil;

import java.util.ArrayList;
import java.util.Date;

public class RegisterRemindAdapter extends BaseAdapter {

	private ArrayList<OrderRecordInfo> registers;

	private LayoutInflater inflater;
	protected Context context;

	public RegisterRemindAdapter(Context context,
			ArrayList<OrderRecordInfo> registers) {
		this.registers = registers;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount() {
		return registers.size();
	}

	public Object getItem(int position) {
		return registers.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RegisterViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.register_remind_layout,
					parent, false);
			viewHolder = new RegisterViewHolder();
			viewHolder.successText = ((TextView) convertView
					.findViewById(R.id.register_succuess));
			viewHolder.hospitalText = (TextView) convertView
					.findViewById(R.id.hospital_text);
			viewHolder.deptText = (TextView) convertView
					.findViewById(R.id.dept_text);
			viewHolder.doctorText = ((TextView) convertView
					.findViewById(R.id.doctor_text));
			viewHolder.reportTimeText = ((TextView) convertView
					.findViewById(R.id.report_time_text));
			viewHolder.detailLayout = ((RelativeLayout) convertView
					.findViewById(R.id.register_detail));
			viewHolder.registerTime = ((TextView) convertView
					.findViewById(R.id.register_time));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RegisterViewHolder) convertView.getTag();
		}
		// Each value is read from registers.get(position); the ones marked final are captured by
		// the click listener below and must outlive this call.
		if (registers != null && !registers.isEmpty()) {
			final String hosId = registers.get(position).getHospId();
			final String orderId = registers.get(position).getOrderId();
			// The extra sent as orderNum comes from the record's hosOrderId.
			final String orderNum = registers.get(position)
					.getHosOrderId();
			final String hosName = registers.get(position).getHospName();
			String doctorName = registers.get(position).getDoName();
			String deptName = registers.get(position).getDepName();
			String reportTime = registers.get(position).getOrderDate();
			final String orderState = registers.get(position)
					.getOrderState();
			final String registerType = registers.get(position)
					.getRegisterType();
			String appointmentNumber = registers.get(position)
					.getAppointmentNumber();
			String registerTime = registers.get(position).getTs_time();
			String registerSuccess = registers.get(position).getTs_info();
			

			viewHolder.hospitalText.setText(hosName);
			viewHolder.deptText.setText(deptName);
			viewHolder.doctorText.setText(doctorName);
			viewHolder.reportTimeText.setText(reportTime);
			// ts_time is read as epoch milliseconds, e.g. "1000" becomes new Date(1000) before
			// DateUtil.formatDateTime formats it; a null or non-numeric value makes parseLong
			// throw NumberFormatException.
			long time=Long.parseLong(registerTime);
			viewHolder.registerTime.setText(DateUtil.formatDateTime(new Date(time)));
			viewHolder.successText.setText(registerSuccess);
			// Both branches set visibility, because a recycled row may still carry the previous
			// record's state.
			if(StringUtil.isNotEmpty(orderId)){
				viewHolder.detailLayout.setVisibility(View.VISIBLE);
			}else{
				viewHolder.detailLayout.setVisibility(View.GONE);
			}
			// A new listener is set on every bind so a recycled row never opens the earlier
			// record; the inner check repeats the order-id test before any Intent is built.
			viewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(StringUtil.isNotEmpty(orderId)){
					Intent detail = new Intent(context,
							RegistrationDetailActivity.class);
					// Six extras go out under these string keys, and the receiving screen has to
					// read them by the same names.
					detail.putExtra("orderNum",orderNum );
					detail.putExtra("orderId", orderId);
					detail.putExtra("orderState", orderState);
					detail.putExtra("registerType", registerType);
					detail.putExtra("hosId",hosId);
					detail.putExtra("hosName",hosName);
					context.startActivity(detail);
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Caches the seven views looked up once when the row is inflated.
	 */
	private final class RegisterViewHolder {
		/*
		 * 挂号记录
		 */
		// 挂号成功 提醒
		public TextView successText;
		// 医院
		public TextView hospitalText;
		// 科室
		public TextView deptText;
		// 医生
		public TextView doctorText;
		// 预约时间
		public TextView reportTimeText;
		// 推送时间
		public TextView registerTime;
		// 详情
		public RelativeLayout detailLayout;
	}
}
