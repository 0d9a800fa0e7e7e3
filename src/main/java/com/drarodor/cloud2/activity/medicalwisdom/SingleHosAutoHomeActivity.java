/*
 * Home grid bound to the stored hospital. HomeGridActivity takes the hospital whose items it loads
 * from homeHosId, which returns the stored hosId, or an empty string when none is stored.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import com.drarodor.cloud2.activity.base.HomeGridActivity;
import com.drarodor.cloud2.prefs.AppSettings;

/**
 * Single-hospital home that opens straight on the stored hospital (AppConfig.isAutoHome): its
 * home items (300106 with the stored hosId), each opened through FunctionRouter.
 */
public class SingleHosAutoHomeActivity extends HomeGridActivity {

	@Override
	protected String homeHosId() {
		return AppSettings.getString("hosId", "");
	}
}
