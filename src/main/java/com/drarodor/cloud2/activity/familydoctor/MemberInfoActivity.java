/*
 * Shows one family member's details from the intent as label and value rows, and offers signing
 * only when the member's status allows it. onAction passes every received extra on to the
 * confirmation screen, adds the master's team as the team to sign, and sets an addSign flag.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.activity.familydoctor.bean.ComboAndTeamInfo;
import com.drarodor.cloud2.activity.familydoctor.bean.MemberInfo;

import org.json.JSONObject;

/**
 * One family member of the family-doctor home (from FamDocMainActivity: "memberInfo", its team
 * "memberComboAndTeamInfo", the master's "masterComboAndTeamInfo" and "masterCombos", "isMaster",
 * "masterSignStatus", "expireFlag", "fee", "address", "masterIdCard"). A member who is not signed
 * (status 90) or refused (30) is signed to the master's team on FamDocConfirmActivity.
 */
public class MemberInfoActivity extends PlainDetailActivity {

	@Override
	protected String screenTitle() {
		return "成员信息";
	}

	@Override
	protected void setUp() {
		MemberInfo member = (MemberInfo) getIntent().getSerializableExtra("memberInfo");
		ComboAndTeamInfo team = (ComboAndTeamInfo) getIntent().getSerializableExtra("memberComboAndTeamInfo");
		// With no member, the screen stays empty and offers no action.
		if (member == null) {
		    return;
		}
		addRow("姓名", member.getName());
		addRow("性别", member.getSex());
		addRow("身份证", member.getIdCard());
		addRow("手机号码", member.getPhone());
		addRow("签约状态", member.getSignStatusName());
		if (team != null && team.getTeamName() != null) {
		    addRow("签约团队", team.getTeamName());
		}
		if ("90".equals(member.getSignStatus()) || "30".equals(member.getSignStatus())) {
		    showAction("签约");
		}
	}

	@Override
	protected void onAction() {
		Intent intent = new Intent(this, FamDocConfirmActivity.class);
		intent.putExtras(getIntent());
		// Set after putExtras, so the master's team overrides any comboAndTeamInfo the caller
		// sent.
		intent.putExtra("comboAndTeamInfo", getIntent().getSerializableExtra("masterComboAndTeamInfo"));
		intent.putExtra("addSign", true);
		startActivity(intent);
		// Finishing here means that going back from the confirmation skips this view.
		finish();
	}
}
