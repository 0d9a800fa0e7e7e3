/*
 * Area home grid. homeHosId returns an empty id, so HomeGridActivity loads the area-wide items
 * rather than those of a single hospital.
 */
package com.drarodor.cloud2.activity.multiregion;

import com.drarodor.cloud2.activity.base.HomeGridActivity;

/**
 * Area home page that opens without choosing a hospital (AppConfig.isAutoHome): the area's home items (300106 with an empty
 * hosId), each opened through FunctionRouter.
 */
public class AreaHosAutoHomeActivity extends HomeGridActivity {

	@Override
	protected String homeHosId() {
		return "";
	}
}
