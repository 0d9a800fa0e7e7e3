/*
 * Displays a code as text together with a generated image sized from intent extras. The static
 * launch methods pack the code, the type, the size and the scale; the protected one takes the
 * target class, so a subclass can reuse the same extras. setUp generates the bitmap and sizes the
 * view from it.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.drarodor.cloud2.activity.base.PlainDetailActivity;
import com.drarodor.cloud2.common.BarcodeUtil;
import com.drarodor.cloud2.zxing.encoding.QrCodeEncoder;

/**
 * Shows a visit card number as a code to scan at the hospital (from VisitCardAdapter): a QR code
 * when "showQrcode" is "1", else a bar code, drawn "width" x "height" pixels and enlarged by
 * "scale".
 */
public class ExamSettlementCodeImageDisplayActivity extends PlainDetailActivity {

	public static void launch(Context context, String code, String showQrcode, int width, int height, float scale) {
		launch(context, ExamSettlementCodeImageDisplayActivity.class, code, showQrcode, width, height, scale);
	}

	protected static void launch(Context context, Class<?> screen, String code, String showQrcode, int width,
			int height, float scale) {
		Intent intent = new Intent(context, screen);
		intent.putExtra("code", code);
		intent.putExtra("showQrcode", showQrcode);
		intent.putExtra("width", width);
		intent.putExtra("height", height);
		intent.putExtra("scale", scale);
		context.startActivity(intent);
	}

	@Override
	protected String screenTitle() {
		return extra("activityTitle", "1".equals(extra("showQrcode", "")) ? "就诊卡二维码" : "就诊卡条码");
	}

	@Override
	protected void setUp() {
		// Falls back to codeImageSource, so intents built for the other code screen also work
		// here.
		String code = extra("code", extra("codeImageSource", ""));
		int width = getIntent().getIntExtra("width", 240);
		// The 240 x 240 defaults apply when the launcher passed no size.
		int height = getIntent().getIntExtra("height", 240);
		float scale = getIntent().getFloatExtra("scale", 1F);
		addRow(null, code);
		try {
			Bitmap bitmap = "1".equals(extra("showQrcode", ""))
					? QrCodeEncoder.createQrCode(code, width)
					: BarcodeUtil.createBarcodeBitmap(this, code, width, height, true);
			imageView.setImageBitmap(bitmap);
			// Enlarged by scale, but no wider than the screen.
			int shownWidth = Math.min((int) (bitmap.getWidth() * scale), getResources().getDisplayMetrics().widthPixels);
			// Example: a 600 x 200 bar code at scale 2 on a 1080-pixel screen gives min(1200,
			// 1080) = 1080 wide and 200 * 1080 / 600 = 360 high; Math.max keeps a zero width from
			// causing a division by zero.
			int shownHeight = bitmap.getHeight() * shownWidth / Math.max(1, bitmap.getWidth());
			imageView.setMaxWidth(shownWidth);
			imageView.setMaxHeight(shownHeight);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(shownWidth, shownHeight));
			imageView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			addRow(null, "生成失败");
		}
	}
}
