/*
 * Collects a score and a comment for a past visit and sends them with 101802, together with every
 * entry of the "docInfoMap" extra. setUp shows each map value whose key ends in "Name", then adds
 * the two input fields and the submit action. onAction validates and sends the request, and
 * onReply confirms and finishes with RESULT_OK.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;

import org.json.JSONObject;

/**
 * Rates the service of a past visit (from RegisteredInPreviousYearsActivity: "docInfoMap"):
 * a score and a comment sent with 101802. RESULT_OK once sent.
 */
public class ServiceEvaluationActivity extends PlainDetailActivity {

	@Override
	protected String screenTitle() {
		return "服务评价";
	}

	@Override
	protected void setUp() {
		java.util.Map<?, ?> info = (java.util.Map<?, ?>) getIntent().getSerializableExtra("docInfoMap");
		if (info != null) {
		    for (Object key : info.keySet()) {
		        // Only keys ending in "Name" are shown; for example, a docName entry appears while
		        // an id entry does not.
		        if (String.valueOf(key).endsWith("Name")) {
		            addRow(null, String.valueOf(info.get(key)));
		        }
		    }
		}
		score = addField("评分（1-5）");
		score.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
		comment = addField("评价内容");
		showAction("提交");
	}

	@Override
	protected void onReply(int requestCode, JSONObject data, JSONObject reply) {
		showShortToast("评价成功");
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onAction() {
		java.util.Map<?, ?> info = (java.util.Map<?, ?>) getIntent().getSerializableExtra("docInfoMap");
		String value = score.getText().toString().trim();
		if (value.length() == 0) {
		    alertMyDialog("请评分");
		    return;
		}
		// The single score fills both rateVisit and satisfyDoc.
		JSONObject a = args("psnId", AppSettings.getString("psnId", ""), "rateVisit", value, "satisfyDoc", value,
		        "content", comment.getText().toString());
		try {
		    if (info != null) {
		        for (Object key : info.keySet()) {
		            // Keys already set here take precedence, so a map entry named psnId or content
		            // never overwrites the user's input.
		            if (!a.has(String.valueOf(key))) {
		                a.put(String.valueOf(key), String.valueOf(info.get(key)));
		            }
		        }
		    }
		} catch (org.json.JSONException e) {
		    // If any map entry cannot be added, the request is not sent at all.
		    return;
		}
		call("101802", a, 0);
	}

	/**
	 * Both fields are created in setUp and read in onAction, so onAction relies on setUp having
	 * run.
	 */
	private android.widget.EditText score;
	private android.widget.EditText comment;
}
