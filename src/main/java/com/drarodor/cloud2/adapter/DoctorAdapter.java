/*
 * List adapter that shows DoctorBean items, keeping one view holder per row. getView inflates
 * doctor_detail only when no convertView is given and caches the row's views in a DoctorViewHolder
 * set as its tag. It then binds the doctor at the given position on every call, for new rows and
 * reused rows alike.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.DoctorBean;

import java.util.List;

public class DoctorAdapter extends BaseInflaterAdapter {
	private List<DoctorBean> doctors;
	private Context context;

	public DoctorAdapter(Context context, List<DoctorBean> doctors) {
		super(context);
		// The list is kept by reference, and getCount and getDoctor read it on every call, so
		// changes made to it by the caller show up on the next refresh.
		this.doctors = doctors;
	}
	@Override
	public Object getItem(int position) {
		return getDoctor(position);
	}

	public DoctorBean getDoctor(int location) {
		return doctors.get(location);
	}
	@Override
	public int getCount() {
		return doctors.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DoctorViewHolder doctorViewHolder;

		// 创建View
		if (convertView == null) {

			// With a null parent, the layout parameters of the row's root element in the XML are
			// not applied to the inflated view.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.doctor_detail, null);

			ImageView doctorImg = (ImageView) convertView
					.findViewById(R.id.doctor_img);
			TextView doctorName = (TextView) convertView
					.findViewById(R.id.doctor_name);
			TextView doctorGrade = (TextView) convertView
					.findViewById(R.id.doctor_grade);
			TextView doctorSpecialContent = (TextView) convertView
					.findViewById(R.id.doctor_special_content);

			doctorViewHolder = new DoctorViewHolder();

			doctorViewHolder.imageView = doctorImg;
			doctorViewHolder.nameView = doctorName;
			doctorViewHolder.gradeView = doctorGrade;
			doctorViewHolder.specialView = doctorSpecialContent;

			// doctor is stored only when the row is created, so on a reused row it still points to
			// an earlier doctor; the binding below reads getDoctor(position) instead.
			doctorViewHolder.doctor = getDoctor(position);

			convertView.setTag(doctorViewHolder);

		} else {

			doctorViewHolder = (DoctorViewHolder) convertView.getTag();

		}

		// 绑定数据到View
		doctorViewHolder.imageView.setImageResource(Integer.parseInt(getDoctor(
				position).getDocPhoto()));
		doctorViewHolder.nameView.setText(getDoctor(position).getDocName());
		doctorViewHolder.gradeView.setText(getDoctor(position).getDeptName());
		// levelView is never assigned in this method, so it may be null here.
		if (doctorViewHolder.levelView != null) {
			doctorViewHolder.levelView.setText(getDoctor(position).getHosLevel());
		}
		// The special-content view is filled with the doctor's title, not a specialty field.
		doctorViewHolder.specialView.setText(getDoctor(position).getDocTitle());

		return convertView;
	}

	
}
