/*
 * Collects a related person's name, ID card, phone and relationship, and sends them with 100217
 * for the logged-in user. setUp builds the fields. The relationship row opens a dialog over the
 * terms RelatedPersonActivity keeps in a static list. onAction checks the inputs and sends the
 * request, and onReply confirms and returns RESULT_OK.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.common.CardNumChecker;

import org.json.JSONObject;

/**
 * Adds a related person of the logged-in user (from RelatedPersonActivity): name, ID card,
 * phone and relationship code, sent with 100217.
 */
public class AddRelationPersonActivity extends PlainDetailActivity {

	@Override
	protected String screenTitle() {
		return "添加就诊人";
	}

	@Override
	protected void setUp() {
		name = addField("姓名");
		idCard = addField("身份证号");
		phone = addField("手机号码");
		relationship = addRow("与本人关系", "请选择");
		relationship.setOnClickListener(new android.view.View.OnClickListener() {
		    @Override
		    public void onClick(android.view.View v) {
		        chooseRelationship();
		    }
		});
		showAction("保存");
	}

	/** The relationship terms RelatedPersonActivity loaded (100103, RELATIONSHIP) to choose from. */
	private void chooseRelationship() {
		// Reads the static list directly, so RelatedPersonActivity must have loaded it before this
		// dialog opens.
		final java.util.List<com.drarodor.cloud2.activity.bean.TermBean> terms = RelatedPersonActivity.terms;
		String[] meanings = new String[terms.size()];
		for (int i = 0; i < meanings.length; i++) {
		    meanings[i] = terms.get(i).getMeaning();
		}
		new android.app.AlertDialog.Builder(this).setTitle("与本人关系").setItems(meanings, new android.content.DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(android.content.DialogInterface dialog, int which) {
		        // The dialog index maps straight back to terms because the meanings array was
		        // built in the same order.
		        relationshipCode = terms.get(which).getCode();
		        relationship.setText("与本人关系：" + terms.get(which).getMeaning());
		    }
		}).show();
	}

	@Override
	protected void onReply(int requestCode, JSONObject data, JSONObject reply) {
		showShortToast("添加成功");
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onAction() {
		String nameText = name.getText().toString().trim();
		String idCardText = idCard.getText().toString().trim();
		String phoneText = phone.getText().toString().trim();
		if (nameText.length() == 0) {
		    alertMyDialog("请输入姓名");
		    return;
		}
		// The checks run in field order and stop at the first failure, so only one message shows
		// at a time.
		if (!CardNumChecker.isValidIdCard(idCardText)) {
		    alertMyDialog("请输入正确的身份证号");
		    return;
		}
		if (!CardNumChecker.isValidPhone(phoneText)) {
		    alertMyDialog("请输入正确的手机号码");
		    return;
		}
		// The relationship is not checked, so when no choice has been made the empty default is
		// sent.
		call("100217", args("psnId", AppSettings.getString("psnId", ""), "name", nameText, "idCard", idCardText,
		        "phone", phoneText, "relationship", relationshipCode), 0);
	}

	private android.widget.EditText name;
	private android.widget.EditText idCard;
	private android.widget.EditText phone;
	private android.widget.TextView relationship;
	/**
	 * Starts empty and is set only by the relationship dialog.
	 */
	private String relationshipCode = "";
}
