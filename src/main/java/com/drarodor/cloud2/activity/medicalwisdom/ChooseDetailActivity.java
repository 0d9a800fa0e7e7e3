/*
 * Web screen built from one bulletin in the intent bundle; each callback re-reads it through info,
 * which returns null when the bundle or the entry is missing.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;

import com.drarodor.cloud2.activity.base.PlainWebActivity;
import com.drarodor.cloud2.activity.bean.HospitalInfomation;

/**
 * Detail of a bulletin chosen in CommonActivity: the HospitalInfomation under "hospitalinfo" in
 * the bundle "budnle"; its content is a page address or the text itself.
 */
public class ChooseDetailActivity extends PlainWebActivity {

	private HospitalInfomation info() {
		Bundle bundle = getIntent().getBundleExtra("budnle");
		return bundle == null ? null : (HospitalInfomation) bundle.getSerializable("hospitalinfo");
	}

	@Override
	protected String screenTitle() {
		HospitalInfomation info = info();
		// A missing bulletin gives an empty title rather than null.
		return info == null ? "" : info.getBulletinTitle();
	}

	@Override
	protected String pageUrl() {
		HospitalInfomation info = info();
		String content = info == null ? null : info.getBulletinContent();
		// Example: content starting with http is returned as the page address; any other content
		// gives null here.
		return content != null && content.startsWith("http") ? content : null;
	}

	@Override
	protected String pageHtml() {
		HospitalInfomation info = info();
		return info == null ? null : info.getBulletinContent();
	}
}
