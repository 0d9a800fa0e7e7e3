/*
 * Opens the page given in the "url" extra under the fixed title 绑定社保卡; pageUrl is null when that
 * extra is missing.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import com.drarodor.cloud2.activity.base.PlainWebActivity;

/**
 * Binds a social-security card on the card issuer's page passed as "url" (from SinCardListActivity).
 */
public class HebBindSinCardActivity extends PlainWebActivity {

	@Override
	protected String screenTitle() {
		return "绑定社保卡";
	}

	@Override
	protected String pageUrl() {
		return extra("url", null);
	}
}
