package com.drarodor.cloud2.activity.personalcenter;

import com.drarodor.cloud2.activity.base.PlainWebActivity;

/**
 * About/disclaimer text of MoreInfoActivity: "title" and "content" (a page address or the text).
 */
public class DisclaimerActivity extends PlainWebActivity {

	@Override
	protected String screenTitle() {
		return extra("title", "免责声明");
	}

	@Override
	protected String pageUrl() {
		String content = extra("content", "");
		return content.startsWith("http") ? content : null;
	}

	@Override
	protected String pageHtml() {
		return extra("content", "");
	}
}
