/*
 * Hospital home grid that reads the hosId stored before it opens, so the caller must store that id
 * first. With none stored, it asks with an empty id.
 */
package com.drarodor.cloud2.activity.multiregion;

import com.drarodor.cloud2.activity.base.HomeGridActivity;
import com.drarodor.cloud2.prefs.AppSettings;

/**
 * Home of a hospital chosen on the jyzd area home (which stores its hosId/hosName first): that
 * hospital's home items (300106 with its hosId), each opened through FunctionRouter.
 */
public class JyzdThirdPartActivity extends HomeGridActivity {

	@Override
	protected String homeHosId() {
		return AppSettings.getString("hosId", "");
	}
}
