/*
 * Web screen whose title and page address come from the launching intent; the title has a default,
 * the address has none.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import com.drarodor.cloud2.activity.base.PlainWebActivity;

/**
 * Shows the images of an exam report (InspectReportActivity passes the image page as "link_url" and its title as "link_title").
 */
public class CheckImageActivity extends PlainWebActivity {

	@Override
	protected String screenTitle() {
		return extra("link_title", "查看影像");
	}

	@Override
	protected String pageUrl() {
		return extra("link_url", null);
	}
}
