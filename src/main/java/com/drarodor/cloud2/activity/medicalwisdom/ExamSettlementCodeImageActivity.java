/*
 * Draws the given code as an image below its text, choosing the encoder from codeImageType; any
 * encoder failure is caught and shown as a failure row instead.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.zxing.encoding.QrCodeEncoder;

import org.json.JSONObject;

/**
 * Shows the code of a clinic bill as a QR or bar code ("codeImageSource", "codeImageType" 1 = QR,
 * else bar code; "activityTitle").
 */
public class ExamSettlementCodeImageActivity extends PlainDetailActivity {

	@Override
	protected String screenTitle() {
		return extra("activityTitle", "缴费凭证");
	}

	@Override
	protected void setUp() {
		String source = extra("codeImageSource", "");
		addRow(null, source);
		try {
		    // The type extra is read as any object and turned into a string, so both the string 1
		    // and the integer 1 pick the QR code; a missing value becomes null, which picks a bar
		    // code.
		    android.graphics.Bitmap bitmap = "1".equals(String.valueOf(getIntent().getExtras() == null ? "" : getIntent().getExtras().get("codeImageType")))
		            ? QrCodeEncoder.createQrCode(source, 400)
		            : com.drarodor.cloud2.common.BarcodeUtil.createBarcodeBitmap(this, source, 600, 200, true);
		    imageView.setImageBitmap(bitmap);
		    imageView.setVisibility(android.view.View.VISIBLE);
		} catch (Exception e) {
		    addRow(null, "生成失败");
		}
	}
}
