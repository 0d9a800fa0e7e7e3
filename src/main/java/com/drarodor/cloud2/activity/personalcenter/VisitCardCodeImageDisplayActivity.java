/*
 * Reuses the exam-settlement code screen for visit cards: the static launch only forwards its
 * arguments and adds this class, so the screen that opens is this subclass and gets the same code,
 * type, size and scale extras.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Context;

import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementCodeImageDisplayActivity;

/**
 * Shows a visit card number as a code to scan at the hospital (from VisitCardAdapter): a QR code
 * when "showQrcode" is "1", else a bar code, drawn "width" x "height" pixels and enlarged by
 * "scale".
 */
public class VisitCardCodeImageDisplayActivity extends ExamSettlementCodeImageDisplayActivity {

	public static void launch(Context context, String code, String showQrcode, int width, int height, float scale) {
		launch(context, VisitCardCodeImageDisplayActivity.class, code, showQrcode, width, height, scale);
	}
}
