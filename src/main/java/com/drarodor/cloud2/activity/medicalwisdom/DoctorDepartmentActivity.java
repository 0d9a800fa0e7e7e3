/*
 * Menu screen with two entries and a back button: the introduction entry opens
 * DoctorIntroduceActivity and the scheduling entry opens SpecialArrangementActivity. Back
 * explicitly opens HomepageActivityGrid and then finishes this screen. Every creation also resets
 * the "categor" value in AppSettings to an empty string.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.prefs.AppSettings;

public class DoctorDepartmentActivity extends BaseActivity implements
		View.OnClickListener{

	/** 标题头 */
	private FrameLayout rl_title;
	/** 返回按钮 */
	private Button iv_backTitle;
	/** 大标题 */
	private TextView tv_title;
	/** 医生介绍 */
	private RelativeLayout doctorintroduce;
	/** 医生排班 */
	private RelativeLayout doctorScheduling;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_department);
		//初始化控件
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// The back button and title are looked up inside the header layout, not across the whole
		// screen.
		rl_title = (FrameLayout) findViewById(R.id.head_title);
		iv_backTitle = (Button) rl_title
				.findViewById(R.id.iv_backtitle);
		tv_title = (TextView) rl_title
				.findViewById(R.id.tv_titlebar);
		doctorintroduce = (RelativeLayout) findViewById(R.id.doctorintroduce);
		doctorScheduling = (RelativeLayout) findViewById(R.id.doctorScheduling);

		//大标题
		tv_title.setText("科室医生");
		//给控件添加监听器
		iv_backTitle.setOnClickListener(this);
		doctorintroduce.setOnClickListener(this);
		doctorScheduling.setOnClickListener(this);
		//清空categor缓存
		AppSettings.setString("categor", "");
	}

	@Override
	public void onClick(View v) {
		//返回键
		if (v.getId() == R.id.iv_backtitle) {
			// Back starts the home grid screen instead of only popping the stack, then closes this
			// one.
			startActivity(new Intent(
					DoctorDepartmentActivity.this,
					HomepageActivityGrid.class));
			finish();
		} else if (v.getId() == R.id.doctorintroduce) {//医生介绍
			 startActivity(new Intent(this,DoctorIntroduceActivity.class));
		}else if (v.getId() == R.id.doctorScheduling){//医生排班
			startActivity(new Intent(this,SpecialArrangementActivity.class));
		}
	}
	
}
