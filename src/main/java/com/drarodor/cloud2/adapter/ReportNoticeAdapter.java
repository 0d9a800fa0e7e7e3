/*
 * Shows report-ready push messages, one GeiTuiMessage per row, and opens a report screen when the
 * row's detail area is tapped. getView inflates report_notice_layout for new rows and caches the
 * views in a ReportNoticeViewHolder tag. It then binds the push time, hospital, department,
 * doctor, report time and message on every call. The detail area appears only when repId is
 * non-empty. On tap, repType picks which of four report activities opens, and AppConfig decides
 * between the two used for type "1".
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.medicalwisdom.CheckReportActivity;
import com.drarodor.cloud2.activity.medicalwisdom.InspectReportActivity;
import com.drarodor.cloud2.activity.medicalwisdom.WeishengwuReportActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ZljyInspectReportActivity;
import com.drarodor.cloud2.common.DateUtil;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.AppConfig;

import java.util.ArrayList;
import java.util.Date;

public class ReportNoticeAdapter extends BaseAdapter {

	private ArrayList<GeiTuiMessage> reports;

	private LayoutInflater inflater;
	protected Context context;

	public ReportNoticeAdapter(Context context,
			ArrayList<GeiTuiMessage> reports) {
		this.reports = reports;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount() {
		return reports.size();
	}

	public Object getItem(int position) {
		return reports.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ReportNoticeViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.report_notice_layout,
					parent, false);
			viewHolder = new ReportNoticeViewHolder();
			viewHolder.reportTime = ((TextView) convertView
					.findViewById(R.id.report_time_text));
			viewHolder.messageText = (TextView) convertView
					.findViewById(R.id.report_message_text);
			viewHolder.hospitalText = (TextView) convertView
					.findViewById(R.id.hospital_text);
			viewHolder.deptText = (TextView) convertView
					.findViewById(R.id.dept_text);
			viewHolder.doctorText = ((TextView) convertView
					.findViewById(R.id.doctor_text));
			viewHolder.detailLayout = ((RelativeLayout) convertView
					.findViewById(R.id.register_detail));
			viewHolder.pushTime = ((TextView) convertView
					.findViewById(R.id.tuisong_time));
			viewHolder.reportName = (TextView) convertView
					.findViewById(R.id.report_name);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ReportNoticeViewHolder) convertView.getTag();
		}

		// Values marked final are captured by the click listener and used after getView returns.
		if (reports != null && !reports.isEmpty()) {
			final String hosId = reports.get(position).getHosId();
			final String repId = reports.get(position).getRepId();

			String hosName = reports.get(position).getHosName();
			String docName = reports.get(position).getDocName();
			String deptName = reports.get(position).getDeptName();
			final String repDateTime = reports.get(position).getRepDateTime();
			final String actNumber = reports.get(position).getActNumber();
			final String repType = reports.get(position).getRepType();
			final String itemNo = reports.get(position).getItemNo();
			
			final String repTitle = reports.get(position).getRepTitle();
			String tsTime = reports.get(position).getTsTime();
			String info = reports.get(position).getInfo();

			// tsTime is read as epoch milliseconds, e.g. "1000" becomes new Date(1000); a null or
			// non-numeric value makes parseLong throw, and the row shows 未知时间 instead.
			try {
				long pushTime = Long.parseLong(tsTime);
				viewHolder.pushTime.setText(DateUtil.formatDateTime(new Date(pushTime)));
			} catch (Exception e) {
				viewHolder.pushTime.setText("未知时间");
			}
			viewHolder.hospitalText.setText(hosName);
			
			// An empty department or doctor name hides its view; the visible branch restores a
			// view that a recycled row had hidden.
			if (TextUtils.isEmpty(deptName)) {
				viewHolder.deptText.setVisibility(View.GONE);
			} else {
				viewHolder.deptText.setVisibility(View.VISIBLE);
				viewHolder.deptText.setText(deptName);
			}
			if (TextUtils.isEmpty(docName)) {
				viewHolder.doctorText.setVisibility(View.GONE);
			} else {
				viewHolder.doctorText.setVisibility(View.VISIBLE);
				viewHolder.doctorText.setText(docName);
			}

			viewHolder.reportTime.setText(repDateTime);
			viewHolder.messageText.setText(info);
			// 报告id  不为空  就显示详情  否则不显示
			if (StringUtil.isNotEmpty(repId)) {
				viewHolder.detailLayout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.detailLayout.setVisibility(View.GONE);
			}
			
			// Rebinding the listener on each call keeps a recycled row from opening the earlier
			// report.
			viewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
				@Override 
				public void onClick(View v) {
					if (StringUtil.isNotEmpty(repId)) {
						Intent detail = null;
						// "1" opens ZljyInspectReportActivity when
						// AppConfig.useZljyInspectReport() is true, otherwise
						// InspectReportActivity; "2" opens CheckReportActivity; "3" opens
						// WeishengwuReportActivity and also passes repDateTime as repTime. Any
						// other type leaves detail null.
						if ("1".equals(repType)) {
							 if(AppConfig.useZljyInspectReport()){
								detail= new Intent(context, ZljyInspectReportActivity.class);
							 }else{
								 detail= new Intent(context, InspectReportActivity.class);
							 }
						} else if ("2".equals(repType)) {
							 detail= new Intent(context, CheckReportActivity.class);
						} else if ("3".equals(repType)) {
							 detail= new Intent(context, WeishengwuReportActivity.class);
							 detail.putExtra("repTime", repDateTime);
						}
						// With no matching type nothing starts; otherwise every target gets hosId,
						// repId, actNumber, itemNo and the report title as repName.
						if (null != detail) {
							detail.putExtra("hosId", hosId);
							detail.putExtra("repId", repId);
							detail.putExtra("actNumber", actNumber);
							detail.putExtra("itemNo", itemNo);
							detail.putExtra("repName", repTitle);
							context.startActivity(detail);
						}
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Views are cached per inflated row so rebinding skips findViewById.
	 */
	private final class ReportNoticeViewHolder {
		// 报告提醒内容
		public TextView messageText;
		// 医院
		public TextView hospitalText;
		// 科室
		public TextView deptText;
		// 医生
		public TextView doctorText;
		// 报告时间
		public TextView reportTime;
		// 推送时间
		public TextView pushTime;
		// 详情
		public RelativeLayout detailLayout;
		// 报告名称
		public TextView reportName;
	}
}
