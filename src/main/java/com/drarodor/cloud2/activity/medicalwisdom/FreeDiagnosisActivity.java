/*
 * Shows a web page whose title and address come from the starting intent;
 * PhysicalExamReportListActivity also opens it for report pages.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import com.drarodor.cloud2.activity.base.PlainWebActivity;

/**
 * Web page of a home item (news, free diagnosis, health education): the page in "link_url" under the title "link_title".
 */
public class FreeDiagnosisActivity extends PlainWebActivity {

	@Override
	protected String screenTitle() {
		return extra("link_title", "");
	}

	@Override
	protected String pageUrl() {
		// Null when the intent carries no "link_url".
		return extra("link_url", null);
	}
}
