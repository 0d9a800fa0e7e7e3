/*
 * Shows a follow-up menu whose six entries are all hidden first and then revealed either singly or
 * from a stored comma-separated list. Each entry opens VisitCenterDetailActivity with its own
 * questionnaire type. onCreate reads visitCenterListType, calls initViews to bind, hide and wire
 * the entries, and only then decides which to show, because initViews would otherwise hide them
 * again.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.prefs.AppSettings;

/**
 * 随访中心
 *
 */
public class VisitCenterActivity extends BaseActivity {

	private RelativeLayout outpatientLayout;
	private RelativeLayout hospitalizationLayout;
	private RelativeLayout emergencyLayout;
	private RelativeLayout heartHospitalizationLayout;
	private RelativeLayout clickFollowUpLayout;
	private RelativeLayout adviceFeedbackLayout;

	/**
	 * From the intent extra, 0 when absent; 1 shows the heart-hospitalization entry alone and
	 * ignores the stored setting.
	 */
	private int visitCenterListType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_center);
		setTitle("随访中心");

		Intent intent = getIntent();
		visitCenterListType = intent.getIntExtra("visitCenterListType", 0);

		initViews();
		// rl_heart_hospitalization
		if (visitCenterListType == 1) {
			heartHospitalizationLayout.setVisibility(View.VISIBLE);
		} else {
			// For any other type, the FOLLOW_UP_QUESTION_TYPE user setting for the stored hosId
			// lists the entries to show; an empty setting leaves every entry hidden.
			String followUpQuestionTypeString = AppSettings.getUserString("FOLLOW_UP_QUESTION_TYPE", AppSettings.getString("hosId",""), "");
			if (!TextUtils.isEmpty(followUpQuestionTypeString)) {
				String[] types = followUpQuestionTypeString.split(",");
				if (types != null && types.length > 0) {
					for (String s : types) {
						// Tokens are matched exactly, without trimming: "1,3,6" shows outpatient,
						// emergency and feedback, while " 3", or the empty token in "1,,6", falls
						// to default. "4" has no case, so the heart entry appears only through
						// visitCenterListType 1.
						switch (s) {
							case "1":
								outpatientLayout.setVisibility(View.VISIBLE);
								break;
							case "2":
								hospitalizationLayout.setVisibility(View.VISIBLE);
								break;
							case "3":
								emergencyLayout.setVisibility(View.VISIBLE);
								break;
							case "5":
								clickFollowUpLayout.setVisibility(View.VISIBLE);
								break;
							case "6":
								adviceFeedbackLayout.setVisibility(View.VISIBLE);
								break;
							default:
								break;
						}
					}
				}
			}
		}
	}

	/**
	 * Hides all six entries so that only those chosen in onCreate end up visible, then attaches
	 * the click handlers.
	 */
	private void initViews() {

		outpatientLayout = (RelativeLayout) findViewById(R.id.rl_outpatient);
		hospitalizationLayout = (RelativeLayout) findViewById(R.id.rl_hospitalization);
		emergencyLayout = (RelativeLayout) findViewById(R.id.rl_emergency);
		heartHospitalizationLayout = (RelativeLayout) findViewById(R.id.rl_heart_hospitalization);
		adviceFeedbackLayout = (RelativeLayout) findViewById(R.id.rl_advice_and_feedback);
		clickFollowUpLayout = (RelativeLayout) findViewById(R.id.rl_click_follow_up);

		outpatientLayout.setVisibility(View.GONE);
		hospitalizationLayout.setVisibility(View.GONE);
		emergencyLayout.setVisibility(View.GONE);
		heartHospitalizationLayout.setVisibility(View.GONE);
		adviceFeedbackLayout.setVisibility(View.GONE);
		clickFollowUpLayout.setVisibility(View.GONE);

		// Each handler passes the same type string that selects its entry in the settings list: 1
		// outpatient, 2 hospitalization, 3 emergency, 4 heart hospitalization, 5 click follow-up,
		// 6 advice and feedback.
		hospitalizationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VisitCenterActivity.this, VisitCenterDetailActivity.class);
				intent.putExtra("satisfactionQuestionnairesType", "2");
				startActivity(intent);
			}
		});
		outpatientLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VisitCenterActivity.this, VisitCenterDetailActivity.class);
				intent.putExtra("satisfactionQuestionnairesType", "1");
				startActivity(intent);
			}
		});
		emergencyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VisitCenterActivity.this, VisitCenterDetailActivity.class);
				intent.putExtra("satisfactionQuestionnairesType", "3");
				startActivity(intent);
			}
		});

		heartHospitalizationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VisitCenterActivity.this, VisitCenterDetailActivity.class);
				intent.putExtra("satisfactionQuestionnairesType", "4");
				startActivity(intent);
			}
		});

		clickFollowUpLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VisitCenterActivity.this, VisitCenterDetailActivity.class);
				intent.putExtra("satisfactionQuestionnairesType", "5");
				startActivity(intent);
			}
		});
		adviceFeedbackLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VisitCenterActivity.this, VisitCenterDetailActivity.class);
				intent.putExtra("satisfactionQuestionnairesType", "6");
				startActivity(intent);
			}
		});
	}
}
