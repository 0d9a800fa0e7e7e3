/*
 * Opens a map marker page. The title is the institution name, and the page address is built from
 * the configured map URL plus the latitude, longitude and name taken from the extras.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import com.drarodor.cloud2.activity.base.PlainWebActivity;
import com.drarodor.cloud2.config.AppConfig;

/**
 * Shows an institution on the web map (from ImmunizationActivity: "agenciesLng", "agenciesLat", "agenciesName").
 */
public class WebBaiduMapActivity extends PlainWebActivity {

	@Override
	protected String screenTitle() {
		return extra("agenciesName", "地图");
	}

	@Override
	protected String pageUrl() {
		// Latitude comes before longitude in the location parameter. The extras are joined exactly
		// as given, so missing ones leave empty parts in the address.
		return AppConfig.getMapApiUrl() + "/marker?location=" + extra("agenciesLat", "") + "," + extra("agenciesLng", "") + "&title=" + extra("agenciesName", "") + "&content=" + extra("agenciesName", "") + "&output=html";
	}
}
