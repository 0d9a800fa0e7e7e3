/*
 * Shows a list of saved doctors, one row per CollectDocInfo, with a photo, name, title, shortened
 * specialty text and a booking label. getView inflates collect_doctor_item for each row it binds
 * and tags the row with its doctor. The booking label carries the same doctor in its tag. Its
 * click handler reads that doctor back, writes hospital, department and doctor fields into
 * AppSettings, then starts YuyueNoticeActivity with the doctor's name and a "doctor" origin extra.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.CollectDocInfo;
import com.drarodor.cloud2.activity.medicalwisdom.YuyueNoticeActivity;
import com.drarodor.cloud2.common.ImageViewHelper;
import com.drarodor.cloud2.common.RequestManager;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppDataStore;
import com.drarodor.cloud2.prefs.AppSettings;

import java.util.ArrayList;

public class CollectDoctorAdapter extends BaseInflaterAdapter {
	/**
	 * Assigned from the constructor argument and read by getCount, getItem and getView through
	 * position indexes, so the caller's changes to this list appear once the list redraws.
	 */
	private final ArrayList<CollectDocInfo> doctors;
	protected RequestManager requestManager = new RequestManager();

	public CollectDoctorAdapter(Context ctx, ArrayList<CollectDocInfo> doctors) {
		super(ctx);
		this.doctors = doctors;
	}

	@Override
	public int getCount() {
		return doctors.size();
	}

	@Override
	public Object getItem(int position) {
		return doctors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// A recycled view with no tag is returned unchanged. In every other case, including a
		// recycled view that already holds a doctor, a new row is inflated and bound.
		boolean bind = true;
		if (view != null) {
			CollectDocInfo gh = (CollectDocInfo) view.getTag();
			if (gh == null) {
				bind = false;
			}
		}
		if (bind) {
			if (doctors != null && !doctors.isEmpty()) {
				final View root = LayoutInflater.from(viewGroup.getContext()).inflate(
						R.layout.collect_doctor_item, viewGroup, false);
				TextView doctor_name = (TextView) root.findViewById(R.id.doctor_name);
				TextView doctor_grade = (TextView) root.findViewById(R.id.doctor_grade);
				ImageView doctor_img = (ImageView) root.findViewById(R.id.doctor_img);
				TextView doctor_special_content = (TextView) root.findViewById(R.id.tv_doctor_special_content);
				TextView yuyue_state = (TextView) root.findViewById(R.id.yuyue_state);
				String docId = doctors.get(position).getDocId();
				String docName = doctors.get(position).getDocName();
				String docTitle = doctors.get(position).getDocTitle();
				String docGood = doctors.get(position).getDocGood();
				String docphoto = doctors.get(position).getDocphoto();
				CollectDocInfo doc = doctors.get(position);
				// The iv_doctor_img drawable serves as the placeholder, and the AppDataStore
				// download directory is handed to the image helper.
				ImageViewHelper.loadImageWithPlaceholder(doctor_img, docphoto, AppDataStore.getDownloadDir(), R.drawable.iv_doctor_img);
				SpannableStringBuilder builder = new SpannableStringBuilder("预约");
				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.WHITE);
				// The span runs from index 0 to 2, which covers the whole two-character label and
				// colors it white over the btn_yuyue background.
				builder.setSpan(redSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				yuyue_state.setText(builder);
				yuyue_state.setBackgroundResource(R.drawable.btn_yuyue);
				// The click handler reads the doctor from this tag rather than from position, so
				// it acts on the doctor bound to this row.
				yuyue_state.setTag(doc);
				yuyue_state.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CollectDocInfo dc = (CollectDocInfo) v.getTag();
						Intent it = new Intent(context, YuyueNoticeActivity.class);
						// These AppSettings keys are written before startActivity runs. Only
						// docName and fromWhere travel inside the Intent itself.
						AppSettings.setString("hosId", dc.getHosId());
						AppSettings.setString("hosName", dc.getHosName());
						AppSettings.setString("departName", dc.getDepName());
						// 特色科室模式下同时保存上级科室和特色科室
						if (AppConfig.isSpecialtyDeptEnabled() && "0".equals(AppSettings.getString("REGISTRATION_SPECIAL_MODE", "0"))) {
							// Reached only when the specialty flag is on and
							// REGISTRATION_SPECIAL_MODE is "0", which is also the value used when
							// the key is unset.
							AppSettings.setString("parentDeptid", dc.getMasterDeptId());
							AppSettings.setString("specialtyId", dc.getSpecialtyId());
							AppSettings.setString("deptid", dc.getDepId());
						} else {
							// This branch does not touch parentDeptid or specialtyId, so any
							// values from an earlier click stay in AppSettings.
							AppSettings.setString("deptid", dc.getDepId());
						}
						AppSettings.setString("docId", dc.getDocId());
						AppSettings.setString("doctorname", dc.getDocName());
						it.putExtra("docName", dc.getDocName());
						it.putExtra("fromWhere", "doctor");
						context.startActivity(it);
					}
				});
				doctor_name.setText(docName);
				doctor_grade.setText(docTitle);
				if (!TextUtils.isEmpty(docGood)) {
					// Text of 15 or more characters is cut to its first 15 plus "...". For
					// example, a 20-character text shows 15 characters and the ellipsis, and an
					// exactly 15-character text also gets the ellipsis. Empty text leaves the view
					// as inflated.
					if (docGood.length() >= 15) {
						doctor_special_content.setText(docGood.substring(0, 15) + "...");
					} else {
						doctor_special_content.setText(docGood);
					}
				}
				view = root;
			}
			// The tag marks the row as bound to this doctor, and the null check at the start of
			// getView reads it when the view comes back for reuse.
			view.setTag(doctors.get(position));
		}
		return view;
	}


}
