/*
 * Binds a list of ScheduleInfo2 entries to schedule rows that show the schedule id, a fee with its
 * label, an availability badge and specialty text. Views are reused through a ScheduleViewHolder
 * kept in each row's tag. Every binding builds a DoctorBean from the entry plus the caller's
 * category name and installs a click listener. On click, the listener writes the bean's fields to
 * AppSettings and starts DoctorSchemeAndMemoOf301 for a result with request code 15. The context
 * given to the constructor must be an Activity, because the click handler casts it.
 */
package com.drarodor.cloud2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.DoctorBean;
import com.drarodor.cloud2.activity.bean.ScheduleInfo2;
import com.drarodor.cloud2.activity.medicalwisdom.DoctorSchemeAndMemoOf301;
import com.drarodor.cloud2.common.StringUtils;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.List;

public class DoctorScheduleAdapter2 extends BaseAdapter {

	/**
	 * A null or empty list gives zero rows and null from getScheduleAt.
	 */
	private List<ScheduleInfo2> scheduleList;

	private Context context;
	
	/**
	 * Copied into every row's DoctorBean as its category name, next to the category taken from the
	 * entry.
	 */
	private String categoryName;

	private String signToken = AppSettings.getString("sign","");


	@Override
	public Object getItem(int position) {
		// Delegates to getScheduleAt, so an empty list yields null.
		return getScheduleAt(position);
	}

	public DoctorScheduleAdapter2(Context context, List<ScheduleInfo2> scheduleList, String categoryName) {
		this.scheduleList = scheduleList;
		this.context = context;
		this.categoryName = categoryName;
	}

	@Override
	public int getCount() {
		if (scheduleList != null && scheduleList.size() > 0) {
			return scheduleList.size();
		} else {
			return 0;
		}
	}

	/**
	 * Returns null only for a null or empty list; otherwise an out-of-range position throws from
	 * List.get.
	 */
	public ScheduleInfo2 getScheduleAt(int position) {

		if (scheduleList != null && scheduleList.size() > 0) {

			return scheduleList.get(position);

		} else {

			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Uses the position itself as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View returnView = null;

		ScheduleViewHolder viewHolder;
		// The five text views are looked up once per inflation and cached in the holder, so reused
		// rows skip findViewById.
		if (convertView == null) {

			viewHolder = new ScheduleViewHolder();

			returnView = LayoutInflater.from(context).inflate(R.layout.select_doctor_item_of_301, null);

			viewHolder.goodAtText = (TextView) returnView.findViewById(R.id.goodat_txt);
			viewHolder.doctorNameText = (TextView) returnView.findViewById(R.id.doctor_name);
			viewHolder.stateText = (TextView) returnView.findViewById(R.id.yuyue_state);
			viewHolder.feeText = (TextView) returnView.findViewById(R.id.money_text);
			viewHolder.feeNameText = (TextView) returnView.findViewById(R.id.fee_name_text);

			returnView.setTag(viewHolder);
		} else {
			viewHolder = (ScheduleViewHolder) convertView.getTag();
			returnView = convertView;
		}
		
		// The label text is a per-user setting keyed by REGISTER_AMOUNT_DISP_CONTENT and the
		// current hosId, re-read on every binding; a stored "Fee" shows as "Fee:". When it is
		// empty, the label keeps its layout text.
		String feeName = AppSettings.getUserString("REGISTER_AMOUNT_DISP_CONTENT", AppSettings.getString("hosId", ""), "");
		if(!TextUtils.isEmpty(feeName)){
			viewHolder.feeNameText.setText(feeName+":");
		}

		ScheduleInfo2 scheduleInfo = getScheduleAt(position);

		if (scheduleInfo != null) {

			String docName = scheduleInfo.getDocName();
			String title = scheduleInfo.getTitle();

			final String docId = scheduleInfo.getDocId();
			String goodat = scheduleInfo.getGoodat();
			
			final String category = scheduleInfo.getCategor();
			String state = scheduleInfo.getSchState();
			String schStateName = scheduleInfo.getSchStateName();
			String days = scheduleInfo.getDays();

			String dayType = scheduleInfo.getSchId();
			
			final String schemeId = scheduleInfo.getSchId();
			final String deptid = scheduleInfo.getDeptId();
			final String regFee = scheduleInfo.getRegFee();
			final String goodAt = scheduleInfo.getGoodat();
			
			// A fresh bean per binding gives the click listener its own snapshot of this row,
			// unaffected when the view is later rebound to another entry.
			final DoctorBean doctorBean = new DoctorBean();
			doctorBean.setDocId(docId);
			doctorBean.setDocName(docName);
			doctorBean.setCategor(category);
			doctorBean.setCategorName(categoryName);
			doctorBean.setState(state);
			doctorBean.setSchemeId(schemeId);
			doctorBean.setDeptId(deptid);
			doctorBean.setRegFee(regFee);
			doctorBean.setGoodAt(goodAt);

			// "0" shows 有号 on the booking background. "1" and "2" show 无号 on the stop and full
			// backgrounds. "3" shows 无号 and leaves the background unchanged. Any other or empty
			// value hides the badge but keeps its space. Each visible case sets VISIBLE again
			// because a reused view may still be hidden from an earlier row.
			if (StringUtils.isNotEmpty(state)) {
				
				if ("0".equals(state)) {

					viewHolder.stateText.setVisibility(View.VISIBLE);

					viewHolder.stateText.setBackgroundResource(R.drawable.btn_yuyue);
					viewHolder.stateText.setText("有号");
					
				} else if ("1".equals(state)) {

					viewHolder.stateText.setVisibility(View.VISIBLE);

					viewHolder.stateText.setBackgroundResource(R.drawable.btn_registration_stop);
					viewHolder.stateText.setText("无号");

				} else if ("2".equals(state)) {

					viewHolder.stateText.setVisibility(View.VISIBLE);

					viewHolder.stateText.setBackgroundResource(R.drawable.btn_registration_full);
					viewHolder.stateText.setText("无号");
				} else if("3".equals(state)){

                    viewHolder.stateText.setVisibility(View.VISIBLE);

                    viewHolder.stateText.setText("无号");
                }else {

					viewHolder.stateText.setVisibility(View.INVISIBLE);
				}

			} else {

				viewHolder.stateText.setVisibility(View.INVISIBLE);
			}

			viewHolder.doctorNameText.setText(dayType);
			// The fee is shown with 元 appended, so "50" becomes 50元.
			viewHolder.feeText.setText(""+regFee+"元");

			// A new listener replaces the one from the view's previous binding, so a click always
			// acts on the current entry.
			returnView.setOnClickListener(new DoctorClickListener(doctorBean));

			// Both branches set text, so a reused row never keeps another doctor's specialty; an
			// empty value shows 暂无.
			if(!TextUtils.isEmpty(goodat) && !"".equals(goodat)){
				viewHolder.goodAtText.setText(goodat);
			}else{
				viewHolder.goodAtText.setText("暂无");
			}
		}

		return returnView;
	}
	
	
	/**
	 * Carries one row's DoctorBean. On click it copies eight of the bean's fields into AppSettings
	 * before starting the next screen; the state field is not copied.
	 */
	private class DoctorClickListener implements View.OnClickListener {

		private final DoctorBean doctorBean;

		public DoctorClickListener(DoctorBean doctorBean) {
			this.doctorBean = doctorBean;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, DoctorSchemeAndMemoOf301.class);
			AppSettings.setString("docId", doctorBean.getDocId());
			AppSettings.setString("doctorname", doctorBean.getDocName());
			AppSettings.setString("categor", doctorBean.getCategor());
			AppSettings.setString("categorName", doctorBean.getCategorName());
			AppSettings.setString("schemeId", doctorBean.getSchemeId());
			AppSettings.setString("deptid", doctorBean.getDeptId());
			AppSettings.setString("regFee", doctorBean.getRegFee());
			AppSettings.setString("goodAt", doctorBean.getGoodAt());
			((Activity) context).startActivityForResult(intent, 15);
		}
	}

	/**
	 * Caches the row's five text views so that they are looked up only when a view is first
	 * inflated.
	 */
	private static class ScheduleViewHolder {

		private TextView doctorNameText;

		private TextView goodAtText;

		private TextView stateText;

		private TextView feeText;
		
		private TextView feeNameText;
	}
}
