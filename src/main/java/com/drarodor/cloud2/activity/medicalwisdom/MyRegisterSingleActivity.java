/*
 * Keeps everything from RegisteredInPreviousYearsActivity and only sets the title 我的挂号 after
 * super.onCreate, so it replaces any title set there.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;

/**
 * "My registrations" (我的挂号): the logged-in user's registration orders, as
 * RegisteredInPreviousYearsActivity lists them (100901/100902, layout myregister_single_layout),
 * with their detail, navigation and evaluation.
 */
public class MyRegisterSingleActivity extends RegisteredInPreviousYearsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的挂号");
	}
}
