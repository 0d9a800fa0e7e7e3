/*
 * Reuses the grid home screen and differs from it only by the empty hospital id that homeHosId()
 * supplies.
 */
package com.drarodor.cloud2.activity.personalcenter;

import com.drarodor.cloud2.activity.base.HomeGridActivity;

/**
 * Area home of the personal-centre mode (AppConfig.isPersonalCenterHome): the area's home items
 * (300106 with an empty hosId) with the links to the messages and to "me".
 */
public class HomeActivity extends HomeGridActivity {

	@Override
	protected String homeHosId() {
		return "";
	}
}
