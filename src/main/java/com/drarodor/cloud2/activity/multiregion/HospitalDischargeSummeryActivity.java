/*
 * Shows a discharge summary passed in by the calling screen under the "summary" extra, in a single
 * text view.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;

public class HospitalDischargeSummeryActivity extends BaseActivity {
	// --------------------------private field----------------------
	/**
	 * 出院小结文本
	 */
	private TextView summaryTextView;

	private String summary;

	// --------------------------life cycle----------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_discharge_summery);

		setTitle(getString(R.string.actionbar_title_hospital_discharge_summery));

		// initViews must come first, because initData writes into summaryTextView.
		initViews();
		initData();
	}

	// ----------------------------------------------------------
	void initViews() {
		summaryTextView = (TextView) findViewById(R.id.discharge_summary_text);
	}

	// ----------------------------------------------------------
	void initData() {
		final Intent intent = getIntent();
		// 从别页面传入
		if (intent != null) {
			// A missing extra gives null, which setText shows as an empty view.
			summary = intent.getStringExtra("summary");
			summaryTextView.setText(summary);
		}
	}
}
