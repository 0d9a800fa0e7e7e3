/*
 * Shows notice text passed in the intent as inline HTML under a fixed title; pageUrl is null, and
 * pageHtml builds the page.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import com.drarodor.cloud2.activity.base.PlainWebActivity;

/**
 * Notes on the medication reminders: the notice text "medicinalRemindNotesContent", shown as a page or as HTML by "medicinalRemindNotesMimeType".
 */
public class MedicinalRemindNotesActivity extends PlainWebActivity {

	@Override
	protected String screenTitle() {
		return "用药提醒须知";
	}

	@Override
	protected String pageUrl() {
		return null;
	}

	@Override
	protected String pageHtml() {
		String content = extra("medicinalRemindNotesContent", "");
		// Only the exact type "text/html" is passed through raw. Anything else is escaped, so
		// "a<b" shows literally, and pre-wrap keeps line breaks while wrapping long lines.
		if ("text/html".equals(extra("medicinalRemindNotesMimeType", ""))) {
			return content;
		}
		return "<html><body><pre style=\"white-space:pre-wrap\">" + android.text.TextUtils.htmlEncode(content) + "</pre></body></html>";
	}
}
