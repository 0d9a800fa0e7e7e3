/*
 * setUp() adds one help row and an action labelled 意见反馈, and onAction() opens the feedback form
 * for that action.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;

/**
 * Help and feedback of the personal centre (where the feedback entry is not "意见反馈" alone):
 * the help text, and the feedback form (FeedBackActivity).
 */
public class HelpAndFeedBackActivity extends PlainDetailActivity {

	@Override
	protected String screenTitle() {
		return "帮助与反馈";
	}

	@Override
	protected void setUp() {
		addRow(null, "使用中遇到问题，可以通过意见反馈告诉我们。");
		showAction("意见反馈");
	}

	@Override
	protected void onAction() {
		startActivity(new Intent(this, FeedBackActivity.class));
	}
}
