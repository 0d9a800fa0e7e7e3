/*
 * Holds the views of one doctor row, plus the DoctorBean that the row was last filled from.
 */
package com.drarodor.cloud2.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.activity.bean.DoctorBean;

/**
 * Views of one DoctorAdapter row and the doctor it was built for.
 */
class DoctorViewHolder {
	ImageView imageView;
	TextView nameView;
	TextView gradeView;
	TextView levelView;
	TextView specialView;
	DoctorBean doctor;
}
