/*
 * Shows the registration voucher: six rows copied from intent extras, then a 400-pixel QR code
 * built from "qrCodeUrl". The image view is made visible only once encoding succeeds; if encoding
 * throws, a 生成失败 row is added instead.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.prefs.AppSettings;
import com.drarodor.cloud2.zxing.encoding.QrCodeEncoder;

import org.json.JSONObject;

/**
 * QR code of a registration (from RegistrationDetailActivity: "qrCodeUrl" and the order's
 * appointment, patient and doctor).
 */
public class OrderQrCodeActivity extends PlainDetailActivity {

	@Override
	protected String screenTitle() {
		return "挂号凭证";
	}

	@Override
	protected void setUp() {
		// A missing extra shows as an empty row.
		addRow("就诊人", extra("userName", ""));
		addRow("科室", extra("deptName", ""));
		addRow("医生", extra("docName", ""));
		addRow("号别", extra("categorName", ""));
		addRow("时间", extra("ampm", ""));
		addRow("顺序号", extra("appointmentNumber", ""));
		try {
		    imageView.setImageBitmap(QrCodeEncoder.createQrCode(extra("qrCodeUrl", ""), 400));
		    imageView.setVisibility(android.view.View.VISIBLE);
		} catch (Exception e) {
		    addRow(null, "生成失败");
		}
	}
}
