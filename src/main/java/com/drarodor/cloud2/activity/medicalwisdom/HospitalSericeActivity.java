/*
 * Reuses the information-type list with typeId fixed at "8", whatever the intent's "type" says,
 * and takes its title from "activityTitle".
 */
package com.drarodor.cloud2.activity.medicalwisdom;

/**
 * Hospital services (home item ANDROIDXT008, "activityTitle"): the service information types
 * (100401 with typeId 8) and their bulletins, as HospitalInformationActivity shows them.
 */
public class HospitalSericeActivity extends HospitalInformationActivity {

	@Override
	protected String screenTitle() {
		return extra("activityTitle", "医院服务");
	}

	@Override
	protected String typeId() {
		return "8";
	}
}
