/*
 * Web screen that opens the credit pay page on the configured server, with the stored id card,
 * psnId and hosId appended as query parameters.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import com.drarodor.cloud2.activity.base.PlainWebActivity;
import com.drarodor.cloud2.config.AppConfig;
import com.drarodor.cloud2.prefs.AppSettings;

/**
 * Credit pay (信用付) home item: the hospital's credit pay page for the logged-in user.
 */
public class CreditPayActivity extends PlainWebActivity {

	@Override
	protected String screenTitle() {
		return extra("activityTitle", "信用付");
	}

	@Override
	protected String pageUrl() {
		// A missing setting gives an empty parameter, not an omitted one.
		return AppConfig.getServerUrl() + "creditPay.do?tradeType=1&idCard=" + AppSettings.getString("idcard", "") + "&psnId=" + AppSettings.getString("psnId", "") + "&hosId=" + AppSettings.getString("hosId", "");
	}
}
