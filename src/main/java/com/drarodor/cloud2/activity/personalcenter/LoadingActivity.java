/*
 * Shows a title and a start button. Pressing the button records that the welcome page was seen and
 * replaces this page with one of two home screens. The title uses the stored app_name setting and
 * falls back to the string resource.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HomepageActivityGrid;
import com.drarodor.cloud2.activity.multiregion.AreaHomepageActivity;
import com.drarodor.cloud2.prefs.AppSettings;

/**
 * Welcome page shown on the first start (MainActivity sends it here while the first-login flag
 * "isFirstLogin" is not "1"). Its button sets the flag and opens the home screen named in the
 * extra "forwardActivity" ("AreaHomepageActivity" or "HomepageActivityGrid").
 */
public class LoadingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_loading);
		((TextView) findViewById(R.id.tv_loading_title)).setText(AppSettings.getString("app_name", getString(R.string.app_name)));
		((Button) findViewById(R.id.btn_loading_start)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forward();
			}
		});
	}

	private void forward() {
		// The flag is written before any navigation, so it is set whichever home screen is chosen.
		AppSettings.setString(AppSettings.isFirstLogin, "1");
		String forwardActivity = getIntent().getStringExtra("forwardActivity");
		Intent intent = new Intent();
		// Any other value, including a missing extra, falls through to HomepageActivityGrid.
		if ("AreaHomepageActivity".equals(forwardActivity)) {
			intent.setClass(this, AreaHomepageActivity.class);
		} else {
			intent.setClass(this, HomepageActivityGrid.class);
		}
		intent.putExtra("turnFrom", "main");
		// CLEAR_TOP closes screens above an existing instance of the target, and finish() then
		// removes this page so back does not return to it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
